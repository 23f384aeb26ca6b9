package com.rallalia.launcher.marshmallow.launcher.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lib.ch.ChargingVersionService;
import com.lib.server.ConfigServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The replacement server on a free loopback port, and running the services the app starts. */
public class UpdateServerRule extends ExternalResource {
    final Application app = RuntimeEnvironment.getApplication();
    ConfigServer server;

    @Override
    protected void before() throws Throwable {
        server = new ConfigServer(new File("stubs/server"), 0);
        server.start();
        ChargingVersionService.setServerHost(app, server.getHost());
        // The quiet check the app's start asked for is not the one a test runs.
        shadowOf(app).clearStartedServices();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the next service the app started, which must be of the class, then the main looper. */
    Intent runNextService(Class<? extends android.app.IntentService> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || !service.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + service.getSimpleName() + ", got " + intent);
        }
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }
}

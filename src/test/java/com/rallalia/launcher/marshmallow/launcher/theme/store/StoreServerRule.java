package com.rallalia.launcher.marshmallow.launcher.theme.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.ch.ChargingVersionService;
import com.lib.server.ConfigServer;
import com.rallalia.launcher.marshmallow.ad.AdIdProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Starts the replacement config server on a free loopback port and points the app at it; waits
 * for work the store does on background threads.
 */
public class StoreServerRule extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public ConfigServer server;

    @Override
    protected void before() throws Throwable {
        // The app's start stores the install's ad id from a thread of its own through a settings
        // object that never reloads; storing it here first (or waiting for that thread) keeps a
        // late write of it from putting the old settings back over a file a test changes on disk.
        AdIdProvider.getInfo(app);
        server = new ConfigServer(new File("stubs/server"), 0);
        server.start();
        ChargingVersionService.setServerHost(app, server.getHost());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}

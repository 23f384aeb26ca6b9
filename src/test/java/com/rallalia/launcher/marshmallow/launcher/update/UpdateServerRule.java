package com.rallalia.launcher.marshmallow.launcher.update;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule;

import org.robolectric.Robolectric;

/** The replacement server on a free loopback port, and running the services the app starts. */
public class UpdateServerRule extends StoreServerRule {
    /** The quiet check the app's start asked for (null when it asked for none). */
    Intent startCheck;

    @Override
    protected void before() throws Throwable {
        super.before();
        // The quiet check the app's start asked for is not the one a test runs: it is kept aside.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, CheckUpdateService.class).equals(started.getComponent())) startCheck = started;
        }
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

package com.rallalia.launcher.marshmallow.launcher;

/**
 * Implementation of {@link #Thread}
 *
 */
final class AppWidgetDeleteThread extends Thread {

    /**
     * The {@link #Launcher} instance that this {@link #AppWidgetDeleteThread} is associated
     * with
     */
    final Launcher launcher;

    private final int widgetId;

    /**
     * Constructor of <code>AppWidgetDeleteThread</code>.
     *
     * @param launcher The {@link #Launcher} instance that this {@link #AppWidgetDeleteThread} is
     *                 associated with
     */
    AppWidgetDeleteThread(Launcher launcher, String name,
                          int widgetId1) {

        // Named worker thread that deletes a single widget id from the host away from the caller's
        // thread. The id is fixed at construction.
        super(name);

        this.launcher = launcher;
        widgetId = widgetId1;

    }

    @Override
    public void run() {

        launcher.appWidgetHost.deleteAppWidgetId(widgetId);

    }
}

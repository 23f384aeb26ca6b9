package com.rallalia.launcher.marshmallow.blurfilter;

import android.content.Intent;

/**
 * After the guide, a sidebar that is off is stopped in the service too, in case the demonstration started it.
 */
final class SidebarResetTask implements Runnable {
    final TeachingView view;

    SidebarResetTask(TeachingView teachingView) {
        view = teachingView;
    }

    @Override
    public final void run() {
        view.launcher.startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR")
                .setPackage(view.launcher.getPackageName()).setFlags(301));
    }
}

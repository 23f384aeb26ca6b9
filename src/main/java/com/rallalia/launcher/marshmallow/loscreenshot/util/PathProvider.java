package com.rallalia.launcher.marshmallow.loscreenshot.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names a new screenshot in the screenshot folder after the time it is taken,
 * "Screenshot_20240131-235959.png"; a name already taken gets "_2", "_3", ... added.
 */
public final class PathProvider {
    private PathProvider() {
    }

    public static String createPath() {
        String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File dir = ScreenShotFiles.directory();
        File file = new File(dir, name + ".png");
        for (int n = 2; file.exists(); n++) {
            file = new File(dir, name + "_" + n + ".png");
        }
        return file.getPath();
    }
}

/*
 * Copies the current display metrics into static fields and reads total memory from the first line
 * of /proc/meminfo. Other code can then read both without a Context, but only after
 * loadDisplayMetrics has run; until then every field keeps its default.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

public final class DeviceMetrics {
    public static float density;
    public static int densityDpi;
    public static int screenHeight;
    public static int screenWidth;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static Long totalMemory;

    public static void loadDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;

        // Memory is read again on each call, so a second load refreshes it along with the display
        // values.
        totalMemory = readTotalMemory();
    }

    @SuppressLint("UseValueOf")
    private static Long readTotalMemory() {
        String memInfo = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = br.readLine();
            if (line != null) {
                memInfo = line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Takes the text between the first colon and the first "k" and trims it, so "MemTotal:
        // 2048000 kB" gives "2048000", parsed to 2048000.
        String num = memInfo.substring(memInfo.indexOf(":") + 1, memInfo.indexOf("k")).trim();
        return new Long(num);
    }

}

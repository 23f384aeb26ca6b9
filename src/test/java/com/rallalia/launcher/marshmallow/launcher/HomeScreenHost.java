/*
 * Runs the home screen once from a plain java command and shows what it draws. main hands this
 * class to JUnitCore, so the rule's phone is set up as in any Robolectric test. showHomeScreen
 * installs a dialer and eight labelled apps and starts the launcher. It then dumps the visible
 * view tree with print and renders it to a PNG with write. It opens the drawer and repeats both
 * steps, so the second picture and dump show the window with the drawer open.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): runs the home screen under Robolectric on a phone with a few apps,
 * prints the view tree with the icons' labels and writes target/screen.png; then opens the drawer
 * and writes target/drawer.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeScreenHost {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * Exits with 0 when the run succeeded and 1 otherwise, so a script can check the outcome; any
     * failures go to standard error first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HomeScreenHost.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showHomeScreen() throws IOException {
        phone.installApp("com.example.dialer", "Phone", Intent.ACTION_DIAL);
        String[] apps = {"Mail", "Maps", "Camera", "Music", "Notes", "Clock", "Weather", "Files"};
        for (String app : apps) {
            // Package names are the lowercased labels, for example "Clock" becomes
            // com.example.clock; only the dialer is given an action.
            phone.installApp("com.example." + app.toLowerCase(), app);
        }
        // Set before startLauncher so the value is already stored when the home screen is built.
        SettingsPrefs.setShowTerms(phone.app, false);
        Launcher launcher = phone.startLauncher();
        View root = launcher.getWindow().getDecorView();
        print(root, "");
        write(root, "target/screen.png");
        phone.openDrawer(launcher);
        System.out.println("drawer:");
        print(launcher.allAppsContainer, "");
        // Drawn from the same decor view as before, so this image shows the whole window as it
        // looks with the drawer open.
        write(root, "target/drawer.png");
    }

    /**
     * The bitmap takes the root's laid-out size (360 by 640 pixels for a full-window root on this
     * mdpi screen), so root must be laid out or createBitmap rejects a zero size; target/ must
     * already exist for the stream to open.
     */
    private static void write(View root, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled first so areas the views leave transparent come out in this colour in the PNG.
        canvas.drawColor(0xff546e7a);
        root.draw(canvas);
        File out = new File(path);
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("wrote " + out.getAbsolutePath());
    }

    /**
     * Depth-first, two more spaces per level; a view that is not VISIBLE is skipped together with
     * all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

/*
 * Robolectric test of the launcher's screenshot: a broadcast captures the launcher's window to a
 * file, then a loading activity starts, followed by the editor with the file's path. A fixed 360
 * by 640 dp mdpi screen gives the window a known pixel size to compare with the saved image.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.rallalia.launcher.marshmallow.loscreenshot.HidenActivity;
import com.rallalia.launcher.marshmallow.loscreenshot.ScreenShotShow;
import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's screenshot: the home screen goes into a file that the editor opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TakeScreenshotTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @Test
    public void theHomeScreenIsCapturedIntoAFileAndOpenedInTheEditor() throws InterruptedException {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        // The decor view's size is the expected size of the saved image.
        View root = launcher.getWindow().getDecorView();

        // tapped twice in quick succession: one screenshot
        phone.app.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT"));
        // Two broadcasts back to back must yield one capture; no third activity start is allowed
        // below.
        phone.app.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT"));
        // one task at a time: the editor follows once the file is saved, after the loading screen
        Intent loading = null;
        // Running the main looper one task at a time, for at most 100 tasks, catches the loading
        // screen before the editor starts.
        for (int i = 0; i < 100 && loading == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            loading = shadowOf(phone.app).getNextStartedActivity();
        }
        assertEquals(HidenActivity.class.getName(), loading.getComponent().getClassName());
        HidenActivity hiden = Robolectric.buildActivity(HidenActivity.class, loading).setup().get();
        Intent editor = null;
        // Polls with real sleeps for up to five seconds, idling the main looper each time, until
        // the editor starts; if it never does, editor stays null and the next line fails.
        long end = SystemClock.uptimeMillis() + 5000;
        while (editor == null && SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(phone.app).getNextStartedActivity();
        }
        assertEquals(ScreenShotShow.class.getName(), editor.getComponent().getClassName());
        // both in the launcher's task, which Home clears (the rule, which the host does not run)
        assertEquals(0, (loading.getFlags() | editor.getFlags()) & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        // The static flag is reset so the next screenshot is not blocked.
        ScreenShotService.screenshotShowing = false; // as the editor's close does
        assertTrue("the loading dialog goes", hiden.isFinishing());
        // The file named by the filePath extra must decode to the window's width and height.
        Bitmap shot = BitmapFactory.decodeFile(editor.getStringExtra("filePath"));
        assertEquals(root.getWidth(), shot.getWidth());
        assertEquals(root.getHeight(), shot.getHeight());
    }
}

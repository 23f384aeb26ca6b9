/*
 * Exercises the floating capture button as LOScreenShotActivity and ScreenShotService share it.
 * Tapping start records PREF_KEY_RUNNING and swaps the start button for stop. The running service
 * adds its button as the newest view in the shadow window manager. A tap on that button broadcasts
 * the launcher's screenshot event, and a long press stops the service and flips the activity back.
 * Without leave to draw over other apps, the service stops itself without adding a view. A saved
 * running flag makes a newly opened activity start the service again.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.showsWholeWhenScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;
import static org.robolectric.shadows.ShadowSettings.setCanDrawOverlays;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The screenshot tool from the tools menu: the floating capture button, on and off. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTheCaptureButtonWhoseTapAsksTheLauncherAndLongPressStops() {
        // The shadow's answer here is what the service sees when it asks whether it may draw over
        // other apps.
        setCanDrawOverlays(true);
        LOScreenShotActivity activity = openTool();
        // Clears any start the activity made while opening, so the next started service is the one
        // the start button asks for.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.button_start).performClick();
        assertEquals(ScreenShotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.preferences.getBoolean(ScreenShotService.PREF_KEY_RUNNING, false));
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());

        // Robolectric only records a started service, so the service is created and started by
        // hand.
        ServiceController<ScreenShotService> service = startService();
        List<View> windows = ((ShadowWindowManagerImpl) extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The capture button is the last view added to the window manager.
        View button = windows.get(windows.size() - 1);
        button.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.rallalia.launcher.marshmallow.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT", sent.get(sent.size() - 1).getAction());

        button.performLongClick();
        // Idling lets the work the long press posted run before the service and the activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(activity.preferences.getBoolean(ScreenShotService.PREF_KEY_RUNNING, true));
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        assertEquals(View.GONE, activity.stopButton.getVisibility());
        service.destroy();
    }

    @Test
    public void withoutLeaveToGoOverOtherAppsStartGivesBackTheStartButton() {
        setCanDrawOverlays(false);
        LOScreenShotActivity activity = openTool();
        activity.findViewById(R.id.button_start).performClick();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The count before the service starts is the baseline, and the service must add nothing to
        // it.
        int shown = windows.getViews().size();
        ServiceController<ScreenShotService> service = startService();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no capture button is put up", shown, windows.getViews().size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(activity.preferences.getBoolean(ScreenShotService.PREF_KEY_RUNNING, true));
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        service.destroy();
    }

    @Test
    public void theServiceEndedTakesItsButtonOffTheScreen() {
        setCanDrawOverlays(true);
        ServiceController<ScreenShotService> service = startService();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) extract(app.getSystemService(Context.WINDOW_SERVICE));
        View button = windows.getViews().get(windows.getViews().size() - 1);
        service.destroy();
        // Destroying the service must remove the very view it added.
        assertFalse(windows.getViews().contains(button));
    }

    @Test
    public void theToolLeftRunningStartsItsServiceAgainWhenItsScreenIsMadeAgain() {
        // The running flag lives in the MODE_MULTI_PROCESS preferences named after the package,
        // which the activity reads when it opens.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(ScreenShotService.PREF_KEY_RUNNING, true).commit();
        shadowOf(app).clearStartedServices();
        LOScreenShotActivity activity = openTool();
        assertEquals(ScreenShotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());
    }

    @Test
    public void theViewButtonOpensAPictureViewer() {
        LOScreenShotActivity activity = openTool();
        activity.findViewById(R.id.button_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
    }

    @Test
    @Config(qualifiers = "w320dp-h220dp", fontScale = 1.3f) // half of a 320 dp phone in split screen, a large font
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inASmallSplitScreenWindowTheViewButtonScrolledToShowsWhole() {
        View button = openTool().findViewById(R.id.button_view);
        // In a window 220 dp high with a 1.3 font scale, the button must still come fully into
        // view by scrolling and must keep at least its minimum height.
        assertTrue(showsWholeWhenScrolledTo(button));
        assertTrue(button.getHeight() >= button.getMinimumHeight());
    }

    private static LOScreenShotActivity openTool() {
        return Robolectric.buildActivity(LOScreenShotActivity.class).setup().get();
    }

    private static ServiceController<ScreenShotService> startService() {
        // create then startCommand(0, 1) runs onCreate and onStartCommand with no flags and start
        // id 1; the controller is returned so a test can reach the service or destroy it.
        return Robolectric.buildService(ScreenShotService.class).create().startCommand(0, 1);
    }
}

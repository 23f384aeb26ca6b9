/*
 * Robolectric tests for the unlock prompt: each one stores a lock pattern, opens the prompt
 * through UnlockPatternActivity.start from a plain caller activity and draws on its grid with
 * PatternPad. They check that the right pattern starts the locked component or returns RESULT_OK
 * and finishes, that a wrong one shows a toast and is cleared from the grid after about two
 * seconds, that the request code chooses the title, and that the grid can be reached and used in a
 * small turned window.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.showsWholeWhenScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnlockPatternActivityTest {
    /**
     * The activity that calls start; the intent it is asked to launch is what opens each prompt.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setPattern() {
        // Every test begins with the stored pattern 1235, unless it sets another.
        SettingsPrefs.setLockPattern(RuntimeEnvironment.getApplication(), "1235");
    }

    /** Opens the prompt as start does and returns it. */
    private UnlockPatternActivity prompt(int requestCode, String component) {
        UnlockPatternActivity.start(caller, requestCode, component, null);
        // Builds the prompt from the very intent start asked the caller to launch, so the extras
        // start puts in are what the prompt reads.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(UnlockPatternActivity.class, intent).setup().get();
    }

    @Test
    public void rightPatternStartsTheLockedApp() {
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = "com.example.mail";
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        // The package is installed so that the prompt can find the label Mail for its title.
        shadowOf(caller.getPackageManager()).installPackage(mail);
        // The component is given as package/class, and the prompt later starts exactly that pair.
        UnlockPatternActivity unlock = prompt(1103, "com.example.mail/com.example.mail.MainActivity");
        assertEquals("Mail", title(unlock));

        // These four dots match the stored pattern 1235.
        PatternPad.draw(unlock.patternView, 1, 2, 3, 5);

        Intent started = shadowOf(unlock).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"), started.getComponent());
    }

    @Test
    public void wrongPatternShowsTheErrorAndTheNextTryCanUnlock() {
        UnlockPatternActivity unlock = prompt(1101, null);

        // 1236 differs from 1235 in its last dot, so the prompt stays open and shows the toast.
        PatternPad.draw(unlock.patternView, 1, 2, 3, 6);

        assertEquals("Wrong pattern. Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        // The next try, begun before the wrong one is cleared away, counts whole.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One down time for every event keeps the five touches a single gesture.
        long time = SystemClock.uptimeMillis();
        PatternPad.touch(unlock.patternView, time, MotionEvent.ACTION_DOWN, 1);
        PatternPad.touch(unlock.patternView, time, MotionEvent.ACTION_MOVE, 2);
        // Started at one second, this wait passes the two-second point where the wrong drawing is
        // cleared from the grid, yet the drag already under way must keep its first two dots.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        PatternPad.touch(unlock.patternView, time, MotionEvent.ACTION_MOVE, 3);
        PatternPad.touch(unlock.patternView, time, MotionEvent.ACTION_MOVE, 5);
        PatternPad.touch(unlock.patternView, time, MotionEvent.ACTION_UP, 5);
        // The prompt opened with no component only sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void aWrongPatternStaysShownAMomentThenLeavesTheGrid() {
        UnlockPatternActivity unlock = prompt(1101, null);

        PatternPad.draw(unlock.patternView, 1, 2, 3, 6);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the wrong drawing the grid still holds it; one more second and it holds
        // the empty pattern.
        assertEquals("1236", ((LockPatternView.SavedState) unlock.patternView.onSaveInstanceState()).pattern);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("", ((LockPatternView.SavedState) unlock.patternView.onSaveInstanceState()).pattern);
    }

    @Test
    public void requestCodeSetsWhatThePromptSays() {
        // Each request code gives its own title: 1101, 1105 and 1106 give the three strings below.
        assertEquals("Manage hidden apps", title(prompt(1101, null)));
        assertEquals("Exit guest mode", title(prompt(1105, null)));
        assertEquals("Exit the kid zone", title(prompt(1106, null)));
    }

    private static String title(UnlockPatternActivity unlock) {
        return ((TextView) unlock.findViewById(com.rallalia.launcher.marshmallow.R.id.unlock_title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w470dp-h296dp-land", fontScale = 2) // a turned 320 dp phone's window, largest font
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATurnedSmallPhoneTheGridScrolledToShowsWholeAndUnlocks() {
        // A pattern that starts on the bottom row, the row the small turned window would place
        // under the padding.
        SettingsPrefs.setLockPattern(RuntimeEnvironment.getApplication(), "7895");
        UnlockPatternActivity unlock = prompt(1105, null);
        LockPatternView grid = unlock.patternView;
        // its bottom row no longer under the page's padding
        assertTrue(showsWholeWhenScrolledTo(grid));
        // The drag through 7, 8, 9 and 5 must land on the grid and unlock, which finishes the
        // prompt.
        PatternPad.draw(grid, 7, 8, 9, 5);
        assertTrue(unlock.isFinishing());
    }
}

/*
 * Tests for the settings screen's footer row and its four sections: follow, tips, system settings
 * and vote. One test lays the row out at double font scale with native graphics and checks that no
 * name is clipped and that the sections share one line. Another clicks each section and follows
 * the dialog or started intent it leads to, timing the tips animation on the main looper's clock.
 * A third reaches the system settings section by keyboard alone.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.vote.ImproveVoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FootMenuPreferenceTest {

    /**
     * Answers whether every child's selected state equals selected; an empty group answers true.
     */
    private static boolean allSelected(ViewGroup items, boolean selected) {
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).isSelected() != selected) {
                return false;
            }
        }
        return true;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(fontScale = 2f) // Android 14's largest font size
    public void atTheLargestFontSizeEachSectionShowsItsWholeName() {
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        // The footer's row view is built by the preference itself, detached from the list.
        ViewGroup row = (ViewGroup) settings.findPreference("pref_foot_menu").getView(null, settings.getListView());
        // Exactly 320 pixels wide; the height spec 0 is UNSPECIFIED, so the row takes whatever
        // height its content asks for.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 320, row.getMeasuredHeight());
        // Four sections; the first child of each section is its name.
        for (int i = 0; i < 4; i++) {
            TextView name = (TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
            // The text's laid-out height fits inside the view, so no line of the name is cut off.
            assertTrue(name.getLayout().getHeight() <= name.getHeight());
            assertEquals(row.getHeight(), row.getChildAt(i).getHeight()); // one row, each name in its middle
        }
    }

    /** The settings screen's footer: follow page, tips animation, system settings, vote. */
    @Test
    public void footerSectionsOpenTheirDialogsAndPages() {
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        FootMenuPreference foot = (FootMenuPreference) settings.findPreference("pref_foot_menu");
        View row = foot.getView(null, settings.getListView());

        row.findViewById(R.id.foot_menu_follow).performClick();
        Dialog follow = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.foot_menu_follow_message),
                ((TextView) follow.findViewById(R.id.foot_menu_dialog_text)).getText().toString());
        // dark on the light dialog, as its buttons
        assertEquals(settings.getColor(R.color.black_87), ((TextView) follow.findViewById(R.id.foot_menu_dialog_text)).getCurrentTextColor());
        // With no app installed to handle the follow link, the action button starts a view of the
        // web page instead.
        follow.findViewById(R.id.foot_menu_dialog_action).performClick();
        // no Facebook app here: the page opens in the browser
        assertEquals("https://www.facebook.com/examplepage", shadowOf(settings).getNextStartedActivity().getDataString());
        follow.findViewById(R.id.foot_menu_dialog_close).performClick();
        assertFalse(follow.isShowing());

        // The tips dialog's items change their selected state on a timer. Taken from the click:
        // all unselected at 0 ms, all selected by 750 ms, all unselected again by 1850 ms, then
        // close at 3050 ms and one more second to 4050 ms.
        row.findViewById(R.id.foot_menu_tips).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) tips.findViewById(R.id.foot_menu_tips_items);
        assertTrue(allSelected(items, false));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(750));
        assertTrue(allSelected(items, true));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(allSelected(items, false));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        // The close comes after the items have turned selected again; the second of idling
        // afterwards would have run any reset still pending.
        tips.findViewById(R.id.foot_menu_dialog_close).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tips.isShowing());
        // dismissed: the animation stopped, no reset came
        assertTrue(allSelected(items, true));

        // The system settings section starts the platform's ACTION_SETTINGS.
        row.findViewById(R.id.foot_menu_settings).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        row.findViewById(R.id.foot_menu_vote).performClick();
        Intent vote = shadowOf(settings).getNextStartedActivity();
        // The vote section's intent is used to build ImproveVoteActivity, which must show the
        // improve-vote message.
        ImproveVoteActivity prompt = buildActivity(ImproveVoteActivity.class, vote).setup().get();
        assertEquals(settings.getString(R.string.improve_vote_message),
                ((TextView) prompt.findViewById(R.id.vote_message)).getText().toString());
    }

    @Test
    public void aKeyboardReachesTheFootersSections() {
        org.robolectric.android.controller.ActivityController<LauncherSetting> controller =
                buildActivity(LauncherSetting.class).setup();
        LauncherSetting settings = controller.get();

        // Down past the last setting to the footer, Right twice to its third section, Center
        int[] codes = new int[20];
        java.util.Arrays.fill(codes, KeyEvent.KEYCODE_DPAD_DOWN);
        codes[17] = KeyEvent.KEYCODE_DPAD_RIGHT;
        codes[18] = KeyEvent.KEYCODE_DPAD_RIGHT;
        codes[19] = KeyEvent.KEYCODE_DPAD_CENTER;
        HomeScreenFixture.pressKeys(controller, codes);

        Intent started = shadowOf(settings).getNextStartedActivity();
        // Compares against null when nothing was started, so the assertion reports the missing
        // start instead of throwing.
        assertEquals(Settings.ACTION_SETTINGS, started == null ? null : started.getAction());
    }
}

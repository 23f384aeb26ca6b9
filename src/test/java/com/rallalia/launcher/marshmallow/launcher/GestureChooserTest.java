/*
 * Robolectric tests of the chooser that sets what a gesture runs. Each test builds the chooser
 * with the gesture's preference key as an extra and taps rows of one of its lists by title. It
 * then checks what SettingsPrefs reports, the preference summary, or what the launcher starts when
 * runGesture is called for that gesture. Shortcut rows start the shortcut-making activity for a
 * result. Whether that result is OK or cancelled decides if the chooser finishes and the stored
 * action changes.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.util.LauncherActions.runGesture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.gesture.AppChooserActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The gesture chooser stores what a gesture runs; the gesture then runs it. */
@RunWith(RobolectricTestRunner.class)
public class GestureChooserTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    private static AppChooserActivity chooser(String gestureKey) {
        // The key given here decides which gesture's preference the chooser writes.
        return Robolectric.buildActivity(AppChooserActivity.class,
                new Intent().putExtra("preference_key", gestureKey)).setup().get();
    }

    /** Taps the row with the title. */
    private static void click(Activity chooser, int listId, String title) {
        ListView list = (ListView) chooser.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // A null row is the list's None entry and is matched by that title. Any other row is
            // taken to be an AppInfo and matched by its title.
            if (title.equals(item == null ? "None" : String.valueOf(((AppInfo) item).title))) {
                // The row's own id is passed along with its position, as a real tap passes it.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // A title missing from the list fails the test here instead of leaving the choice
        // untouched.
        throw new AssertionError(title + " is not in the list");
    }

    @Test
    public void appChosenForTheSwipeUpIsNamedAndLaunchedByIt() {
        // A semicolon in the title checks that the name survives storage, since the stored app
        // string separates its fields with semicolons.
        phone.installApp("com.example.mail", "Mail; Work");
        phone.installApp("com.example.eclair", "Éclair");
        AppChooserActivity chooser = chooser("pref_guesture_swipe_up");
        ListView apps = (ListView) chooser.findViewById(R.id.shortcut_list_view);
        // sorted by name as the drawer sorts it
        assertEquals("Éclair", String.valueOf(((AppInfo) apps.getItemAtPosition(apps.getCount() - 2)).title));
        click(chooser, R.id.shortcut_list_view, "Mail; Work");
        assertTrue(chooser.isFinishing());
        // The summary is read from a freshly built preference screen, so it comes from what the
        // chooser stored.
        assertEquals("Mail; Work", Robolectric.buildActivity(GestureAndButtonsPrefActivity.class).setup().get()
                .findPreference("pref_guesture_swipe_up").getSummary());

        Launcher launcher = phone.startLauncher();
        // runGesture runs the stored action directly, with no touches.
        runGesture(3, launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"), started.getComponent());
        // as its icon starts it, so Android brings its task back
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // counted, as each launch from the launcher is
        assertEquals(1, phone.app.getSharedPreferences("launch_counts", 0).getInt("com.example.mail/.MainActivity", 0));
    }

    @Test
    public void actionsNoneAndShortcutsAreStoredUnderTheGesture() {
        // Contacts is installed answering ACTION_CREATE_SHORTCUT, the action the request asserted
        // below carries.
        phone.installApp("com.example.contacts", "Contacts", Intent.ACTION_CREATE_SHORTCUT);
        click(chooser("pref_guesture_swipe_up"), R.id.apps_list_view, "Edit mode");
        // The stored codes are read back: the Edit mode row gives 8, None gives 0, and the
        // shortcut made below gives 7.
        assertEquals(8, SettingsPrefs.getSwipeUpAction(phone.app));
        click(chooser("pref_guesture_swipe_up"), R.id.apps_list_view, "None");
        assertEquals(0, SettingsPrefs.getSwipeUpAction(phone.app));

        // A shortcut: the chosen activity makes it and hands back its intent and name.
        AppChooserActivity chooser = chooser("pref_guesture_pinch_out");
        click(chooser, R.id.activity_list_view, "Contacts");
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.intent.getAction());
        assertEquals("com.example.contacts", request.intent.getComponent().getPackageName());
        Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5550100"));
        // The shortcut maker's reply is simulated, with the shortcut's intent and name as extras.
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann"));
        assertTrue(chooser.isFinishing());
        assertEquals(7, SettingsPrefs.getPinchOutAction(phone.app));

        Launcher launcher = phone.startLauncher();
        runGesture(6, launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Uri.parse("tel:5550100"), started.getData());
        // The shortcut's name rides along in the started intent under shortcut_extra_name.
        assertEquals("Call Ann", started.getStringExtra("shortcut_extra_name"));
        // in a task of its own, as a desktop shortcut, not in the home screen's
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a shortcut no app answers any more: the gesture starts nothing, the launcher stays
        shadowOf(phone.app).checkActivities(true);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity resolves. The queue is cleared so the assertion sees only what the
        // repeated gesture starts.
        shadowOf(phone.app).clearNextStartedActivities();
        runGesture(6, launcher);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // an app uninstalled while the chooser shows: its row's tap says so
        AppChooserActivity open = chooser("pref_guesture_pinch_out");
        // The package goes while the chooser is already showing, so its row is still listed when
        // tapped.
        phone.packages().deletePackage("com.example.contacts");
        click(open, R.id.activity_list_view, "Contacts");
        assertEquals(phone.app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortcutMakerLeftWithBackKeepsTheChooserAndTheGesturesAction() {
        phone.installApp("com.example.contacts", "Contacts", Intent.ACTION_CREATE_SHORTCUT);
        // The action stored before the chooser opens, compared again once the maker is cancelled.
        int before = SettingsPrefs.getPinchOutAction(phone.app);
        AppChooserActivity chooser = chooser("pref_guesture_pinch_out");
        click(chooser, R.id.activity_list_view, "Contacts");
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();

        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertFalse(chooser.isFinishing());
        assertEquals(before, SettingsPrefs.getPinchOutAction(phone.app));
    }
}

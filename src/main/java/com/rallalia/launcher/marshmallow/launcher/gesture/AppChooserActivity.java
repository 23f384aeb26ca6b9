/*
 * Lets the user pick what a gesture launches, from three lists: one built with no query intent,
 * one of MAIN/LAUNCHER activities, and one of CREATE_SHORTCUT activities. startChooser puts the
 * gesture type and an optional preference key into the intent extras, and when called from the
 * Launcher it keeps that launcher's GestureWidgetInfo in the static gestureTarget. The three click
 * listeners and onActivityResult then write the choice to preferences (type 0) or to the primary
 * or secondary slot of gestureTarget (types 3 and 4) through updateGesture. Each accepted choice
 * ends in applyChoice, which refreshes the matching Workspace gesture flag and finishes the
 * activity, and onDestroy drops gestureTarget.
 */
package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.GestureWidgetInfo;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.Workspace;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

public class AppChooserActivity extends Activity {
    /**
     * Extra keys shared by startChooser, which writes them, and onCreate, which reads them back.
     */
    private static String extraGestureType = "fling_gesture";
    private static String extraPreferenceKey = "preference_key";
    /**
     * Request code for the shortcut-creating activity that ActivityClickListener starts;
     * onActivityResult ignores replies that carry any other code.
     */
    static int requestCode = 1;
    /**
     * Static so the choice can reach the launcher's gesture widget across the activity boundary.
     * It is set only when startChooser is called from a Launcher, left untouched otherwise, and
     * cleared in onDestroy; updateGesture does nothing while it is null.
     */
    static GestureWidgetInfo gestureTarget;
    Context context;
    /**
     * 0 when started through launchWithPreference. The listeners handle 0, 3 and 4; any other
     * value stores nothing but still finishes through applyChoice.
     */
    int gestureType;
    /**
     * Null when started through launchWithType, in which case applyChoice changes no Workspace
     * flag and only finishes.
     */
    String preferenceKey;
    ChooserAdapter appsAdapter;
    ChooserAdapter launcherAdapter;
    ChooserAdapter shortcutAdapter;
    private ListView appsListView;
    private ListView launcherListView;
    private ListView shortcutListView;

    /**
     * Preference mode: the type is forced to 0, so choices are saved in shared preferences under
     * preferenceKey.
     */
    public static void launchWithPreference(Activity context, String preferenceKey) {
        startChooser(context, preferenceKey, 0);
    }

    /**
     * Widget mode: no preference key is sent, so for types 3 and 4 the choice goes to
     * gestureTarget.
     */
    public static void launchWithType(Activity context, int gestureType) {
        startChooser(context, null, gestureType);
    }

    private static void startChooser(Activity context, String preferenceKey, int gestureType) {
        Intent chooserIntent = new Intent(context, AppChooserActivity.class);
        chooserIntent.putExtra(extraGestureType, gestureType);
        if (preferenceKey != null) {
            chooserIntent.putExtra(extraPreferenceKey, preferenceKey);
        }
        // gestureTarget must be set here, before the chooser starts, because onCreate never sets
        // it.
        if (context instanceof Launcher) {
            gestureTarget = ((Launcher) context).getGestureWidgetInfo();
        }
        context.startActivity(chooserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A missing extra yields type 0 and a null key.
        gestureType = getIntent().getIntExtra(extraGestureType, 0);
        preferenceKey = getIntent().getStringExtra(extraPreferenceKey);
        View v = LayoutInflater.from(context).inflate(R.layout.choose_application_dialog, null);
        ViewGroup titleContainer = (ViewGroup) v.findViewById(R.id.container);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the page gap is 16dp in pixels for this
        // screen, for example 32px at density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        ChooserTabs actionBar = new ChooserTabs(context, titleContainer, viewPager);
        // Each tab title is tied to the list view whose id is passed with it.
        actionBar.addTab(R.string.gesture_select_app, R.id.apps_list_view);
        actionBar.addTab(R.string.gesture_select_launcher_shortcut, R.id.shortcut_list_view);
        actionBar.addTab(R.string.gesture_select_activity, R.id.activity_list_view);
        appsListView = (ListView) v.findViewById(R.id.apps_list_view);
        // Each listener reads a fixed adapter: AppClickListener reads appsAdapter,
        // ShortcutClickListener reads launcherAdapter, and ActivityClickListener reads
        // shortcutAdapter.
        appsListView.setOnItemClickListener(new AppClickListener(this));
        launcherListView = (ListView) v.findViewById(R.id.shortcut_list_view);
        launcherListView.setOnItemClickListener(new ShortcutClickListener(this));
        shortcutListView = (ListView) v.findViewById(R.id.activity_list_view);
        shortcutListView.setOnItemClickListener(new ActivityClickListener(this));
        // The three adapters are created together; only the shortcut adapter's CREATE_SHORTCUT
        // entries lead back into onActivityResult.
        if (appsAdapter == null && launcherAdapter == null && shortcutAdapter == null) {
            appsAdapter = new ChooserAdapter(this, null, true, false, (byte) 0);
            launcherAdapter = new ChooserAdapter(this, new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"), false, true, (byte) 0);
            shortcutAdapter = new ChooserAdapter(this, new Intent("android.intent.action.CREATE_SHORTCUT").addCategory("android.intent.category.DEFAULT"), false, false, (byte) 0);
        }
        // Adapters are attached only when every list and adapter exists; otherwise the layout is
        // still shown, with empty lists.
        if (!(appsAdapter == null || appsListView == null || launcherAdapter == null || launcherListView == null || shortcutAdapter == null || shortcutListView == null)) {
            appsListView.setAdapter(appsAdapter);
            launcherListView.setAdapter(launcherAdapter);
            shortcutListView.setAdapter(shortcutAdapter);
        }
        setContentView(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b_2.a(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference stops a later chooser, opened from a non-Launcher
        // activity, from writing into this launcher's gesture widget.
        gestureTarget = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick leaves the chooser open and another entry
        // can be tried.
        if (requestCode == AppChooserActivity.requestCode && resultCode == -1) {
            if (data != null) {
                // Standard shortcut extras, holding the launch intent and the display name
                // returned by the shortcut-creating activity.
                Intent intent = (Intent) data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
                String shortcutTitle = data.getStringExtra("android.intent.extra.shortcut.NAME");
                if (intent != null) {
                    // The title is put into the launch intent before toURI serialises it, so the
                    // title travels inside the stored URI string.
                    intent.putExtra("shortcut_extra_name", shortcutTitle);
                    switch (gestureType) {
                        case 0:
                            // Holds the same action as the widget path below, here stored as a
                            // string next to the URI under the same key.
                            SettingsPrefs.setGestureIntentUri(context, preferenceKey, intent.toURI());
                            SettingsPrefs.setGestureAction(context, preferenceKey, "7");
                            break;
                        case 3:
                        case 4:
                            // The URI is passed as intentString with no package name, so the
                            // slot's shortcut field becomes "null_string" and the shortcut name
                            // becomes its title.
                            updateGesture(gestureTarget, 7, null, intent.toURI(), shortcutTitle, gestureType);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Runs for any OK result, even with no data or no shortcut intent, so the chooser
            // closes after the pick.
            applyChoice(true);
        }
    }

    /**
     * With value true the gesture family of preferenceKey is marked enabled; with false it is
     * recomputed from the stored actions. Either way the activity finishes.
     */
    final void applyChoice(boolean value) {
        if (preferenceKey != null) {
            if (value) {
                // Keys come in pairs, so a choice for either direction turns on the shared flag.
                if (preferenceKey.equals("pref_guesture_swipe_down") || preferenceKey.equals("pref_guesture_swipe_up")) {
                    Workspace.swipeGestureEnabled = true;
                } else if (preferenceKey.equals("pref_guesture_pinch_in") || preferenceKey.equals("pref_guesture_pinch_out")) {
                    Workspace.pinchGestureEnabled = true;
                } else if (preferenceKey.equals("pref_guesture_desktop_double_tap")) {
                    Workspace.doubleTapGestureEnabled = true;
                } else if (preferenceKey.equals("pref_guesture_two_fingers_up") || preferenceKey.equals("pref_guesture_two_fingers_down")) {
                    Workspace.twoFingerSwipeGestureEnabled = true;
                } else if (preferenceKey.equals("pref_guesture_two_fingers_rotate_ccw") || preferenceKey.equals("pref_guesture_two_fingers_rotate_cw")) {
                    Workspace.rotateGestureEnabled = true;
                }
            } else if (preferenceKey.equals("pref_guesture_swipe_down") || preferenceKey.equals("pref_guesture_swipe_up")) {
                // Stays on while either direction still has a nonzero action. For example, swipe
                // down 0 and swipe up 3 keep swipeGestureEnabled true, while both 0 turn it off.
                Workspace.swipeGestureEnabled = SettingsPrefs.getSwipeDownAction(context) != 0 || SettingsPrefs.getSwipeUpAction(context) != 0;
            } else if (preferenceKey.equals("pref_guesture_pinch_in") || preferenceKey.equals("pref_guesture_pinch_out")) {
                Workspace.pinchGestureEnabled = SettingsPrefs.getPinchInAction(context) != 0 || SettingsPrefs.getPinchOutAction(context) != 0;
            } else if (preferenceKey.equals("pref_guesture_desktop_double_tap")) {
                // Double tap has a single key, so with value false its flag is simply turned off.
                Workspace.doubleTapGestureEnabled = false;
            } else if (preferenceKey.equals("pref_guesture_two_fingers_up") || preferenceKey.equals("pref_guesture_two_fingers_down")) {
                Workspace.twoFingerSwipeGestureEnabled = SettingsPrefs.getTwoFingersUpAction(context) != 0 || SettingsPrefs.getTwoFingersDownAction(context) != 0;
            } else if (preferenceKey.equals("pref_guesture_two_fingers_rotate_ccw") || preferenceKey.equals("pref_guesture_two_fingers_rotate_cw")) {
                Workspace.rotateGestureEnabled = SettingsPrefs.getTwoFingersRotateCcwAction(context) != 0 || SettingsPrefs.getTwoFingersRotateCwAction(context) != 0;
            }
        }
        finish();
    }

    /**
     * Writes into gesture's primary slot for type 3 or its secondary slot for type 4; a null
     * gesture or any other type changes nothing.
     */
    final void updateGesture(GestureWidgetInfo gesture, int action, String packageName, String intentString, CharSequence title, int gestureType) {
        if (gesture != null) {
            // Leaving the widget action tells the covering widget to go away.
            if (gestureType == 3 && !(action == 14 || gesture.primaryAction != 14 || gesture.primaryAction == action)) {
                // Reached only when the primary action is 14 and the new action differs, for
                // the primary slot. A null component sends nothing.
                ComponentName nameToDelete = gesture.getWidgetComponent();
                if (nameToDelete != null) {
                    Intent removeIntent = new Intent("com.rallalia.launcher.marshmallow.ACTION_GESTURE_COVER_WIDGET_EVENT");
                    removeIntent.putExtra("extra_widget_componentname", nameToDelete);
                    sendBroadcast(removeIntent);
                }
            }
            switch (gestureType) {
                case 3:
                    // A null package or intent is stored as the text "null_string", so the fields
                    // written here are never null after an update.
                    gesture.primaryAction = action;
                    if (packageName != null) {
                        gesture.primaryShortcut = packageName;
                    } else {
                        gesture.primaryShortcut = "null_string";
                    }
                    if (intentString != null) {
                        gesture.primaryIntentUri = intentString;
                    } else {
                        gesture.primaryIntentUri = "null_string";
                    }
                    // Without a title, the title is set from the action through
                    // setPrimaryTitleForAction.
                    if (title != null) {
                        gesture.setPrimaryTitle(title);
                        return;
                    } else {
                        gesture.setPrimaryTitleForAction(action);
                        return;
                    }
                case 4:
                    // Mirrors the primary case field by field for the second slot; the
                    // cover-widget broadcast above runs only for type 3.
                    gesture.secondaryAction = action;
                    if (packageName != null) {
                        gesture.secondaryShortcut = packageName;
                    } else {
                        gesture.secondaryShortcut = "null_string";
                    }
                    if (intentString != null) {
                        gesture.secondaryIntentUri = intentString;
                    } else {
                        gesture.secondaryIntentUri = "null_string";
                    }
                    if (title != null) {
                        gesture.setSecondaryTitle(title);
                        return;
                    } else {
                        gesture.setSecondaryTitleForAction(action);
                        return;
                    }
                default:
                    return;
            }
        }
    }
}

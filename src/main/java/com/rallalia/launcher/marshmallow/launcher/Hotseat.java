package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The row of icons below the desktop pages; an item's cellX is its place in the row. While the
 * drawer is on, the middle cell holds the button that opens it.
 */
public class Hotseat extends FrameLayout {
    private CellLayout content;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = (CellLayout) findViewById(R.id.layout);
    }

    final CellLayout getLayout() {
        return content;
    }

    /**
     * True for the middle cell of the hotseat while the drawer is on: no item goes there.
     */
    static boolean isAllAppsButtonRank(Context context, int rank) {
        return !AppsCustomizePagedView.disableAllApps && rank == SettingsPrefs.getHotseatCount(context) / 2;
    }

    /**
     * Puts the all-apps button into its cell; a tap on it goes to the launcher.
     */
    final void resetLayout(Launcher launcher) {
        if (AppsCustomizePagedView.disableAllApps) {
            return;
        }
        View allAppsButton = LayoutInflater.from(getContext()).inflate(R.layout.all_apps_button, content, false);
        allAppsButton.setOnClickListener(launcher);
        // in the dock's label colour, size and font, its icon at the dock icons' size
        TextView label = (TextView) allAppsButton;
        BubbleTextView.applyDesktopLabelStyle(label);
        Drawable icon = label.getCompoundDrawables()[1];
        IconUtils.setIconBounds(getContext(), icon, 1);
        label.setCompoundDrawables(null, icon, null, null);
        if (SettingsPrefs.isDesktopLabelHidden(getContext())) {
            // its label hides with the dock's others; the icon keeps its place
            label.setTextColor(label.getTextColors().withAlpha(0));
        }
        content.addViewToCellLayout(allAppsButton, -1, R.id.all_apps_button,
                new CellLayout.LayoutParams(SettingsPrefs.getHotseatCount(getContext()) / 2, 0, 1, 1), true);
    }
}

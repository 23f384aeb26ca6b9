package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;

import com.afollestad.materialdialogs.j;

import java.util.Arrays;

/**
 * A list of choices, each with an optional icon, shown as a list dialog: a tap on a choice picks
 * it. The drawer menu's sort, layout and colour dialogs are of this kind.
 */
public class IconListPreference extends Preference {
    CharSequence[] entries;
    CharSequence[] entryValues;
    Drawable[] entryIcons;
    CharSequence[] entrySummaries;
    int selectedIndex = -1;

    public IconListPreference(Context context) {
        super(context);
    }

    public final void setEntriesResource(int resId) {
        entries = getContext().getResources().getTextArray(resId);
    }

    public final void setValuesResource(int resId) {
        entryValues = getContext().getResources().getTextArray(resId);
    }

    /**
     * Checks the choice with this value; a value not among the choices checks none.
     */
    public final void setSelectedValue(String value) {
        selectedIndex = Arrays.asList(entryValues).indexOf(value);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final CharSequence[] getItemNames() {
        return entries;
    }

    /**
     * Shows the choices in the builder's dialog; the pick is handled for the dialog with this id.
     */
    public final void showDialog(j builder, Drawable[] icons, int dialogId) {
        entryIcons = icons;
        builder.a(new IconListNoSubtitleAdapter(this), new IconListStyleSelectListener(this, dialogId)).f();
    }
}

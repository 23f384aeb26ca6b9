package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.j;

/**
 * A list preference whose rows can carry an icon and a summary: the dialog checks the row of the
 * stored value, a tap stores the row's value when the change listener accepts it.
 */
public class IconListPreference extends DialogPreference {
    CharSequence[] entries;
    CharSequence[] entryValues;
    Drawable[] entryIcons;
    CharSequence[] entrySummaries;
    int selectedIndex = -1;
    /** Whether a row was tapped since the dialog opened: a cancelled dialog stores nothing. */
    boolean picked;
    private String value;

    public IconListPreference(Context context) {
        this(context, null);
    }

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues});
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    public final void setEntriesResource(int resId) {
        entries = getContext().getResources().getTextArray(resId);
    }

    public final void setValuesResource(int resId) {
        entryValues = getContext().getResources().getTextArray(resId);
        selectedIndex = indexOf(value);
    }

    /** Stores the value and checks its row. */
    public final void setValue(String newValue) {
        value = newValue;
        persistString(newValue);
        selectedIndex = indexOf(newValue);
        notifyChanged();
    }

    /** Checks the row of the value, as if it had been chosen; the change listener is not asked. */
    public final void setSelectedValue(String newValue) {
        setValue(newValue);
    }

    public final String getSelectedValue() {
        return value;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final CharSequence[] getItemNames() {
        return entries;
    }

    /**
     * The drawer menu's dialogs: the choices in the builder's dialog, with icons; the pick is
     * handled for the dialog with this id.
     */
    public final void showDialog(j builder, Drawable[] icons, int dialogId) {
        entryIcons = icons;
        builder.a(new IconListNoSubtitleAdapter(this), new IconListStyleSelectListener(this, dialogId)).f();
    }

    private int indexOf(String v) {
        if (v != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                if (v.equals(entryValues[i].toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** IconListDismissListener asks the change listener from this package. */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    /** IconListSelectListener reports a tapped row as a positive click. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        picked = true;
        super.onClick(dialog, which);
    }

    @Override
    protected void showDialog(Bundle state) {
        selectedIndex = indexOf(value);
        picked = false;
        new j(getContext()).a(getDialogTitle()).a(new IconListAdapter(this), new IconListSelectListener(this))
                .d(android.R.string.cancel).a(new IconListDismissListener(this)).f();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            return superState;
        }
        SavedState state = new SavedState(superState);
        state.value = value;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(((SavedState) state).getSuperState());
        setValue(((SavedState) state).value);
    }

    /** The value of a preference that is not persisted. */
    static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new IconListSavedStateCreator();
        String value;

        SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }
}

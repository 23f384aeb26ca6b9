/*
 * Dialog preference for picking a font. When the dialog opens, the list of AppFontEntry objects is
 * loaded through FontEntryLoader and handed to FontListAdapter and FontListSelectListener. On
 * close, onDialogClosed turns selectedIndex into a value that setValue persists and shows as the
 * summary. A reset request makes the next showDialog reload the entries and restart FontLoadTask.
 * Non-persistent instances keep their value across recreation in FontListPreference$SavedState.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.rallalia.launcher.marshmallow.R;

public class FontListPreference extends DialogPreference {
    private Context context;
    private String value;
    /**
     * Holds AppFontEntry objects, cast on each read. showDialog fills it when it is empty or after
     * a reset.
     */
    ArrayList entries;
    List entryValues;
    ListAdapter adapter;
    /**
     * Index into entries of the current value, or -1 when nothing matches. Computed in showDialog
     * and read in onDialogClosed.
     */
    int selectedIndex;
    PackageManager packageManager = null;
    private FontLoadTask loadTask;
    private boolean resetRequested = false;

    public FontListPreference(Context context) {
        this(context, null);
    }

    public FontListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // The summary comes from the stored override font, which needs at least five ';'-separated
        // parts. Only the first three are used: "A;B;C;D;E" becomes "A[B][C]". Fewer parts leave
        // the summary as it was.
        String overrideFontStr = com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.getOverrideFont(context);
        if (overrideFontStr != null && !overrideFontStr.isEmpty()) {
            String[] splits = overrideFontStr.split(";");
            if (splits != null && splits.length >= 5) {
                StringBuffer fontStr = new StringBuffer();
                if (splits[0] != null) {
                    fontStr.append(splits[0]);
                }

                if (splits[1] != null) {
                    fontStr.append("[");
                    fontStr.append(splits[1]);
                    fontStr.append("]");
                }

                if (splits[2] != null) {
                    fontStr.append("[");
                    fontStr.append(splits[2]);
                    fontStr.append("]");
                }

                setSummary(fontStr.toString());
            }
        }
    }

    public final void requestReset() {
        resetRequested = true;
        String str = "resetArrayList: " + resetRequested;
    }

    public final void setValue(String str) {
        value = str;
        // The value is persisted before the lookup, so it is stored even when no loaded entry
        // matches.
        persistString(str);
        int index = findSelectedIndex();
        // With no match, including before any entries are loaded, the summary stays as it was, for
        // example the constructor's override-font text.
        if (index >= 0) {
            if (entries != null && !entries.isEmpty() && entries.size() != 0) {
                setSummary(((com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry) entries.get(index)).displayName);
            } else {
                setSummary((CharSequence) null);
            }
        }
    }

    private int findSelectedIndex() {
        if (value != null && entries != null && !entries.isEmpty() && entries.size() != 0) {
            // Scanning from the end means that if two entries share a value, the higher index is
            // returned.
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (((com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry) entries.get(i)).getValue().equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /** FontListDismissListener asks the change listener from this package. */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    @Override
    protected void showDialog(Bundle bundle) {
        // Entries reload when a reset was requested or none are loaded yet, and
        // FontEntryLoader.init runs before each load.
        if (resetRequested || entries == null || entries.isEmpty()) {
            com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader.init();
            entries = com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader.loadFonts(context);
        }

        // FontLoadTask starts with an empty parameter array under the same reset condition, or
        // when entryValues is empty.
        if (resetRequested || entryValues == null || entryValues.isEmpty() || entryValues.size() == 0) {
            loadTask = new FontLoadTask(this, (byte) 0);
            FontLoadTask task = loadTask;
            Integer[] params = new Integer[0];
            task.execute(params);
        }

        // Cleared only after both checks, so one reset request triggers both the entry reload and
        // the task.
        resetRequested = false;
        // Throws before any dialog is built if loading still produced no entries.
        if (entries == null || entries.isEmpty()) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // Recomputed against the possibly reloaded list before the adapter is created.
        selectedIndex = findSelectedIndex();
        adapter = new FontListAdapter(this);
        com.afollestad.materialdialogs.j dialogBuilder = new com.afollestad.materialdialogs.j(this.getContext());
        // The builder receives, in this order, the adapter with FontListSelectListener, the dialog
        // title, null, the cancel string and FontListDismissListener.
        dialogBuilder.a(adapter, new FontListSelectListener(this))
                .a(this.getDialogTitle())
                .c(null)
                .d(R.string.lockpattern_cancel)
                .a(new FontListDismissListener(this))
                .f();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        String curItem;
        //if the user did not click negative && items == valid
        if (positiveResult
                && selectedIndex >= 0
                && entries != null
                && !entries.isEmpty()
                && entries.size() != 0) {
            curItem = ((com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry) entries.get(selectedIndex)).getValue();
            String str = "setValue: " + curItem;
            // The change listener can veto the new value, and a null entry value is never applied.
            if (this.callChangeListener(curItem) && curItem != null) {
                this.setValue(curItem);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return array.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object value) {
        // When restoring, the persisted string is read with the current field as the fallback,
        // which is null before any value has been set.
        value = restoreValue ? getPersistedString(this.value) : (String) value;
        setValue((String) value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Persistent instances rely on stored preferences, so only non-persistent ones carry the
        // value in the saved state.
        if (isPersistent()) {
            return superState;
        } else {
            // Create instance of custom BaseSavedState
            FontListPreference$SavedState myState = new FontListPreference$SavedState(superState);
            // Set the state's value
            myState.value = value;
            return myState;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Check whether we saved the state in onSaveInstanceState
        if (state == null || !state.getClass().equals(FontListPreference$SavedState.class)) {
            // Didn't save the state, so call superclass
            super.onRestoreInstanceState(state);
            return;
        }

        // Cast state to custom BaseSavedState and pass to superclass
        FontListPreference$SavedState myState = (FontListPreference$SavedState) state;
        // setValue also persists the restored value, and refreshes the summary if entries are
        // loaded.
        super.onRestoreInstanceState(myState.getSuperState());

        // Set this value as the current one
        setValue(myState.value);
    }

}

// Stand-in for the colour picker library's preference: a colour setting picked from swatches.
package com.android.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preference holding a colour int. Its row shows the current colour as a round swatch; a click
 * opens the swatch dialog, and a pick is handed to the change listener and, if accepted, persisted.
 */
public class ColorPickerPreference extends Preference {
    private int color;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            color = getPersistedInt(color);
        } else if (defaultValue instanceof Integer) {
            color = (Integer) defaultValue;
            persistInt(color);
        }
    }

    /** Sets and keeps the colour, as a pick the listener accepted would. */
    public void a(int newColor) {
        color = newColor;
        persistInt(newColor);
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // the stored colour, which other settings write too (a drawer theme, its black background)
        color = getPersistedInt(color);
        // The gated layout may lack the widget frame; then no swatch is shown.
        View frame = view.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) frame;
        widgetFrame.removeAllViews();
        widgetFrame.setVisibility(View.VISIBLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (32 * density);
        View swatch = new View(getContext());
        swatch.setBackground(b_2.circle(color, density));
        widgetFrame.addView(swatch, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    protected void onClick() {
        color = getPersistedInt(color);
        b_2 dialog = new b_2(getContext(), color, false, color);
        dialog.setTitle(getTitle());
        dialog.a(picked -> {
            if (callChangeListener(picked)) {
                color = picked;
                persistInt(picked);
                notifyChanged();
            }
        });
        dialog.show();
    }
}

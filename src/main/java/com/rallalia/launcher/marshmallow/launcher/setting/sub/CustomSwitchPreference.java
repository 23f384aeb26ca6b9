/*
 * Preference with its own switch row. onBindView looks up a title text, a checkbox and an icon in
 * the bound layout, then applies the title, colour, listeners, background and checked state held
 * in fields. Setters only store values for the next bind, except setChecked, which also updates a
 * checkbox that is already bound. The icon is hidden while the switch is checked, and the static
 * checkedState mirrors the last bound checkbox across all instances.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

public class CustomSwitchPreference extends Preference {
    private CheckBox checkBox;
    private LinearLayout container;
    private Drawable background;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private ImageView iconView;
    private String title;
    private TextView titleView;
    private View.OnClickListener clickListener;
    private boolean checked;
    private int titleColor;
    /**
     * Static, so every instance shares it, and it reflects whichever switch was bound last.
     */
    private static boolean checkedState;

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomSwitchPreference(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Any exception, such as a failed cast or a missing view, ends binding early and leaves
        // the later steps undone, including the icon update.
        try {
            // The bound view itself must be a LinearLayout that holds switch_title,
            // switch_checkbox and switch_icon.
            container = (LinearLayout) view;
            titleView = (TextView) container.findViewById(R.id.switch_title);
            titleView.setText(this.title);
            titleView.setTextColor(this.titleColor);
            checkBox = (CheckBox) container.findViewById(R.id.switch_checkbox);
            // Listeners are attached before setChecked, so a set change listener fires whenever
            // the stored state differs from the checkbox's previous state.
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            checkBox.setOnClickListener(this.clickListener);
            boolean isChecked = checked;
            checkBox.setChecked(isChecked);


            if (background != null) {
                // setBackground exists only from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    checkBox.setBackground(background);
                } else {
                    checkBox.setBackgroundDrawable(background);
                }
            }

            iconView = (ImageView) container.findViewById(R.id.switch_icon);

            // the icon is only shown while the switch is off
            if (checkBox.isChecked()) {
                iconView.setVisibility(View.GONE);
                checkedState = true;
            } else {
                iconView.setVisibility(View.VISIBLE);
                checkedState = false;
            }
        } catch (Exception e) {
            return;
        }

    }

    public final void setSwitchTitle(String t) {
        title = t;
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setChecked(boolean enabled) {
        checked = enabled;
        if (checkBox != null) {
            checkBox.setChecked(enabled);
        }
    }

    public final void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}

/*
 * A single tab of the store's tab bar: a label plus an icon whose shared background drawable is
 * tinted. setSelected shows the selected color from the theme_tab_selected_color resource on both
 * the label and the icon, or fixed greys when the tab is not selected. getId returns the id given
 * at construction, which is 0 for the XML constructors.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

public class ThemeTabItem extends FrameLayout {

    /**
     * Static, so every tab shares it; initViews overwrites it from the color resource before any
     * setSelected call can read it.
     */
    private static int accentColor = 0xff009385;
    private ImageView icon;
    private TextView label;
    private String title;
    private int id;
    private Context context;
    private static int selectedColor = 0xff009385;

    public ThemeTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public ThemeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ThemeTabItem(Context context, int id, String title) {
        super(context);
        this.context = context;
        this.id = id;
        this.title = title;
        initViews();
    }

    private void initViews() {
        // Each new tab re-reads the resource into both static fields, and the accent always ends
        // up equal to the selected color.
        selectedColor = getResources().getColor(R.color.theme_tab_selected_color);
        accentColor = selectedColor;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.theme_tab_item, this, true);
        this.label = (TextView) findViewById(R.id.label);
        // The XML constructors leave title null, so their label shows no text.
        this.label.setText(title);
        this.icon = (ImageView) findViewById(R.id.icon);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void setSelected(boolean selected) {
        // super is not called, so the view's own selected state does not change; the look comes
        // only from the colors set here.
        if (selected) {
            this.label.setTextColor(selectedColor);
            this.icon.setBackgroundResource(R.drawable.navigation_tab_selected);
            tintBackground(this.icon, accentColor);
        } else {
            this.label.setTextColor(0xff9a9a9a);
            this.icon.setBackgroundResource(R.drawable.navigation_tab_selected);
            tintBackground(this.icon, 0xffd7d7d7);
        }
    }

    private static void tintBackground(ImageView icon, int color) {
        // mutate: every tab's drawable of one image shares its paint, and so its tint
        Drawable background = icon.getBackground().mutate();
        background.clearColorFilter();
        // MULTIPLY scales the drawable's colors by the given color, so white areas take that color
        // and transparent areas stay transparent.
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}

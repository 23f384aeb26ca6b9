/*
 * A launcher widget view showing one shortcut image. Icon code 8086 sets a fixed drawable and a
 * fixed component name; any other code leaves the image unset and component null. Taps on the root
 * view go to a ShortcutClickListener built with this view and its context, and the attach and
 * detach overrides only call the superclass.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;

public final class SuperWidgetItemView extends BaseWidgetView {

    /**
     * Stays null for every icon code except 8086.
     */
    ComponentName component = null;

    public SuperWidgetItemView(Context context, int icon) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_superwidget_item, this);

        View v = findViewById(R.id.layout_superwidget_item_root);
        ImageView imgView = ((ImageView) v
                .findViewById(R.id.layout_superwidget_item_icon));

        switch (icon) {
            case 8086:
                imgView.setImageResource(R.drawable.widget_superwidget_4x1);
                component = new ComponentName("com.kk.superwidget", "com.kk.superwidget.receiver.AppWidget_4X1");
                break;

            default:
                component = null;
                break;

        }


        // The listener is set even when component is null.
        v.setOnClickListener(new ShortcutClickListener(this, context));
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

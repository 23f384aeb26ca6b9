package com.rallalia.launcher.marshmallow.switchwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;

/**
 * The icon of a quick switch: it shows whether the switch is on and a tap toggles it.
 */
public class SwitchViewImageView extends ImageView implements View.OnClickListener {
    SwitchWidgetItem item;

    public SwitchViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSwitch(SwitchWidgetItem item) {
        this.item = item;
        setOnClickListener(this);
        refresh();
    }

    public void refresh() {
        boolean on = item.isOn();
        setSelected(on);
        setImageResource(on ? R.drawable.switch_widget_on : R.drawable.switch_widget_off);
    }

    @Override
    public void onClick(View v) {
        item.toggle();
        refresh();
    }
}

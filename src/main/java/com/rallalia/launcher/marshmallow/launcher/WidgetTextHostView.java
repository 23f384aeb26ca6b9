package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class WidgetTextHostView extends AppWidgetHostView {
    List textValues = new ArrayList();
    private final LongPressHelper longPressHelper = new LongPressHelper(this);

    public WidgetTextHostView(Context context) {
        super(context);
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        super.updateAppWidget(remoteViews);
        this.textValues.clear();
        collectText(this);
        // Broadcast the number leading the second of exactly three texts, or 0 (a longer run of
        // digits, such as a phone number, is no count and would not fit an int)
        int i = 0;
        if (this.textValues.size() == 3) {
            String str = (String) this.textValues.get(1);
            String[] split = str.split(" ");
            if (split[0].matches("[0-9]{1,9}")) {
                i = Integer.parseInt(split[0]);
            }
        }
        Intent intent = new Intent("whatsapp_updata_action");
        intent.putExtra("whatsapp_updata_extra", i);
        getContext().sendBroadcast(intent);
    }

    /**
     * The widget's tappable parts take the touch, so a press held on them lifts the widget as
     * the built-in widgets' does (BaseWidgetView).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return longPressHelper.interceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        longPressHelper.endTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        longPressHelper.cancelLongPress();
    }

    private void collectText(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextView) {
                this.textValues.add(((TextView) childAt).getText().toString());
            } else if ((childAt instanceof ViewGroup) && !(childAt instanceof ListView)) {
                collectText((ViewGroup) childAt);
            }
        }
    }
}

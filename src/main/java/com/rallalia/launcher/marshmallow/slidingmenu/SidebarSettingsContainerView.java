/*
 * Sidebar container with a settings button and a launcher button, whose click listeners are given
 * this container. In the non-compact layout the title row gets an extra start padding. The static
 * notifyChanged posts message 4097 to the handler passed to the constructor.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;

/**
 * Sidebar container with the settings and launcher buttons.
 */
public class SidebarSettingsContainerView extends BaseContainer {

    Context context;
    Handler handler;
    /**
     * init reads this flag, so it must be set before init runs; the attribute-set constructor
     * leaves it false, which gives the padded title.
     */
    private boolean compact;

    public SidebarSettingsContainerView(Context context, Handler mHandler, boolean compact) {
        super(context  );
        handler = mHandler;
        this.compact = compact;
        init(context);
    }

    public SidebarSettingsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.sidebar_settings_container, this);
        if (!compact && parent != null) {
            View titleContainer = parent.findViewById(R.id.title_container);
            if (titleContainer != null) {
                // getDimension returns pixels as a float that the cast truncates, so 12.75 becomes
                // 12; only the start padding changes, and the other three sides keep their values.
                int dimensionPixelSize = (int) this.context.getResources().getDimension(R.dimen.speccial_state_aspect_first_item_padding_start);
                titleContainer.setPadding(dimensionPixelSize, titleContainer.getPaddingTop(), titleContainer.getPaddingRight(), titleContainer.getPaddingBottom());
            }
        }
        ImageView settings = (ImageView) findViewById(R.id.btn_settings);
        // The settings listener is given the context as well as the container.
        settings.setOnClickListener(new SettingsOpenClickListener(this,context));
        ImageView launcher = (ImageView) findViewById(R.id.btn_launcher);
        launcher.setOnClickListener(new LauncherOpenClickListener(this));
    }

    /**
     * Asks the host (message 4097) to close the sliding menu; does nothing without a handler.
     */
    static void notifyChanged(SidebarSettingsContainerView view) {
        if (view.handler != null) {
            view.handler.obtainMessage(4097).sendToTarget();
        }
    }
}

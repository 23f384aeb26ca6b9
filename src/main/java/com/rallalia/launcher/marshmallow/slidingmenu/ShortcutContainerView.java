/*
 * Sidebar container holding a two-page ViewPager: QuickSettingsContainerView first and
 * QuickSettingsPanel second, both given the host handler. A page-change listener is given the page
 * indicator view, and clicks on the indicator go to ShortcutPagerToggleListener. onPrepare tears
 * both pages down.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;

import java.util.ArrayList;

/**
 * Sidebar container that pages between the quick settings and a second panel.
 */
public class ShortcutContainerView extends BaseContainer {

    private Context context;
    ViewPager pager;
    /** Views to host in the pager. */
    private ArrayList pages;
    /** Handler for feedback. */
    private Handler handler;

    QuickSettingsContainerView quickSettings;
    QuickSettingsPanel appsPanel;

    public ShortcutContainerView(Context context, Handler mHandler) {
        super(context);
        // handler is set before init because init passes it to both pages; the attribute-set
        // constructor leaves it null.
        handler = mHandler;
        init(context);
    }

    public ShortcutContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sidebar_container_shortcut, this);

        pager = (ViewPager) findViewById(R.id.shortcut_pager);
        View pageIndicator = findViewById(R.id.page_indicator);

        pageIndicator.setOnClickListener(new ShortcutPagerToggleListener(this));

        if (pages == null) {
            pages = new ArrayList();
        }
        pages.clear();

        // Building the quick settings page registers its receivers and observer at once, so they
        // stay active until onPrepare unregisters them.
        quickSettings = new QuickSettingsContainerView(context, handler);
        appsPanel = new QuickSettingsPanel(context, handler);

        pages = new ArrayList();
        pages.add(quickSettings);
        pages.add(appsPanel);

        pager.setAdapter(new ContainerPagerAdapter(pages));
        pager.setOnPageChangeListener(new PageIndicatorListener(this, pageIndicator));
    }

    @Override
    public final void onPrepare() {
        // Both pages hold registrations or resources from their construction, and here they give
        // them up.
        quickSettings.unregisterReceivers();//移除广播
        appsPanel.release();
    }
}

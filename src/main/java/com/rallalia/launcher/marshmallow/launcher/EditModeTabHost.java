package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/**
 * Edit mode's panel at the bottom of the home screen, in place of the hotseat: a tab for each
 * section over the one EditModePagedView that shows the section's pages. It slides in when edit
 * mode opens; the previews load once it is in.
 */
public class EditModeTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private static final EditModeSection[] SECTIONS = {EditModeSection.WIDGET, EditModeSection.WALLPAPER, EditModeSection.SETTING};
    private static final int[] SECTION_TITLES = {R.string.edit_mode_widgets, R.string.edit_mode_wallpapers, R.string.edit_mode_setting};
    View tabsContainer;
    View tabContent;
    EditModePagedView pagedView;
    private Launcher launcher;
    private final Runnable panelShown = new Runnable() {
        public void run() {
            pagedView.runDeferredTasks();
        }
    };

    public EditModeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabsContainer = findViewById(R.id.edit_mode_tabs_container);
        tabContent = findViewById(android.R.id.tabcontent);
        pagedView = (EditModePagedView) findViewById(R.id.edit_mode_content);
    }

    final void setup(Launcher launcher) {
        this.launcher = launcher;
        pagedView.launcher = launcher;
        setup();
        PagedViewTabContentFactory factory = new PagedViewTabContentFactory(this, pagedView);
        for (int i = 0; i < SECTIONS.length; i++) {
            addTab(newTabSpec(SECTIONS[i].name()).setIndicator(getContext().getString(SECTION_TITLES[i])).setContent(factory));
        }
        setOnTabChangedListener(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        pagedView.setSection(EditModeSection.valueOf(tabId));
    }

    /**
     * The panel slides in over the hotseat with the sections' entries as they are now.
     */
    final void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        pagedView.deferTasks = true;
        pagedView.setSection(SECTIONS[getCurrentTab()]);
        Animation contentIn = AnimationUtils.loadAnimation(getContext(), R.anim.edit_mode_content_in);
        Animation tabsIn = AnimationUtils.loadAnimation(getContext(), R.anim.edit_mode_tabs_in);
        tabsIn.setAnimationListener(new TabAnimationListener(this, contentIn));
        tabsContainer.startAnimation(tabsIn);
        postDelayed(panelShown, contentIn.getDuration());
    }

    final void hide() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        removeCallbacks(panelShown);
        pagedView.cancelLoads();
        setVisibility(GONE);
        launcher.dragLayer.clearResizeFrame();
    }
}

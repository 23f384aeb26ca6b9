/*
 * Shadows TabHost so that every overridden call first asks isReal, which checks whether the host's
 * context is not a TabActivity. A real host forwards each call through directlyOn to the
 * framework's own TabHost code, and any other host keeps ShadowTabHost's behaviour. RealTabSpec
 * asks isReal of its spec's host, so a host and its specs take the same path.
 */
package org.robolectric.host;

import static org.robolectric.shadow.api.Shadow.directlyOn;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host gap: Robolectric's own TabHost shadow fakes tabs (indicators added to the host itself, the
 * tab widget looked up in the activity), so a TabHost inflated in a layout has no tab widget. Here
 * the real TabHost runs, except in a TabActivity, whose tabs start activities inside it, which
 * only the fake can do under Robolectric.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowTabHost {
    /**
     * Injected by Robolectric: the TabHost this shadow instance belongs to.
     */
    @RealObject
    private TabHost tabHost;

    /**
     * Package-private and static so RealTabSpec can apply the same rule. It is checked on each
     * call, from the context the host has at that moment.
     */
    static boolean isReal(TabHost host) {
        return !(host.getContext() instanceof TabActivity);
    }

    @Override
    @Implementation
    protected TabHost.TabSpec newTabSpec(String tag) {
        // directlyOn runs TabHost's own method, not this shadow, so the call does not loop back
        // here; the String ClassParameter selects the overload.
        return isReal(tabHost) ? directlyOn(tabHost, TabHost.class, "newTabSpec", ClassParameter.from(String.class, tag))
                : super.newTabSpec(tag);
    }

    @Override
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        if (isReal(tabHost)) {
            // The spec passed in came from newTabSpec on the same host, so it takes the same
            // branch in RealTabSpec.
            directlyOn(tabHost, TabHost.class, "addTab", ClassParameter.from(TabHost.TabSpec.class, spec));
        } else {
            super.addTab(spec);
        }
    }

    @Override
    @Implementation
    protected void setCurrentTab(int index) {
        if (isReal(tabHost)) {
            // The index is passed as a primitive int parameter so that setCurrentTab(int) is the
            // method matched.
            directlyOn(tabHost, TabHost.class, "setCurrentTab", ClassParameter.from(int.class, index));
        } else {
            super.setCurrentTab(index);
        }
    }

    @Override
    @Implementation
    protected void setCurrentTabByTag(String tag) {
        if (isReal(tabHost)) {
            directlyOn(tabHost, TabHost.class, "setCurrentTabByTag", ClassParameter.from(String.class, tag));
        } else {
            super.setCurrentTabByTag(tag);
        }
    }

    @Override
    @Implementation
    protected int getCurrentTab() {
        // directlyOn returns the boxed result, cast to Integer and unboxed here.
        return isReal(tabHost) ? (Integer) directlyOn(tabHost, TabHost.class, "getCurrentTab") : super.getCurrentTab();
    }

    @Override
    @Implementation
    protected String getCurrentTabTag() {
        return isReal(tabHost) ? (String) directlyOn(tabHost, TabHost.class, "getCurrentTabTag") : super.getCurrentTabTag();
    }

    @Override
    @Implementation
    protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        if (isReal(tabHost)) {
            directlyOn(tabHost, TabHost.class, "setOnTabChangedListener",
                    ClassParameter.from(TabHost.OnTabChangeListener.class, listener));
        } else {
            super.setOnTabChangedListener(listener);
        }
    }

    @Override
    @Implementation
    protected TabWidget getTabWidget() {
        // Both paths keep the declared TabWidget return type; for a real host it is the widget the
        // TabHost itself holds.
        return isReal(tabHost) ? (TabWidget) directlyOn(tabHost, TabHost.class, "getTabWidget") : super.getTabWidget();
    }
}

package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base class for pager pages, with no-op hooks. The locker host calls initView once, onShow and
 * onHide from onStart and onStop, and onDestroyView from onDestroy.
 */
public class TabView extends FrameLayout {

    public TabView(Context paramContext) {
        super(paramContext);
        // A page with nothing to focus (an empty list) takes a key's focus itself, as the pager
        // turns to it; the focus stayed on the page before, out of sight, where Enter acted.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public TabView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public TabView(Context paramContext, AttributeSet paramAttributeSet,
                   int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void onShow() {
    }

    protected void onDestroyView() {
    }

    public void refresh() {
    }

    protected void onHide() {
    }

    public void setCurrentTheme(String paramString) {
    }

    protected void onResult(int requestCode, int resultCode, Intent data) {

    }

}

package com.rallalia.launcher.marshmallow.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity with a SlidingMenu: the view set with setBehindContentView lies behind the
 * content view, which the menu takes in once onCreate has set it.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState);
    }

    /** Puts the content into the menu's front layer and the menu in its place. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup parent = (ViewGroup) super.findViewById(android.R.id.content);
        if (slidingMenu.getParent() == null && parent.getChildCount() > 0) {
            View content = parent.getChildAt(0);
            parent.removeView(content);
            slidingMenu.setContent(content);
            parent.addView(slidingMenu);
        }
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu aK() {
        return slidingMenu;
    }

    /** Finds the view in the content or, before the menu is in the window, in the menu. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && slidingMenu != null) {
            view = slidingMenu.findViewById(id);
        }
        return view;
    }
}

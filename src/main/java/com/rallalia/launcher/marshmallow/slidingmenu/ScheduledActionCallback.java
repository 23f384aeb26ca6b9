/*
 * When a() is called and the sidebar holds a ToolsListFragment, posts the activity's
 * refreshRunnable to run 600 ms later; PauseCallback removes that pending run.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

final class ScheduledActionCallback implements com.rallalia.launcher.marshmallow.slidingmenu.lib.k {


    final BaseActivity owner;

    ScheduledActionCallback(BaseActivity baseactivity) {
        super();
        owner = baseactivity;
    }

    @Override
    public final void a() {
		if(owner.sidebarFragment != null && owner.sidebarFragment instanceof ToolsListFragment) {
			owner.getHandler().postDelayed(owner.refreshRunnable, 600L);
		}

       }
    }

/*
 * When a() is called, cancels any pending run of the activity's refreshRunnable on its handler
 * and, if the sidebar holds a ToolsListFragment, reloads its containers straight away.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

final class PauseCallback implements com.rallalia.launcher.marshmallow.slidingmenu.lib.j {
 
   
    final BaseActivity owner;

    PauseCallback(BaseActivity baseactivity) {
        super();
        owner = baseactivity;
    }

    @Override
    public final void a() {
    	owner.getHandler().removeCallbacks(owner.refreshRunnable);
    	if(owner.sidebarFragment != null && owner.sidebarFragment instanceof ToolsListFragment) {
            ((ToolsListFragment)owner.sidebarFragment).reloadContainers();
         }

     }
}

package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.AsyncTask;

final class FavoriteLoadTask extends AsyncTask {
    final FavoriteAppContainerView owner;

    @Override
    protected final Object doInBackground(Object aobj[]) {
    	Boolean flag;
    	
        // The group name is refreshed first so the comparison below uses the current selection.
        owner.loadGroupName();
        // Reload the apps only when the group has changed since the last load.
        if (!owner.groupName.equals(owner.selectedGroup)) {
            owner.apps = com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getAppList(owner.context, owner.groupName);
            flag = Boolean.valueOf(true);
        } else {
            flag = Boolean.valueOf(false);
        }
        return flag;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        super.onPostExecute(boolean1);
        // selectedGroup is updated only after the apps are shown, so a load finishing without a
        // pageView is redone on the next run.
        if (boolean1.booleanValue() && owner.apps != null && owner.pageView != null) {
            // The pager height depends only on whether there are more than 4 apps.
            FavoriteAppContainerView.applyPagerHeight(owner, owner.apps.size() > 4);
            owner.pageView.setApps(owner.apps, owner.groupName);
            owner.selectedGroup = owner.groupName;
        }
    }

    FavoriteLoadTask(FavoriteAppContainerView favoriteappcontainerview) {
        super();
        owner = favoriteappcontainerview;
    }
}

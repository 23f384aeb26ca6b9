package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.AsyncTask;

final class FavoriteLoadTask extends AsyncTask {
    final FavoriteAppContainerView owner;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        owner.loadGroupName();
        // Reloaded each time: the chosen apps may have been removed, or come back, since.
        owner.apps = com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getAppList(owner.context, owner.groupName);
        return Boolean.valueOf(true);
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

package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.AsyncTask;

final class FavoriteLoadTask extends AsyncTask {
    final FavoriteAppContainerView owner;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        owner.loadGroupName();
        // Reloaded each time: the chosen apps may have been removed, or come back, since.
        owner.apps = com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getAppList(owner.context, owner.groupName);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        if (owner.apps != null && owner.pageView != null) {
            // The pager height follows the number of apps (rows of five with the add cell).
            FavoriteAppContainerView.applyPagerHeight(owner, owner.apps.size() > 4);
            owner.pageView.setApps(owner.apps, owner.groupName);
        }
    }

    FavoriteLoadTask(FavoriteAppContainerView favoriteappcontainerview) {
        super();
        owner = favoriteappcontainerview;
    }
}

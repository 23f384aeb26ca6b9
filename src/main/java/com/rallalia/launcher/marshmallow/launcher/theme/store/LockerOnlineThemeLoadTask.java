/*
 * Reads the locker theme config on a background thread, falling back to
 * onlineView.readResourceList when reading throws. Each entry of the config's themes array becomes
 * a WallpaperData keyed by package name, and only the packages that filterInstalled returns are
 * kept. On the main thread, onPostExecute swaps the kept entries into onlineView.items, dismisses
 * any progress dialog and picks the redraw from the Integer result.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.launcher.theme.store.config.LockerThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background task that reads the locker theme list. It collects the entries for the packages
 * returned by filterInstalled and puts them in onlineView.items when it ends; a load cancelled by a
 * newer one (two package broadcasts of one update) puts in nothing, so no theme is listed twice.
 */
final class LockerOnlineThemeLoadTask
        extends AsyncTask
{
    final LockerOnlineView onlineView;
    /**
     * Filled only on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns, so the list is complete when it is copied.
     */
    final List found = new ArrayList();

    LockerOnlineThemeLoadTask(LockerOnlineView onlineView)
    {
        this.onlineView = onlineView;
    }

    LockerOnlineThemeLoadTask(LockerOnlineView onlineView, byte byte0)
    {
        this(onlineView);
    }

    /**
     * Returns params[0] unchanged when the load runs, and 0 when no config text comes back;
     * onPostExecute uses this value to pick the redraw.
     */
    private Integer loadThemes(Integer params[])
    {
        // The check is on onlineView.loadTask, the view's current load, not on this task. When
        // that load is cancelled nothing is parsed and params[0] is still returned.
        if(!onlineView.loadTask.isCancelled())
        {
            String s;
            try
            {
                s = LockerThemeConfigService.readConfig();
            }
            catch(Exception exception)
            {
                s = onlineView.readResourceList();
            }
            if(s == null)
                return Integer.valueOf(0);
            ArrayList arraylist = new ArrayList();
            HashMap hashmap = new HashMap();
            try
            {
                // A missing key gives "" from optString and 0 from optInt, so an entry with absent
                // fields still parses.
                JSONArray jsonarray = (new JSONObject(s)).getJSONArray("themes");
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    WallpaperData data = new WallpaperData();
                    data.thumbUri = jsonobject.optString("package_name");
                    data.uri = jsonobject.optString("theme_name_en");
                    data.selected = LockerOnlineView.isCurrentTheme(data.thumbUri);
                    data.description = LockerThemeConfigService.iconPath(data.thumbUri);
                    data.name = jsonobject.optString("theme_preview");
                    data.count = jsonobject.optInt("new_hot_tag");
                    arraylist.add(data.thumbUri);
                    // A package repeated in the config keeps its last entry in the map.
                    hashmap.put(data.thumbUri, data);
                }

                List list = LockerOnlineView.filterInstalled(onlineView.context, arraylist);
                if(list.size() > 0)
                {
                    Iterator iterator = list.iterator();
                    while(iterator.hasNext()) 
                    {
                        String s1 = (String)iterator.next();
                        WallpaperData data1 = (WallpaperData)hashmap.get(s1);
                        // sortOrder comes from onlineView.loadCount, which is shared and not reset
                        // here. With loadCount at 3 and two kept packages, they get 3 and 4, and
                        // loadCount ends at 5.
                        int j = onlineView.loadCount;
                        onlineView.loadCount = j + 1;
                        data1.sortOrder = j;
                        found.add(data1);
                    }
                }
            }
            catch(Exception exception1)
            {
                // An error while parsing the array stops before anything reaches found; an error
                // in the second loop keeps the entries already added.
                exception1.printStackTrace();
            }
        }
        return params[0];
    }

    protected final Object doInBackground(Object args[])
    {
        // execute must be given at least one Integer, because the array is cast to Integer[] and
        // params[0] is read.
        return loadThemes((Integer[])args);
    }

    protected final void onPostExecute(Object obj)
    {
        Integer integer = (Integer)obj;
        super.onPostExecute(integer);
        LockerOnlineView.loaded = true;
        onlineView.items.clear();
        onlineView.items.addAll(found);
        if(onlineView.progressDialog != null)
            onlineView.progressDialog.dismiss();
        // Result 0 (no config read) leaves the list empty, the grid told. Result 1 shows the themes,
        // and any other value (a refresh) shows the list again.
        if(integer.intValue() != 0)
        {
            if(integer.intValue() == 1)
                LockerOnlineView.resetAdapter(onlineView);
            else
                LockerOnlineView.showList(onlineView);
            return;
        } else
        {
            LockerOnlineView.notifyAdapter(onlineView);
            return;
        }
    }
}

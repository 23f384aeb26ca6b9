/*
 * Builds an AppFilter from a class name by reflection, so the concrete filter can be picked at run
 * time; subclasses decide inclusion through include(). A blank name or any failure to load,
 * instantiate or cast leaves the result null, so callers must handle a missing filter.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.text.TextUtils;
import android.util.Log;

public abstract class AppFilter {
    public abstract boolean include();

    public static AppFilter create(String className) {
        AppFilter appFilter = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                // newInstance needs an accessible no-argument constructor; a missing class, a
                // constructor that cannot be called, or a class that is not an AppFilter is logged
                // and yields null.
                appFilter = (AppFilter) Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                Log.e("AppFilter", "Bad AppFilter class", e);
            } catch (InstantiationException e) {
                Log.e("AppFilter", "Bad AppFilter class", e);
            } catch (IllegalAccessException e) {
                Log.e("AppFilter", "Bad AppFilter class", e);
            } catch (ClassCastException e) {
                Log.e("AppFilter", "Bad AppFilter class", e);
            }
        }
        return appFilter;
    }
}

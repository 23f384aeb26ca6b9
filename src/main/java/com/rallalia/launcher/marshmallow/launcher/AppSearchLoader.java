package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Loads the apps whose names match the digits of a T9 query, by name. Each letter of a name (its
 * pinyin for Chinese characters) stands for its key: abc 2, def 3, ghi 4, jkl 5, mno 6, pqrs 7,
 * tuv 8, wxyz 9. A name matches when the digits start it, start one of its words or start its
 * words' initials; "#" and an empty query match every app.
 */
final class AppSearchLoader extends AsyncTaskLoader<ArrayList<AppInfo>> {
    private static final String KEYS = "22233344455566677778889999";
    private String query;

    AppSearchLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    final void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<AppInfo> loadInBackground() {
        ArrayList<AppInfo> apps;
        synchronized (LauncherModel.lock) {
            apps = new ArrayList<AppInfo>(LauncherApp.getInstance().getModel().appsList.racks);
        }
        Launcher.filterAppList(getContext(), apps);
        ArrayList<AppInfo> matched = new ArrayList<AppInfo>();
        for (AppInfo app : apps) {
            if (matches(query, app.title)) {
                matched.add(app);
            }
        }
        Collections.sort(matched, LauncherModel.getAppNameComparator());
        return matched;
    }

    /**
     * The name's keys: a digit per letter or digit, a space between words.
     */
    static String toDigits(CharSequence name) {
        StringBuilder digits = new StringBuilder();
        for (char c : PinyinUtil.getInstance().toPinyin(name == null ? "" : name.toString()).toLowerCase(Locale.ROOT).toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                digits.append(KEYS.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == ' ') {
                digits.append(' ');
            }
        }
        return digits.toString().trim();
    }

    static boolean matches(String query, CharSequence name) {
        if (query == null || query.isEmpty() || "#".equals(query)) {
            return true;
        }
        String digits = toDigits(name);
        if (digits.replace(" ", "").startsWith(query)) {
            return true;
        }
        StringBuilder initials = new StringBuilder();
        for (String word : digits.split(" +")) {
            if (word.startsWith(query)) {
                return true;
            }
            if (!word.isEmpty()) {
                initials.append(word.charAt(0));
            }
        }
        return initials.toString().startsWith(query);
    }
}

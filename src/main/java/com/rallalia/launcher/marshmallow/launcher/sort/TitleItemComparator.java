/*
 * Orders items by title converted through PinyinUtil and compared with the owner's compareLabels,
 * and so with its current collator. Ties are broken by component name when both items are AppInfo,
 * then by user.
 */
package com.rallalia.launcher.marshmallow.launcher.sort;

import android.content.Context;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.ItemInfo;
import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

final class TitleItemComparator extends BaseItemComparator {
    final SortComparators owner;

    TitleItemComparator(SortComparators sorter, Context context) {
        super(context);
        owner = sorter;
    }

    @Override
    public final int compareItems(ItemInfo a, ItemInfo b) {
        int diff = owner.compareLabels(PinyinUtil.getInstance().toPinyin(a.title != null ? a.title.toString() : null), PinyinUtil.getInstance().toPinyin(b.title != null ? b.title.toString() : null));
        // Mixed or non-app pairs with equal titles stay at 0 and get no further tie-break.
        if (diff == 0 && (a instanceof AppInfo) && (b instanceof AppInfo)) {
            AppInfo ai = (AppInfo) a;
            AppInfo bi = (AppInfo) b;
            diff = ai.componentName.compareTo(bi.componentName);
            if (diff == 0) {
                // Same title and same component, for example one app under two users, falls
                // through to user ordering.
                diff = super.compareItems(a, b);
            }
        }
        return diff;
    }
}

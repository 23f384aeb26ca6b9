package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.model.ListItem;
import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders list items by title. A title starting with a Latin letter, or empty once trimmed, compares as its trimmed text;
 * any other title compares by its PinyinUtil sort key.
 */
final class AppNameComparator2 implements Comparator {

    private final Collator collator;

    AppNameComparator2(Collator paramCollator) {
        collator = paramCollator;
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        ListItem localListItem1 = (ListItem) paramObject1;
        ListItem localListItem2 = (ListItem) paramObject2;
        // A title that is empty after trimming compares as the empty string.
        int i = collator.compare(localListItem1.getTitle().toString().trim().matches("(?s)([a-zA-Z].*)?") ? localListItem1.getTitle().toString().trim() : PinyinUtil.getInstance().getSortKey(localListItem1.getTitle().toString().trim()), localListItem2.getTitle().toString().trim().matches("(?s)([a-zA-Z].*)?") ? localListItem2.getTitle().toString().trim() : PinyinUtil.getInstance().getSortKey(localListItem2.getTitle().toString().trim()));
        // When titles tie, key order decides, so items with equal titles keep a fixed order.
        if (i == 0) {
            i = ((ListItem) paramObject1).getKey().compareTo(((ListItem) paramObject2).getKey());
        }
        return i;
    }
}

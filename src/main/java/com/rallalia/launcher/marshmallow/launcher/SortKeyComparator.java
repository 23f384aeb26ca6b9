package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares item titles using the collator, converting titles that do not start
 * with a Latin letter first, and falls back to {@link ItemInfo#sortKey}.
 */
final class SortKeyComparator implements Comparator {
    private final Collator collator;

    SortKeyComparator(Collator collator) {
        this.collator = collator;
    }

    /**
     * Titles must be non-null. After trimming, a title whose first character is not an ASCII
     * letter is converted by PinyinUtil before collation; "Maps" is compared as is.
     */
    public final int compare(Object obj, Object obj2) {
        String a = ((ItemInfo) obj).title.toString().trim();
        if (a.length() == 0) {
            a = "";
        } else if (!a.substring(0, 1).matches("[a-zA-Z]+")) {
            a = PinyinUtil.getInstance().toPinyin(a);
        }

        String b = ((ItemInfo) obj2).title.toString().trim();
        if (b.length() == 0) {
            b = "";
        } else if (!b.substring(0, 1).matches("[a-zA-Z]+")) {
            b = PinyinUtil.getInstance().toPinyin(b);
        }

        int compare = this.collator.compare(a, b);
        // Equal converted titles fall back to sortKey, which must be non-null on the first item.
        if (compare == 0) {
            return ((ItemInfo) obj).sortKey.compareTo(((ItemInfo) obj2).sortKey);
        }
        return compare;
    }

}

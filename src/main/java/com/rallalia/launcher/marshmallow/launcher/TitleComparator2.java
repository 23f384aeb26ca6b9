package com.rallalia.launcher.marshmallow.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items by title, then by component; items without a title go last.
 */
final class TitleComparator2 implements Comparator {
    private final Collator collator;

    TitleComparator2(Collator collator) {
        this.collator = collator;
    }

    public final int compare(Object obj, Object obj2) {
        ShortcutInfo a = (ShortcutInfo) obj;
        ShortcutInfo b = (ShortcutInfo) obj2;
        // A missing title on the first item puts it after the other item unless that one also
        // lacks a title, checked before the second title.
        if (a.title == null) {
            return b.title == null ? 0 : 1;
        }
        if (b.title == null) {
            return -1;
        }
        // Titles are trimmed before collation, so leading or trailing spaces do not affect order.
        int compare = this.collator.compare(a.title.toString().trim(), b.title.toString().trim());
        if (compare != 0) {
            return compare;
        }
        // Equal titles fall back to component order; if intent or component is missing the result
        // stays 0.
        try {
            return a.intent.getComponent().compareTo(b.intent.getComponent());
        } catch (Exception e) {
            return compare;
        }
    }
}

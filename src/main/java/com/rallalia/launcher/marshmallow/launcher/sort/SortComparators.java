package com.rallalia.launcher.marshmallow.launcher.sort;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Holds one shared Collator. The item comparator and the string comparator both delegate to
 * compareLabels.
 */
public final class SortComparators {
    private Collator collator = Collator.getInstance();
    private Locale collatorLocale = Locale.getDefault();
    private final Comparator itemComparator;
    private final Comparator stringComparator;
    private ArrayList apps = new ArrayList();

    public SortComparators(Context context) {
        itemComparator = new TitleItemComparator(this, context);
        stringComparator = new StringLabelComparator(this);
    }

    /**
     * Clears the serial cache on every call, so each sort that fetches the comparator reads user
     * serials fresh.
     */
    public final synchronized Comparator getItemComparator() {
        // A language chosen while the launcher runs sorts by its own rules, as the sections do
        // (one thread at a time, so that none takes the new language with the old collator).
        if (!Locale.getDefault().equals(collatorLocale)) {
            collatorLocale = Locale.getDefault();
            collator = Collator.getInstance();
        }
        ((BaseItemComparator) itemComparator).clearCache();
        return itemComparator;
    }

    /**
     * The apps the model loaded last (setApps) are sorted by getResult.
     */
    public final synchronized void setApps(List list) {
        apps = new ArrayList(list);
    }

    public final synchronized SortResult getResult() {
        ArrayList sorted = new ArrayList(apps);
        Collections.sort(sorted, getItemComparator());
        return new SortResult(sorted);
    }

    public final Comparator getStringComparator() {
        return stringComparator;
    }

    // Labels that are empty or start with a letter or digit sort before the rest.
    final int compareLabels(String lhs, String rhs) {
        boolean lhsCheck = false;
        if (lhs.length() > 0) {
            // codePointAt tests a leading surrogate pair as one character.
            if (Character.isLetterOrDigit(lhs.codePointAt(0))) {
                lhsCheck = true;
            } else {
                lhsCheck = false;
            }
        } else if (lhs.length() == 0) {
            lhsCheck = true;
        } else {
            lhsCheck = false;
        }
        boolean rhsCheck = false;
        if (rhs.length() > 0) {
            if (Character.isLetterOrDigit(rhs.codePointAt(0))) {
                rhsCheck = true;
            } else {
                rhsCheck = false;
            }
        } else if (rhs.length() == 0) {
            rhsCheck = true;
        }
        // Only lhs qualifies: lhs first. Only rhs qualifies: rhs first. Both or neither: the
        // collator decides. For example, "Mail" sorts before "#tag".
        if (lhsCheck && !rhsCheck) {
            return -1;
        } else if (lhsCheck || !rhsCheck) {
            return collator.compare(lhs, rhs);
        } else {
            return 1;
        }
    }
}

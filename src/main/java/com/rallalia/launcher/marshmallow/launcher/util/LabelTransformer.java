package com.rallalia.launcher.marshmallow.launcher.util;

import com.ibm.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * The drawer section of an app name: the initial A to Z of its Latin spelling (pinyin for Chinese
 * characters), other initials as the user's language's alphabetical index has them, "#" for names
 * that start with a digit (or are empty), "…" for the names sorted after all others.
 */
public final class LabelTransformer {
    private final AlphabeticIndex.ImmutableIndex index;

    public LabelTransformer() {
        index = new AlphabeticIndex<String>(Locale.getDefault()).addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    public final String getSection(CharSequence title) {
        String name = title == null ? "" : title.toString().trim();
        if (name.isEmpty()) {
            return "#";
        }
        String spelt = PinyinUtil.getInstance().toPinyin(name);
        // the ruler's letters are A to Z: a Latin initial is its own section, whatever the language
        // groups it with (Turkish puts "i" under "İ")
        char initial = spelt.isEmpty() ? 0 : Character.toUpperCase(spelt.charAt(0));
        if (initial >= 'A' && initial <= 'Z') {
            return String.valueOf(initial);
        }
        AlphabeticIndex.Bucket bucket = index.getBucket(index.getBucketIndex(spelt));
        if (bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL) {
            return bucket.getLabel();
        }
        // The names the sort puts after all others (starting with no letter or digit, or with a
        // letter past the index) share one section of their own at the end.
        boolean first = Character.isLetterOrDigit(name.codePointAt(0)) && bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.UNDERFLOW;
        return first ? "#" : "\u2026";
    }
}

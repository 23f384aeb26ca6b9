package com.rallalia.launcher.marshmallow.launcher.util;

import com.ibm.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * The drawer section of an app name in the user's language: the initial of its Latin spelling
 * (pinyin for Chinese characters) as the language's alphabetical index has it, "#" for names that
 * start with a digit (or are empty), "…" for the names sorted after all others.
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
        AlphabeticIndex.Bucket bucket = index.getBucket(index.getBucketIndex(spelt));
        // a name starting with no letter or digit is sorted after all others even where the
        // language's index skips its first sign (Thai files "(Beta) App" under B)
        if (bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL && Character.isLetterOrDigit(spelt.codePointAt(0))) {
            // the ruler's letters are A to Z: a label that is the initial itself in the language's
            // own case (Turkish puts "i" under the dotted capital I) is that letter
            String initial = spelt.substring(0, 1);
            Locale locale = Locale.getDefault();
            return bucket.getLabel().toLowerCase(locale).equals(initial.toLowerCase(locale))
                    ? initial.toUpperCase(Locale.ROOT) : bucket.getLabel();
        }
        // The names the sort puts after all others (starting with no letter or digit, or with a
        // letter past the index) share one section of their own at the end.
        boolean first = Character.isLetterOrDigit(name.codePointAt(0)) && bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.UNDERFLOW;
        return first ? "#" : "\u2026";
    }
}

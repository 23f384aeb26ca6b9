package com.rallalia.launcher.marshmallow.launcher.util;

import com.ibm.icu.text.Transliterator;

/**
 * Spells names written in Chinese characters in Latin letters (pinyin), so they sort and fall
 * under a letter among the Latin names.
 */
public final class PinyinUtil {
    private static PinyinUtil instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    /**
     * The name in Latin letters, "wei xin" for 微信; null gives "".
     */
    public final synchronized String toPinyin(String name) {
        return name == null ? "" : transliterator.transliterate(name);
    }

    /**
     * The upper-case letter the name's spelling starts with, "#" when it starts with no letter,
     * "" for an empty name.
     */
    public final String getFirstLetter(String name) {
        String spelt = toPinyin(name).trim();
        if (spelt.isEmpty()) {
            return "";
        }
        char first = Character.toUpperCase(spelt.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}

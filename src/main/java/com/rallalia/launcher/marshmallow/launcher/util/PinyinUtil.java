package com.rallalia.launcher.marshmallow.launcher.util;

import com.ibm.icu.text.Transliterator;

import java.util.HashMap;

/**
 * Spells names written in Chinese characters in Latin letters (pinyin), so they sort and fall
 * under a letter among the Latin names.
 */
public final class PinyinUtil {
    private static PinyinUtil instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    /**
     * Each name is spelt once: the drawer's sort asks again at each comparison, and a spelling
     * takes a phone milliseconds.
     */
    private final HashMap<String, String> spellings = new HashMap<String, String>();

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
        if (name == null) {
            return "";
        }
        String spelt = spellings.get(name);
        if (spelt == null) {
            spelt = transliterator.transliterate(name);
            spellings.put(name, spelt);
        }
        return spelt;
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

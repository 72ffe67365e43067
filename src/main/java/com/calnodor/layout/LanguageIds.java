package com.calnodor.layout;

import java.util.HashMap;

/**
 * Locale names (lang attributes such as "en-US") to Windows language ids; 127 is the invariant
 * language, given for a name not in the table.
 */
final class LanguageIds {
    private static final HashMap<String, Integer> IDS = new HashMap<>();

    static {
        // Name and id alternate, so the table must keep an even length. A bare language name maps
        // to the primary id that full ids reduce to: "ja" is 17, as 1041 & 0x3ff is.
        Object[] table = {
            "ar-SA", 1025, "bg-BG", 1026, "ca-ES", 1027, "zh-TW", 1028, "cs-CZ", 1029, "da-DK", 1030,
            "de-DE", 1031, "el-GR", 1032, "en-US", 1033, "fi-FI", 1035, "fr-FR", 1036, "he-IL", 1037,
            "hu-HU", 1038, "is-IS", 1039, "it-IT", 1040, "ja-JP", 1041, "ko-KR", 1042, "nl-NL", 1043,
            "nb-NO", 1044, "pl-PL", 1045, "pt-BR", 1046, "ro-RO", 1048, "ru-RU", 1049, "hr-HR", 1050,
            "sk-SK", 1051, "sv-SE", 1053, "th-TH", 1054, "tr-TR", 1055, "uk-UA", 1058, "hi-IN", 1081,
            "zh-CN", 2052, "de-CH", 2055, "en-GB", 2057, "es-MX", 2058, "fr-BE", 2060, "nl-BE", 2067,
            "pt-PT", 2070, "es-ES", 3082, "en-AU", 3081, "fr-CA", 3084, "en-CA", 4105,
            "ar", 1, "bg", 2, "ca", 3, "zh", 4, "cs", 5, "da", 6, "de", 7, "el", 8, "en", 9, "es", 10,
            "fi", 11, "fr", 12, "he", 13, "hu", 14, "is", 15, "it", 16, "ja", 17, "ko", 18, "nl", 19,
            "no", 20, "pl", 21, "pt", 22, "ro", 24, "ru", 25, "hr", 26, "sk", 27, "sv", 29, "th", 30,
            "tr", 31, "uk", 34, "hi", 57
        };
        for (int i = 0; i < table.length; i += 2) {
            // Keys are stored upper-cased, so every lookup upper-cases its name too.
            IDS.put(((String) table[i]).toUpperCase(), (Integer) table[i + 1]);
        }
    }

    private LanguageIds() {
    }

    /** The id of an exactly written name; 127 when unknown. */
    static int lookupCode(String name) {
        // An underscore counts as a hyphen, so "en_us" finds EN-US; a null name gives 127.
        Integer id = name == null ? null : IDS.get(name.replace('_', '-').toUpperCase());
        return id == null || !name.replace('_', '-').equalsIgnoreCase(findKey(id)) ? 127 : id;
    }

    private static String findKey(int id) {
        for (java.util.Map.Entry<String, Integer> e : IDS.entrySet()) {
            // The Integer is unboxed, so ids are compared by value.
            if (e.getValue() == id) return e.getKey();
        }
        return null;
    }

    /** The id of a name in any case; 127 when unknown, or an exception when throwOnUnknown. */
    static int parse(String name, boolean throwOnUnknown) {
        // A null name gives 127, or the exception when throwOnUnknown.
        Integer id = name == null ? null : IDS.get(name.replace('_', '-').toUpperCase());
        if (id == null && throwOnUnknown) {
            throw new IllegalArgumentException("Unknown language: " + name);
        }
        return id == null ? 127 : id;
    }
}

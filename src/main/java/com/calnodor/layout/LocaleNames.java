package com.calnodor.layout;

import java.util.HashMap;

/**
 * The culture name (such as "en-US") of a Windows locale id, as a date tag names its display
 * language. Only the common ids are known; an unknown id (or 0) gives null when allowed to fail.
 */
final class LocaleNames {
    private static final HashMap<Integer, String> NAMES = new HashMap<Integer, String>();

    static {
        // Pairs of id and name, read two at a time below; the array length must stay even, or
        // table[i + 1] fails. 1034 and 3082 both give es-ES, so a name does not identify one id.
        Object[] table = {1025, "ar-SA", 1028, "zh-TW", 1029, "cs-CZ", 1030, "da-DK", 1031, "de-DE", 1032, "el-GR",
            1033, "en-US", 1034, "es-ES", 1035, "fi-FI", 1036, "fr-FR", 1037, "he-IL", 1038, "hu-HU", 1040, "it-IT",
            1041, "ja-JP", 1042, "ko-KR", 1043, "nl-NL", 1044, "nb-NO", 1045, "pl-PL", 1046, "pt-BR", 1049, "ru-RU",
            1053, "sv-SE", 1054, "th-TH", 1055, "tr-TR", 1058, "uk-UA", 2052, "zh-CN", 2057, "en-GB", 2070, "pt-PT",
            3082, "es-ES", 3084, "fr-CA", 4105, "en-CA", 3081, "en-AU"};
        for (int i = 0; i < table.length; i += 2) {
            NAMES.put((Integer) table[i], (String) table[i + 1]);
        }
    }

    private LocaleNames() {
    }

    static String toName(int localeId, boolean allowMissing) {
        // With allowMissing set, an unknown id returns null and the caller must handle it;
        // otherwise it throws.
        String name = NAMES.get(Integer.valueOf(localeId));
        if (name == null && !allowMissing) {
            throw new IllegalArgumentException("Unknown locale id " + localeId);
        }
        return name;
    }
}

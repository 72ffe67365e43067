// Stand-in for the maker's language-support table: which languages are CJK and which are left
// out of letter-spacing fixes (scripts whose letters join or stack). Language codes are compared
// case-insensitively; a variant is a code with a region or script after "-" or "_".
package com.amazon.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ContentTypeRegistry {
    private static final Set<String> CJK = new HashSet<>(Arrays.asList("zh", "ja", "ko"));
    private static final Set<String> EXCLUDED = new HashSet<>(Arrays.asList(
            "ar", "fa", "ur", "he", "yi", "hi", "mr", "ne", "sa", "bn", "gu", "pa", "ta", "te", "kn", "ml", "th"));

    protected ContentTypeRegistry() {
    }

    private static String base(String language) {
        return language.toLowerCase(Locale.ROOT).split("[-_]")[0];
    }

    public static boolean isCjkLanguage(String language) {
        return language != null && !language.isEmpty() && CJK.contains(base(language));
    }

    public static boolean isExcludedLanguage(String language) {
        return language != null && EXCLUDED.contains(language.toLowerCase(Locale.ROOT));
    }

    public static boolean isExcludedLanguageVariant(String language) {
        return language != null && language.matches(".+[-_].+") && EXCLUDED.contains(base(language));
    }
}

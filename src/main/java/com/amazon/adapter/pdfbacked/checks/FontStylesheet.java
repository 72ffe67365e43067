package com.amazon.adapter.pdfbacked.checks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * A style sheet as the font check reads it: the font files its @font-face rules load.
 */
public class FontStylesheet {
    private static final Pattern FONT_FACE = Pattern.compile("@font-face\\s*\\{([^}]*)\\}", Pattern.CASE_INSENSITIVE);
    private static final Pattern URL = Pattern.compile("url\\(\\s*(['\"]?)([^'\")]+)\\1\\s*\\)", Pattern.CASE_INSENSITIVE);

    private final String css;
    private final String path;

    public FontStylesheet(String css, String path) {
        this.css = css;
        this.path = path;
    }

    /**
     * The paths of the font files, read from the style sheet's folder; addresses with a scheme
     * (data:, http: ...) are left out.
     */
    public Set<String> getFontResources() {
        Set<String> fonts = new LinkedHashSet<>();
        Matcher face = FONT_FACE.matcher(css.replaceAll("(?s)/\\*.*?\\*/", ""));
        while (face.find()) {
            Matcher url = URL.matcher(face.group(1));
            while (url.find()) {
                String address = url.group(2).trim();
                if (!address.matches("(?i)[a-z][a-z0-9+.-]*:.*")) {
                    fonts.add(FilenameUtils.normalize(FilenameUtils.concat(FilenameUtils.getFullPath(path), address), true));
                }
            }
        }
        return fonts;
    }
}

/* Stand-in for the maker's Word-template library: a template name with trim size reads "Name_6x9". */
package com.amazon.templates.kindle;

public final class KindleTemplateNames {

    private KindleTemplateNames() {
    }

    public static String getTemplateName(String nameWithTrimSize) {
        int split = nameWithTrimSize.lastIndexOf('_');
        return split < 0 ? nameWithTrimSize : nameWithTrimSize.substring(0, split);
    }

    public static String getTrimSize(String nameWithTrimSize) {
        int split = nameWithTrimSize.lastIndexOf('_');
        return split < 0 ? "" : nameWithTrimSize.substring(split + 1);
    }
}

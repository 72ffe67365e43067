package common;

import app.stream.TextUtil;

/** The six header and footer kinds, as the story types that hold them. */
public final class HeaderFooterTypes {
    private HeaderFooterTypes() {
    }

    /** Whether the story type is one of the header or footer stories. */
    public static boolean isHeaderFooter(int storyType) {
        int type = TextUtil.toHeaderFooterType(storyType);
        return type >= 0 && type <= 5;
    }
}

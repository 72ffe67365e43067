package app.stream;

/** The shared string helpers (see StringUtil), plus the header/footer and story type mapping. */
public class TextUtil extends StringUtil {
    /** Header/footer types 0 to 5 follow story types 6 to 11 in the same order. */
    private static final int FIRST_HEADER_STORY = 6;

    protected TextUtil() {
    }

    public static int toStoryType(int headerFooterType) {
        // Header/footer type 2 gives story type 8. No range check is made in either direction.
        return headerFooterType + FIRST_HEADER_STORY;
    }

    public static int toHeaderFooterType(int storyType) {
        return storyType - FIRST_HEADER_STORY;
    }
}

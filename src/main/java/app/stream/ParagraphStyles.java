package app.stream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Paragraph styles by code; each code has one shared instance. */
public final class ParagraphStyles {
    private static final Map<Integer, ParagraphStyle> STYLES = new ConcurrentHashMap<>();

    private ParagraphStyles() {
    }

    public static ParagraphStyle fromCode(int code) {
        return STYLES.computeIfAbsent(code, ParagraphStyle::new);
    }
}

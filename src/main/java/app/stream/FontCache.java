package app.stream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shares font instances by name, size and style. */
public final class FontCache {
    private static final FontCache INSTANCE = new FontCache();

    private final Map<String, TextFont> fonts = new ConcurrentHashMap<>();

    private FontCache() {
    }

    public static FontCache getInstance() {
        return INSTANCE;
    }

    public TextFont getFont(String name, float size, int style) {
        return fonts.computeIfAbsent(name + '\u0000' + size + '\u0000' + style, k -> new TextFont(name, size, style));
    }
}

package app.stream;

import java.io.IOException;
import java.util.Locale;

/** The process-wide settings of the engine: the current locale name, and its resources. */
public final class Environment {
    /**
     * Taken from the JVM default locale when the class loads; later changes to that default are
     * not followed.
     */
    private static String currentLocaleName = Locale.getDefault().toLanguageTag();

    private Environment() {
    }

    public static synchronized String getCurrentLocaleName() {
        return currentLocaleName;
    }

    public static synchronized void setCurrentLocaleName(String name) {
        currentLocaleName = name;
    }

    public static Locale getCurrentLocale() {
        // Parsed on each call. Locale.forLanguageTag ignores ill-formed subtags rather than
        // throwing.
        return Locale.forLanguageTag(getCurrentLocaleName());
    }

    /** An embedded resource, by dotted or plain name. */
    public static ResourceStream openResource(String name) throws IOException {
        return ResourceLoader.openStream(name);
    }
}

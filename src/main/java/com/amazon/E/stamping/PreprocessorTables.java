package com.amazon.E.stamping;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The tables of the SDL preprocessor: its options, the contexts a container is stamped in, and
 * the SDL type name stamped for each container type in each context. A container that sits
 * directly in a section's page templates (CONDITION) gets the page-template form of its type.
 */
public final class PreprocessorTables {

    public enum Option {
        STAMP_ANNOTATION
    }

    public enum Context {
        CONDITION, NONCONDITION
    }

    /**
     * Each name here gets two entries in TYPE_NAMES, one for each context.
     */
    private static final String[] CONTAINER_TYPES = {
        "container", "text", "image", "list", "listitem", "table", "table_row", "table_body", "table_header",
        "table_footer", "horizontal_rule", "kvg", "plugin", "audio", "video", "caption", "sidebar"
    };

    public static final Map<TypeContextKey, String> TYPE_NAMES;

    static {
        final Map<TypeContextKey, String> names = new HashMap<>();
        for (String type : CONTAINER_TYPES) {
            // Outside page templates, the stamped name is the type name unchanged.
            names.put(new TypeContextKey(type, Context.NONCONDITION), type);
            // In the CONDITION context the name gains "_template", so table_row becomes
            // table_row_template.
            names.put(new TypeContextKey(type, Context.CONDITION), type + "_template");
        }
        // Read-only after class initialisation; any put on it throws
        // UnsupportedOperationException.
        TYPE_NAMES = Collections.unmodifiableMap(names);
    }

    private PreprocessorTables() {
    }
}

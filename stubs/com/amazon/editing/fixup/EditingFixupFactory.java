// Stand-in for the maker's editing library: fix-ups that drop from a jsoup document what an editor
// cannot keep (positioning styles; scripts, frames, embedded objects and forms)
package com.amazon.editing.fixup;

import com.amazon.editing.options.EditingOptions;
import com.amazon.support.ConversionException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class EditingFixupFactory {
    /** Who asks for the fix-up. */
    public enum Caller {
        HtmlCleanerTask
    }

    /** Which fix-up to make. */
    public enum FixupMask {
        DropStylesUnsupportedForEditing,
        DropTagsUnsupportedForEditing
    }

    /** A fix-up of one document. */
    public interface Fixup {
        void apply() throws ConversionException;
    }

    private static final List<String> UNSUPPORTED_STYLES = Arrays.asList("position", "float", "z-index", "top",
            "left", "right", "bottom", "transform", "clip");
    private static final List<String> UNSUPPORTED_TAGS = Arrays.asList("script", "iframe", "object", "embed",
            "form", "input", "button", "select", "textarea", "frame", "frameset", "applet");

    private EditingFixupFactory() {
    }

    public static Fixup create(Caller caller, FixupMask mask, Document document, String htmlFile,
            EditingOptions options) {
        if (mask == FixupMask.DropTagsUnsupportedForEditing) {
            return () -> document.select(String.join(",", UNSUPPORTED_TAGS)).remove();
        }
        return () -> {
            for (Element element : document.select("[style]")) {
                StringBuilder kept = new StringBuilder();
                for (String declaration : element.attr("style").split(";")) {
                    String name = declaration.split(":", 2)[0].trim().toLowerCase(Locale.ENGLISH);
                    if (!name.isEmpty() && !UNSUPPORTED_STYLES.contains(name)) {
                        kept.append(declaration.trim()).append(';');
                    }
                }
                if (kept.length() == 0) {
                    element.removeAttr("style");
                } else {
                    element.attr("style", kept.toString());
                }
            }
        };
    }
}

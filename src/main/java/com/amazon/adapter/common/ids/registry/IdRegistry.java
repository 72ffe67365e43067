package com.amazon.adapter.common.ids.registry;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.document.anchor.Anchor;

import java.util.HashMap;
import java.util.Map;

/**
 * The source elements and book anchors of a conversion by their source id, written
 * "<source path>#<id>".
 */
public class IdRegistry {
    private final Map<String, HtmlElement> elements = new HashMap<>();
    /**
     * Elements and anchors are kept apart, so one id can have both, either or neither.
     */
    private final Map<String, Anchor> anchors = new HashMap<>();

    public void registerElement(String id, HtmlElement element) {
        // A later registration under the same id replaces the earlier one.
        elements.put(id, element);
    }

    public void registerAnchor(String id, Anchor anchor) {
        anchors.put(id, anchor);
    }

    /** The source element of the id, or null. */
    public HtmlElement findElement(String id) {
        return elements.get(id);
    }

    /** The anchor made for the id, or null. */
    public Anchor findAnchor(String id) {
        return anchors.get(id);
    }
}

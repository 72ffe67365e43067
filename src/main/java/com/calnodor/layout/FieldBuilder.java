package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Builds the Word list of HTML ul/ol/li elements: the outermost list gets a list (template and
 * definition) of its own; each nesting depth is a level of it, numbered by the list-style-type of
 * the ul/ol at that depth. An li paragraph takes the list and the level of its depth.
 */
class FieldBuilder {
    private final DocumentBuilder builder;
    private final ElementLayout layout;
    private ListTemplate list;
    private int depth;
    private ElementNode paragraph;

    FieldBuilder(DocumentBuilder builder, ElementLayout layout, UriResolver resolver, String baseUrl) {
        this.builder = builder;
        this.layout = layout;
    }

    /** Opens a list (or a nested level) numbered by the given style (see ListInfo). */
    void startList(int listType) throws Exception {
        // Only the outermost list creates a template and definition; nested ul/ol only fill in
        // further levels of it.
        if (depth == 0) {
            Document2 document = builder.getDocument();
            ListCollection lists = document.getLists();
            // Two nextId calls, the first for the template and the second, after it is added, for
            // the definition, so the two ids differ.
            list = new ListTemplate(document, lists.nextId());
            lists.add(list);
            ListDefinition definition = new ListDefinition(document, lists.nextId(), 1, 0);
            lists.addDefinition(definition);
            list.setDefinitionId(definition.getId());
        }
        // Nesting deeper than the template's levels sets no level but still counts the depth;
        // items there take the last level.
        if (depth < list.getLevels().size()) {
            ListLevel level = list.getLevels().get(depth);
            level.setNumberStyle(listType);
            ListInfo info = ListInfo.fromStyle(layout.getComputedStyle());
            // 23 is a bullet, taking the computed style's bullet or a plain bullet; 255 is no
            // number.
            if (listType == 23) {
                level.setNumberFormat(info.getBullet() != null ? info.getBullet() : "\u2022");
            } else if (listType == 255) {
                level.setNumberFormat("");
            } else {
                level.setNumberFormat((char) depth + ".");
            }
            // An ol's start attribute is the number of its first item, 1 without one.
            level.setStartAt(((Element3) layout.getCurrentElement()).getAttributes().getIntAttr("start", 1));
            // Each level indents half an inch more, with a quarter inch hanging for the label.
            level.getParagraphFormat().setLeftIndent(720 * (depth + 1));
            // Negative first-line indent: the label hangs a quarter inch to the left of the text.
            level.getParagraphFormat().setFirstIndent(-360);
        }
        depth++;
    }

    void endList() {
        if (depth > 0) {
            depth--;
        }
        // Closing the outermost list drops the template, so the next list gets a new one.
        if (depth == 0) {
            list = null;
        }
    }

    /** Makes the current paragraph an item of the list at the current depth. */
    void startItem() throws Exception {
        if (list == null) {
            // An li with no open ul/ol opens a bullet list, which raises depth to 1.
            startList(23);
        }
        paragraph = builder.getCurrentParagraph();
        CharProperties format = builder.getParagraphFormat();
        format.setListId(list.getListId());
        // Depth 1 is level 0; the level is clamped to the template's last level and never goes
        // below 0.
        format.setListLevel(Math.max(0, Math.min(depth, list.getLevels().size()) - 1));
    }

    /** A later paragraph of the same item continues it: it keeps the item's list and level. */
    void continueItem() throws Exception {
        if (list != null) {
            startItem();
        }
    }

    /** The list id, or -1 when no list is open. */
    int getListId() {
        return list != null ? list.getListId() : -1;
    }

    /** The level of the current depth, or null. */
    ListLevel getListLevel() {
        if (list == null || depth == 0) {
            return null;
        }
        ArrayList<ListLevel> levels = new ArrayList<>(list.getLevels());
        // depth is at least 1 here, so the index is at least 0 whenever the template has levels.
        return levels.get(Math.min(depth, levels.size()) - 1);
    }

    /** The paragraph of the last item started. */
    ElementNode getParagraph() {
        return paragraph;
    }
}

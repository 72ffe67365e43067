/*
 * Reads a list element and its header and item children into the given parent node, keeping list
 * state in the shared ParseContext2. readList reads the list's attributes through readNumbering,
 * settles whether numbering continues and picks the list style, then hands over to readListBody.
 * readListBody walks the children, and readListChildElements passes paragraphs and headings to
 * ListItemParser and recurses into readList for nested lists. The context's list level is raised
 * on entering each list body and lowered on leaving it.
 */
package com.calnodor.layout;

import app.stream.StringSwitch;
import app.stream.StringUtil;
import app.stream.TypeCast;

class ListParser {
    /**
     * The position of each name here is the case number used by every switch below, from 0 for
     * list-header up to 11 for number.
     */
    private static final StringSwitch LIST_ATTRIBUTES = new StringSwitch("list-header", "list-item", "continue-numbering", "continue-list", "id",
            "start-value", "style-override", "p", "h", "list", "soft-page-break", "number");

    static void readList(ParseContext2 context, NodeList2 parent, ListStyle parentStyle) throws Exception {
        int prevNumbering = ListParser.readNumbering(context);
        // Only an outermost list (level -1) takes numbering from its own attributes, and a -1
        // result leaves the context's flag as it was; a nested list always continues.
        if (context.getListLevel() == -1) {
            if (prevNumbering == 1) {
                context.setContinueNumbering(true);
            }
            if (prevNumbering == 0) {
                context.setContinueNumbering(false);
            }
        } else {
            context.setContinueNumbering(true);
        }
        // A style is looked up when none is inherited, or when the list names one different from
        // the inherited style; a nested list naming no style keeps its parent's.
        if (parentStyle == null || context.getStyleName() != null && !StringUtil.equal(context.getStyleName(), parentStyle.getName())) {
            parentStyle = TypeCast.cast(context.getStyles().find(context.getStyleName(), null, context.getStyleFamily()), ListStyle.class);
        }
        ListParser.readListBody(context, parent, parentStyle);
        // Clearing the flag after an outermost list means the next outermost list continues only
        // if its own attributes ask for it.
        if (context.getListLevel() == -1) {
            context.setContinueNumbering(false);
        }
    }

    static void readListBody(ParseContext2 context, NodeList2 parent, ListStyle parentStyle) throws Exception {
        StyleElementReader attributes = context.getReader();
        context.setListLevel(context.getListLevel() + 1);
        while (attributes.readChild("list")) {
            switch (LIST_ATTRIBUTES.indexOf(attributes.getLocalName())) {
                case 0: {
                    context.setInListItem(true);
                    ListParser.readListHeader(context);
                    ListParser.readListChildElements(context, parent, "list-header", parentStyle);
                    context.setInListItem(false);
                    break;
                }
                case 1: {
                    boolean listStarted = context.isInListItem();
                    context.setInListItem(true);
                    ListParser.readListItem(context, parent, parentStyle);
                    // The in-item flag survives the item only when the parent node has type 20 and
                    // an item was already open.
                    context.setInListItem(parent.getNodeType() == 20 && listStarted);
                    break;
                }
                default: {
                    attributes.skip();
                }
            }
            // Set after every child, so the second and later items continue numbering even when
            // the list itself restarted.
            context.setContinueNumbering(true);
        }
        context.setListLevel(context.getListLevel() - 1);
    }

    private static int readNumbering(ParseContext2 context) {
        // -1 means neither numbering attribute was seen, 1 continue, 0 restart; the last one wins,
        // so continue-numbering="false" followed by continue-list gives 1.
        int result = -1;
        context.setStyleName(null);
        StyleElementReader attributes = context.getReader();
        while (attributes.moveToNextAttribute()) {
            if (context.readCommonAttribute(attributes)) {
                continue;
            }
            switch (LIST_ATTRIBUTES.indexOf(attributes.getLocalName())) {
                case 2: {
                    result = "true".equals(attributes.getValue()) ? 1 : 0;
                    break;
                }
                case 3: {
                    result = 1;
                    break;
                }
                case 4: {
                    context.warnFeatureLost(256, false, "text:list");
                    break;
                }
                default: {
                    context.warnUnknownAttribute("list", attributes.getLocalName());
                }
            }
        }
        return result;
    }

    private static void readListHeader(ParseContext2 context) {
        StyleElementReader attributes = context.getReader();
        while (attributes.moveToNextAttribute()) {
            // Only id is reported; other header attributes are passed over with no warning.
            if ("id".equals(attributes.getLocalName())) {
                context.warnFeatureLost(256, false, "text:list-header");
            }
        }
    }

    private static void readListItem(ParseContext2 context, NodeList2 parent, ListStyle listStyle) throws Exception {
        ListParser.readListItemAttributes(context, listStyle);
        ListParser.readListChildElements(context, parent, "list-item", listStyle);
    }

    private static void readListItemAttributes(ParseContext2 context, ListStyle listStyle) {
        StyleElementReader attributeReader = context.getReader();
        while (attributeReader.moveToNextAttribute()) {
            switch (LIST_ATTRIBUTES.indexOf(attributeReader.getLocalName())) {
                case 4: 
                case 6: {
                    context.warnFeatureLost(256, false, "text:list-item");
                    break;
                }
                case 5: {
                    if (listStyle != null) {
                        // The index is the current list level, already raised by readListBody, so
                        // a start-value on an item of the outermost list sets level 0 of the
                        // style.
                        listStyle.getList().getLevels().get(context.getListLevel()).setStartAt(attributeReader.getIntValue());
                    }
                    break;
                }
                default: {
                    context.warnUnknownAttribute("list-item", attributeReader.getLocalName());
                }
            }
        }
    }

    private static void readListChildElements(ParseContext2 context, NodeList2 parent, String endTag, ListStyle listStyle) throws Exception {
        StyleElementReader attributes = context.getReader();
        // Passed as true for the first paragraph or heading of the item only, and false for every
        // later one.
        boolean paragraphCounter = true;
        while (attributes.readChild(endTag)) {
            switch (LIST_ATTRIBUTES.indexOf(attributes.getLocalName())) {
                case 7: 
                case 8: {
                    ListItemParser.readParagraph(context, attributes.getLocalName(), endTag, parent, listStyle, paragraphCounter);
                    paragraphCounter = false;
                    break;
                }
                case 9: {
                    // A nested list starts from this item's style and raises the level once more.
                    ListParser.readList(context, parent, listStyle);
                    break;
                }
                case 10: 
                case 11: {
                    context.warnFeatureLost(1, true, endTag);
                    break;
                }
                default: {
                    attributes.skip();
                }
            }
        }
    }
}

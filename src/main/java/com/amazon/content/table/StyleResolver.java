package com.amazon.content.table;

import com.amazon.book.Fragment;
import com.amazon.book.context.BookContext;
import com.amazon.content.FieldFinder;
import com.amazon.content.StructCollector;
import com.amazon.content.table.ContentTypes.ContentKind;
import com.amazon.content.table.ContentTypes.ContentType;
import com.amazon.content.table.StyleProperties.StylePropertyKey;
import com.amazon.y.IonDecimal;
import com.amazon.y.IonFloat;
import com.amazon.y.IonInt;
import com.amazon.y.IonList;
import com.amazon.y.IonString;
import com.amazon.y.IonStruct;
import com.amazon.y.IonSymbol;
import com.amazon.y.IonType;
import com.amazon.y.IonValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A utility class to assist styles in the Ion tree.
 */
public class StyleResolver {

    private static final FieldFinder nodeSearcher = new FieldFinder();
    private static final StructCollector structCollector = new StructCollector();

    /**
     * This field is static and shared by every instance.
     */
    private static TableModel tableModel;

    private BookContext styleContext;

    /**
     * Creates a {@link StyleResolver} instance.
     */
    public StyleResolver(BookContext styleContext) {

        // Each resolver keeps its own context.
        this.styleContext = styleContext;
    }

    /**
     * Collects all struct elements that are rows from the supplied tree.
     */
    public void collectTableRows(IonValue conditionTree, List<IonStruct> tableRows) {
        if (conditionTree.p() == IonType.STRUCT) {
            IonStruct parent = (IonStruct) conditionTree;
            IonValue typeNode = parent.b("type");
            // A matching row is added without descending, so rows nested inside a row are never
            // returned separately.
            if (typeNode != null && ((IonSymbol) typeNode).a().equals("table_row")) {
                tableRows.add(parent);
            } else {
                for (IonValue child : parent) {
                    collectTableRows(child, tableRows);
                }
            }
        } else if (conditionTree.p() == IonType.LIST) {
            for (IonValue child : (IonList) conditionTree) {
                collectTableRows(child, tableRows);
            }
        }
    }

    /**
     * Collect all the direct children of the given struct.
     *
     * @param parent The parent
     * @param childStructs List to contain the children
     */
    public void collectChildStructs(IonStruct parent, List<IonStruct> childStructs) {
        // Throws if the parent has no content_list; values that are not structs are skipped.
        IonList contentList = (IonList) parent.b("content_list");
        for (IonValue child : contentList) {
            if (child.p() != IonType.STRUCT) {
                continue;
            }
            childStructs.add((IonStruct) child);
        }
    }

    /**
     * If no supported values, returns 1.
     *
     * @param cell the cell whose resolved style holds the row span
     * @return the row span value as an integer
     */
    public int getRowSpan(IonStruct cell) {
        IonStruct resolvedStyle = resolveStyle(cell);
        if (resolvedStyle == null) {
            return 1;
        }

        // A non-int table_row_span throws ClassCastException; values of 0 or below are returned as
        // they are.
        IonInt rowSpanValue = (IonInt) resolvedStyle.b("table_row_span");
        if (rowSpanValue == null) {
            return 1;
        }
        return rowSpanValue.a();
    }

    /**
     * Retrieves the column span from the struct's resolved style.
     *
     * @param cell the cell whose column span value to retrieve
     * @return column span, or 1 if unavailable
     */
    public int getColSpan(IonStruct cell) {
        IonStruct resolvedStyle = resolveStyle(cell);
        if (resolvedStyle == null) {
            return 1;
        }

        IonInt colSpanValue = (IonInt) resolvedStyle.b("table_column_span");
        if (colSpanValue == null) {
            return 1;
        }
        return colSpanValue.a();
    }

    /**
     * Determines based on heuristics whether or not the cell is blank or empty.
     *
     * @param currCell  the cell to test for blankness
     * @return true if the cell has been deemed blank or empty, false otherwise
     */
    public boolean isBlank(IonStruct currCell) {
        // A background image makes the cell non-blank even when it has no other content.
        if (hasBackgroundImage(currCell)) { // Return false because the cell has a background image
            return false;
        }

        // The checks recurse through isBlank on children, so a deep tree costs a full walk; each
        // check returns false for content types it does not handle.
        if (isEmptyText(currCell)) {
            return true;
        } else if (isEmptyBox(currCell)) {
            return true;
        } else if (isEmptyTableSection(currCell)) {
            return true;
        } else if (isWhitespaceText(currCell)) {
            return true;
        } else if (isEmptyList(currCell)) {
            return true;
        } else if (isEmptyImage(currCell)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if the supplied struct contains a style with a background image attached.
     *
     * @param struct  the Ion tree to be searched
     * @return true if the supplied struct contains a style with a background image attached
     */
    public boolean hasBackgroundImage(IonStruct struct) {
        // Only box, text and image nodes can carry a background image here.
        if (getContentType(struct) != ContentType.BOX
                && getContentType(struct) != ContentType.TEXT
                && getContentType(struct) != ContentType.IMAGE) {
            return false;
        }

        List<IonStruct> styles = new ArrayList<IonStruct>();
        collectStyles(struct, styles);

        if (styles.size() == 0) {
            return false;
        }

        Set<StylePropertyKey> styleFields = new HashSet<StylePropertyKey>();
        // Properties come from the resolved styles and the node's own fields, so a
        // background_image written directly on the node also counts.
        this.collectPropertySet(struct, styleFields);
        if (styleFields.size() == 0) {
            return false;
        }

        if (styleFields.contains(StylePropertyKey.BACKGROUND_IMAGE)) {
            return true;
        }
        return false;
    }

    /**
     * A text element is considered to be empty if it has no content or only blank children.
     *
     * @return true if both the content tag and the content_list tag are missing or if there is
     *          a content_list, but its entire contents are also deemed empty
     */
    public boolean isEmptyText(IonStruct struct) {
        if (getContentType(struct) != ContentType.TEXT) {
            return false;
        }

        if (getContentKind(struct) == ContentKind.EMPTY) {
            return true;
        }

        if (getContentKind(struct) != ContentKind.CONTENT_LIST) {
            return false;
        }

        List<IonStruct> l = getContentList(struct);

        // getContentList never returns null, so an empty result falls through to the loop and
        // returns true.
        if (l == null) {
            return true;
        }

        for (IonStruct e : l) {
            if (isBlank(e)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the box has no content, or if all of its child structs
     * are blank.
     */
    public boolean isEmptyBox(IonStruct struct) {
        if (getContentType(struct) != ContentType.BOX) {
            return false;
        }

        if (getContentKind(struct) == ContentKind.EMPTY) {
            return true;
        }

        if (getContentKind(struct) != ContentKind.CONTENT_LIST) {
            return false;
        }

        List<IonStruct> l = getContentList(struct);
        // Nested structs at any depth are collected, so each descendant is tested on its own as
        // well as through its parent's recursion.
        for (IonStruct e : l) {
            if (isBlank(e)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the supplied struct is a table header or table body section.
     */
    public boolean isEmptyTableSection(IonStruct struct) {
        // Any header or body section counts as blank, whatever its content.
        if (getContentType(struct) != ContentType.TABLE_HEADER && getContentType(struct) != ContentType.TABLE_BODY) {
            return false;
        }

        if (getContentKind(struct) == ContentKind.EMPTY) {
            return true;
        }

        // sections with content are reported as blank as well

        return true;
    }

    /**
     * Returns true if the supplied struct is whitespace text.
     */
    public boolean isWhitespaceText(IonStruct struct) {
        if (getContentType(struct) != ContentType.TEXT) {
            return false;
        }

        if (getContentKind(struct) == ContentKind.EMPTY) {
            return true;
        }

        if (hasBackgroundImage(struct)) {
            return false;
        }

        IonValue contentTag = struct.b("content");
        if (contentTag == null) {
            IonValue contentList = struct.b("content_list");
            // Any string with visible text makes the node non-whitespace; otherwise a string that
            // is only whitespace makes it whitespace text. A missing content_list cannot reach
            // here, because getContentKind would already have reported EMPTY.
            boolean sawWhitespace = false;
            for (IonValue v : (IonList) contentList) {
                if (v.p() != IonType.STRING) {
                    continue;
                }
                String text = ((IonString) v).a();
                String s = text.trim();
                if (s.length() > 0) {
                    return false;
                }
                sawWhitespace = true;
            }

            return sawWhitespace;
        }

        // A content value that is not a string throws ClassCastException.
        String text = ((IonString) contentTag).a();
        String s = text.trim();
        if (s.length() > 0) {
            return false;
        }

        return true;
    }

    /**
     * List and list_item symbols that contain nothing.
     *
     * @param struct the struct to test
     * @return true if the list has no content or only blank children
     */
    public boolean isEmptyList(IonStruct struct) {
        if (getContentType(struct) != ContentType.LIST
                && getContentType(struct) != ContentType.LIST_ITEM) {
            return false;
        }

        if (getContentKind(struct) == ContentKind.EMPTY) {
            return true;
        }

        if (getContentKind(struct) != ContentKind.CONTENT_LIST) {
            return false;
        }

        List<IonStruct> l = getContentList(struct);
        for (IonStruct e : l) {
            if (isBlank(e)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Test whether any image is completely blank by checking the background_image is empty
     * and the dimensions of the image.
     *
     * @param struct the struct to be tested for image blankness
     * @return false if the supplied struct has a background image, has no styles, or has a style
     *         whose present width and height are all greater than zero
     */
    public boolean isEmptyImage(IonStruct struct) {
        if (getContentType(struct) != ContentType.IMAGE) {
            return false;
        }

        if (hasBackgroundImage(struct)) {
            return false;
        }

        List<IonStruct> styles = new ArrayList<IonStruct>();
        collectStyles(struct, styles);
        if (styles.size() == 0) {
            return false;
        }

        for (IonStruct style : styles) {
            IonValue widthValue = style.b("width");
            IonValue heightValue = style.b("height");

            double heightDouble = 0.0;
            double widthDouble = 0.0;
            if (widthValue != null) {
                widthDouble = toNumber(widthValue);
            }

            if (heightValue != null) {
                heightDouble = toNumber(heightValue);
            }

            // A style with a zero or non-numeric width or height that is present is skipped. A
            // style with neither width nor height counts as visible, so it returns false.
            if ((widthValue != null && !(widthDouble > 0.0))
                    || (heightValue != null && !(heightDouble > 0.0))) {
                continue;
            }

            return false;
        }

        // Reached only when every style has a non-positive width or height.
        return true;
    }

    /**
     * Return the struct representing the style element for the supplied struct.
     * If the style is a symbol, find the corresponding style.
     *
     * @param struct  The struct containing the style element
     * @return The struct representing the style element; null if none
     */
    public IonStruct resolveStyle(IonStruct struct) {
        if (struct == null) {
            return null;
        }

        IonStruct style = null;
        IonValue styleValue = struct.b("style");
        if (styleValue == null) {
            return null;
        }

        if (styleValue.p() == IonType.STRUCT) {
            // Style is defined in the content
            style = (IonStruct) styleValue;
        } else if (styleValue.p() == IonType.SYMBOL) {
            // Look up the style by name from the sections
            IonSymbol s = (IonSymbol) styleValue;
            // The named style must exist among the style fragments; if none is found, the lookup
            // is expected to fail rather than return null.
            style = (IonStruct) styleContext.getFragments().get(Fragment.Type.STYLE, s.a()).getValue();
        }
        return style;
    }

    /**
     * Collect the single struct representing the style element for a struct.
     * If a style event list exists, the style of each event is collected instead.
     *
     * @param struct The struct containing all style elements
     * @param styles List to contain all styles
     */
    public void collectStyles(IonStruct struct, List<IonStruct> styles) {
        IonValue styleEventList = struct.b("style_events");
        if (styleEventList != null) {
            // STYLE EVENTS
            IonList slist = (IonList) styleEventList;
            // Each style event entry must be a struct; its own "style" field is resolved, not the
            // event itself.
            for (IonValue styleStruct : slist) {
                IonStruct style = resolveStyle((IonStruct) styleStruct);
                if (style != null) {
                    styles.add(style);
                }
            }
        } else {
            IonStruct style = resolveStyle(struct);
            if (style != null) {
                styles.add(style);
            }
        }
    }

    /**
     * Collect all the struct style elements for each child node and
     * collect all the event styles, including the typical "style" elements.
     *
     * @param tree All style elements
     * @param styles List to contain all styles
     */
    public void collectAllStyles(IonValue tree, List<IonStruct> styles) {

        List<IonStruct> styleStructs = new ArrayList<IonStruct>();
        // Node styles come first and event styles after. A node that appears in both places
        // contributes its style twice, and duplicates are kept.
        structCollector.collect(tree, styleStructs);

        List<IonValue> styleEventLists = new ArrayList<IonValue>();
        nodeSearcher.findAll(tree, "style_events", styleEventLists);

        for (IonStruct node : styleStructs) {
            IonStruct style = resolveStyle(node);
            if (style != null) {
                styles.add(style);
            }
        }

        for (IonValue events : styleEventLists) {
            for (IonValue styleStruct : (IonList) events) {
                IonStruct style = resolveStyle((IonStruct) styleStruct);
                if (style != null) {
                    styles.add(style);
                }
            }
        }
    }

    /**
     * Collect the property map for a struct. If there are multiple style elements
     * (from style events), the properties from each style are mapped in the order
     * of the style. Finally, all properties for the style element belonging to the
     * top level struct are mapped.
     *
     * @param struct The struct containing properties
     * @param styleProperties Map to contain the properties
     */
    public void collectPropertyMap(IonStruct struct, Map<StylePropertyKey,
            IonValue> styleProperties) {

        // Map properties for style events and top level element
        List<IonStruct> styles = new ArrayList<IonStruct>();
        collectStyles(struct, styles);
        for (IonStruct style : styles) {
            putProperties(style, styleProperties);
        }
        // The node's own fields go in last, so they override any same-named property from its
        // styles.
        putProperties(struct, styleProperties);
    }

    /**
     * Adds properties, defined by the style struct, mapped to the property values.
     * If a property is listed twice, only the last value is present from the property map.
     *
     * @param styleStruct The struct containing all properties
     * @param styleProperties The property map to contain the properties
     */
    public void putProperties(IonStruct styleStruct, Map<StylePropertyKey, IonValue> styleProperties) {

        for (IonValue key : styleStruct) {
            // Field names with no known StylePropertyKey are skipped.
            StylePropertyKey type = StylePropertyKey.getTypeForString(key.r());
            if (type != null) {
                styleProperties.put(type, key);
            }
        }
    }

    /**
     * Collect the set of properties for a struct. If there are multiple style elements
     * (from style events), all the properties from every style element are included.
     * Finally, all properties for the style element belonging to the top level struct are added.
     *
     * @param struct The struct containing properties
     * @param styleProperties Set to contain the properties
     */
    public void collectPropertySet(IonStruct struct, Set<StylePropertyKey> styleProperties) {

        // Map properties for style events and top level element
        List<IonStruct> styles = new ArrayList<IonStruct>();
        collectStyles(struct, styles);
        for (IonStruct style : styles) {
            addProperties(style, styleProperties);
        }
        addProperties(struct, styleProperties);
    }

    /**
     * Add the set of properties, defined by the style struct, to a provided set.
     *
     * @param styleStruct The struct containing properties
     * @param styleProperties The Set to contain the properties
     */
    public void addProperties(IonStruct styleStruct, Set<StylePropertyKey> styleProperties) {

        for (IonValue key : styleStruct) {
            StylePropertyKey type = StylePropertyKey.getTypeForString(key.r());
            if (type != null) {
                styleProperties.add(type);
            }
        }
    }

    /**
     * Returns the content type for the supplied struct.
     *
     * @param struct  the struct whose type we'd like to resolve
     * @return the ContentType object representing the type specified by the supplied struct
     */
    public ContentType getContentType(IonStruct struct) {
        IonSymbol symbol = (IonSymbol) struct.b("type");
        ContentType type = ContentType.getTypeForString(symbol.a());

        return type;
    }

    /**
     * Returns the content kind for the supplied struct.
     *
     * @param struct  the struct whose content kind we'd like to resolve
     * @return the ContentKind object representing the content kind specified by the supplied struct
     */
    public ContentKind getContentKind(IonStruct struct) {
        // get potential content types

        IonValue content = struct.b("content");
        IonValue contentList = struct.b("content_list");

        // content_list takes precedence over content when both are present.
        if (contentList != null) {
            // content_list exists, but may be empty

            // test for emptiness
            if (((IonList) contentList).size() == 0) {
                return ContentKind.EMPTY;
            }

            // any struct child makes it a content list
            for (IonValue child : (IonList) contentList) {
                if (child.p() == IonType.STRUCT) {
                    return ContentKind.CONTENT_LIST;
                }
            }
            // A non-empty list holding only scalars, such as strings, counts as plain content.
            return ContentKind.CONTENT;
        } else if (content != null) {
            return ContentKind.CONTENT;
        }
        return ContentKind.EMPTY;
    }

    /**
     * Collects and returns the structs within the content list of the supplied struct.
     *
     * @param struct the struct whose content list we'd like
     * @return a list containing the contents of the supplied struct
     */
    public List<IonStruct> getContentList(IonStruct struct) {
        List<IonStruct> list = new ArrayList<IonStruct>();
        if (struct.b("content_list") != null) {
            structCollector.collect(struct.b("content_list"), list);
        }
        return list;
    }

    /**
     * Determines if a left or right padding greater than zero is present.
     *
     * @param struct the struct containing padding fields and values
     * @return true if padding is present
     */
    public boolean hasPadding(IonStruct struct) {
        //collect styles
        List<IonStruct> styles = new ArrayList<IonStruct>();
        collectStyles(struct, styles);
        //if no styles, abort blank cell padding checks
        if (styles.size() == 0) {
            return false;
        }
        //check styles for blank cell padding
        for (IonStruct style : styles) {
            IonValue leftPaddingVal = style.b("padding_left");
            IonValue rightPaddingVal = style.b("padding_right");
            // Missing padding reads as 0, so only a positive left or right value counts.
            double leftValue = toNumber(leftPaddingVal);
            double rightValue = toNumber(rightPaddingVal);
            //any positive padding counts
            if (leftValue > 0 || rightValue > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Extract a double value from an Ion structure or value.
     *
     * @param field The struct or value
     * @return The value as a double
     */
    public double toNumber(IonValue field) {

        if (field != null && field.p() == IonType.STRUCT) {
            // A struct value such as a measurement with a unit is read from its "value" field; a
            // struct without one yields 0.
            field = ((IonStruct) field).b("value");
        }
        return readNumber(field);
    }

    private double readNumber(IonValue field) {
        if (field != null && field.p() == IonType.FLOAT) {
            return ((IonFloat) field).b();
        }
        if (field != null && field.p() == IonType.DECIMAL) {
            return ((IonDecimal) field).b();
        }
        if (field != null && field.p() == IonType.INT) {
            return ((IonInt) field).a();
        }
        // Null, symbols, strings and any other type read as 0.0, which callers treat as zero size
        // or no weight.
        return 0.0;
    }

}

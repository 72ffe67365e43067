package com.amazon.content.table;

import com.amazon.book.context.BookContext;
import com.amazon.content.FieldFinder;
import com.amazon.content.StructCollector;
import com.amazon.content.table.ContentTypes.ContentType;
import com.amazon.content.table.StyleProperties.StylePropertyKey;
import com.amazon.y.IonBool;
import com.amazon.y.IonInt;
import com.amazon.y.IonList;
import com.amazon.y.IonStruct;
import com.amazon.y.IonSymbol;
import com.amazon.y.IonType;
import com.amazon.y.IonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses and inspects the necessary content and style elements to construct table border traits.
 *
 */
public class TableBorderDetector {

    private static final FieldFinder nodeSearcher = new FieldFinder();
    private static final StructCollector structCollector = new StructCollector();
    private StyleResolver styleResolver;

    private BookContext styleContext;

    // Styles resolved from the whole table struct
    private List<IonStruct> topLevelStyles = new ArrayList<IonStruct>();
    // Styles resolved from the table's content list
    private List<IonStruct> tableRows = new ArrayList<IonStruct>();

    private TableModel tableModel;

    /**
     * Index-aligned with borderStyleProperties: hasBorder pairs entry i of each list, so both
     * lists must keep the same length and order. The four radius keys sit at the same positions in
     * both lists, so a radius style entry is weighed by its own radius value.
     */
    private static final List<StylePropertyKey> borderWeightProperties = Collections
            .<StylePropertyKey>unmodifiableList(new ArrayList<StylePropertyKey>() {
                {
                    add(StylePropertyKey.BORDER_WEIGHT);
                    add(StylePropertyKey.BORDER_WEIGHT_LEFT);
                    add(StylePropertyKey.BORDER_WEIGHT_RIGHT);
                    add(StylePropertyKey.BORDER_WEIGHT_BOTTOM);
                    add(StylePropertyKey.BORDER_WEIGHT_TOP);
                    add(StylePropertyKey.BORDER_RADIUS_BOTTOM_LEFT);
                    add(StylePropertyKey.BORDER_RADIUS_BOTTOM_RIGHT);
                    add(StylePropertyKey.BORDER_RADIUS_TOP_LEFT);
                    add(StylePropertyKey.BORDER_RADIUS_TOP_RIGHT);
                    add(StylePropertyKey.OUTLINE_WEIGHT);
                }
            });

    /**
     * A key found here decides hasBorder; if the weight key at the same index is absent, the
     * border counts as present.
     */
    private static final List<StylePropertyKey> borderStyleProperties = Collections
            .<StylePropertyKey>unmodifiableList(new ArrayList<StylePropertyKey>() {
                {
                    add(StylePropertyKey.BORDER_STYLE);
                    add(StylePropertyKey.BORDER_STYLE_LEFT);
                    add(StylePropertyKey.BORDER_STYLE_RIGHT);
                    add(StylePropertyKey.BORDER_STYLE_BOTTOM);
                    add(StylePropertyKey.BORDER_STYLE_TOP);
                    add(StylePropertyKey.BORDER_RADIUS_BOTTOM_LEFT);
                    add(StylePropertyKey.BORDER_RADIUS_BOTTOM_RIGHT);
                    add(StylePropertyKey.BORDER_RADIUS_TOP_LEFT);
                    add(StylePropertyKey.BORDER_RADIUS_TOP_RIGHT);
                    add(StylePropertyKey.OUTLINE_STYLE);
                }
            });

    /**
     * Unlike the other property lists this one is per instance, not static. Outline style and
     * weight also appear here, so an outline alone qualifies an image for the decoration trait.
     */
    private final List<StylePropertyKey> decorationProperties =
            Collections.<StylePropertyKey>unmodifiableList(new ArrayList<StylePropertyKey>() {
                {
                    add(StylePropertyKey.SHADOWS);
                    add(StylePropertyKey.SIZING_BOUNDS);
                    add(StylePropertyKey.OUTLINE_COLOR);
                    add(StylePropertyKey.OUTLINE_OFFSET);
                    add(StylePropertyKey.OUTLINE_STYLE);
                    add(StylePropertyKey.OUTLINE_WEIGHT);
                }
            });

    private static final List<StylePropertyKey> borderSpacingProperties = Collections
            .<StylePropertyKey>unmodifiableList(new ArrayList<StylePropertyKey>() {
                {
                    add(StylePropertyKey.BORDER_SPACING_HORIZONTAL);
                    add(StylePropertyKey.BORDER_SPACING_VERTICAL);
                }
            });

    /**
     * Creates a {@link TableBorderDetector} instance to populate border detection traits.
     *
     * @param tableModel  the model, which receives the detail traits
     * @param styleContext  the style context for retrieval of style detail information
     */
    TableBorderDetector(TableModel tableModel, BookContext styleContext) {
        this.styleContext = styleContext;
        this.tableModel = tableModel;
        this.styleResolver = new StyleResolver(this.styleContext);
    }

    /**
     * Extracts all table details related to borders.
     */
    public void detectBorders() {
        // Collection runs first because the rowspan, colspan and background image checks read the
        // lists it fills; later steps also read traits set by earlier steps, so the order matters.
        collectTableElements();
        checkCellBorders();
        checkTableBorder();
        checkSymbolFlags();
        checkRowBorders();
        // The aggregate check reads the cell, table, horizontal rule and row traits, so it must
        // run after all four of those checks.
        checkAggregateBorder();
        // Border collapse must be detected before the double border check, which returns true as
        // soon as HAS_BORDER_COLLAPSE_TRUE is present.
        checkBorderCollapse();
        checkDoubleBorder();
        // Multiple columns reads the table, row and cell border traits, so it must stay after
        // those checks.
        checkMultipleColumns();
        checkEmptyColumnPadding();
        checkRowspan();
        checkBackgroundImage();
        checkShadowsSizingBounds();
        checkColspan();
        checkCaption();
    }

    /**
     * Returns the operating table model, which contains all table traits.
     *
     * @return the model containing table traits for this operating session.
     */
    public TableModel getTableModel() {
        return this.tableModel;
    }

    /**
     * Fills attributes containing table elements required by the rest of the border detection.
     */
    private void collectTableElements() {
        // tableRows gets styles from the content list only, while topLevelStyles also includes the
        // table struct's own style, so the two lists overlap for every nested node.
        IonStruct rootTableStruct = tableModel.getTableStruct();
        IonValue contentList = rootTableStruct.b("content_list");
        styleResolver.collectAllStyles(contentList, tableRows);
        styleResolver.collectAllStyles(rootTableStruct, topLevelStyles);
    }

    /**
     * Determines if at least one style found within the table rows contains a border.
     * If so, adds {@link TableTrait#ATLEAST_A_CELL_HAS_BORDER} to the list.
     */
    private void checkCellBorders() {
        List<IonStruct> rowNodes = new ArrayList<IonStruct>();
        // Row search stops descending at each table_row, so rows nested inside a row are not
        // collected separately; the cell styles come from each row's content_list.
        styleResolver.collectTableRows(tableModel.getTableStruct(), rowNodes);

        List<IonStruct> cellNodes = new ArrayList<IonStruct>();
        for (IonStruct struct : rowNodes) {
            styleResolver.collectAllStyles(struct.b("content_list"), cellNodes);
        }
        for (IonStruct cell : cellNodes) {
            // The first bordered cell is enough; the trait is added once and the scan stops.
            if (hasBorder(cell)) {
                tableModel.addTrait(TableTrait.ATLEAST_A_CELL_HAS_BORDER);
                return;
            }
        }
    }

    /**
     * Determines if the table has a border. If so, adds {@link TableTrait#HAS_TABLE_BORDER}
     * to the feature detection list.
     */
    private void checkTableBorder() {
        IonStruct tableStruct = tableModel.getTableStruct();
        IonStruct resolvedTableStyle = styleResolver.resolveStyle(tableStruct);
        if (hasBorder(resolvedTableStyle)) {
            tableModel.addTrait(TableTrait.HAS_TABLE_BORDER);
        }
    }

    /**
     * Determines if the values of a symbol struct field are contained in a set of enum mapped values.
     * If so, adds the enum mapped value for that symbol to feature detection list.
     */
    private void checkSymbolFlags() {
        IonStruct tableStruct = tableModel.getTableStruct();
        List<IonValue> typeNodes = new ArrayList<IonValue>();
        // Every "type" field under the content list is examined, at any depth. Non-symbol values
        // are ignored; a node can match only one of the four names, but several traits can be
        // added across nodes.
        nodeSearcher.findAll(tableStruct.b("content_list"), "type",
                typeNodes);
        for (IonValue node : typeNodes) {
            switch (node.p()) {
            case SYMBOL:
                if (((IonSymbol) node).a().equals("horizontal_rule")) {
                    tableModel.addTrait(TableTrait.HAS_HORIZONTAL_RULE);
                }
                if (((IonSymbol) node).a().equals("header")) {
                    tableModel.addTrait(TableTrait.HAS_TABLE_HEADER_CONTAINER);
                }
                if (((IonSymbol) node).a().equals("footer")) {
                    tableModel.addTrait(TableTrait.HAS_TABLE_FOOTER_CONTAINER);
                }
                if (((IonSymbol) node).a().equals("image")) {
                    tableModel.addTrait(TableTrait.HAS_IMAGE);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Gets all structs of the table struct.
     * For every node whose type is table_row
     * and whose style contains a border, a feature trait is recorded.
     */
    private void checkRowBorders() {
        IonStruct tableStruct = tableModel.getTableStruct();
        List<IonStruct> rowNodes = new ArrayList<IonStruct>();
        structCollector.collect(tableStruct, rowNodes);
        for (IonStruct struct : rowNodes) {
            // Every collected struct is assumed to have a symbol "type" field; a struct without
            // one, or with a non-symbol type, fails here.
            IonValue typeNode = struct.b("type");
            if (((IonSymbol) typeNode).a().equals("table_row")) {
                if (hasBorder(styleResolver.resolveStyle(struct))) {
                    tableModel.addTrait(TableTrait.HAS_TABLE_ROW_BORDER);
                    return;
                }
            }
        }
    }

    /**
     * Checks if a style struct declares a border with a non-zero weight.
     */
    private boolean hasBorder(IonStruct struct) {
        // A struct with no resolvable style arrives as null and counts as having no border.
        if (struct == null) {
            return false;
        }
        Set<StylePropertyKey> styleFields = new HashSet<StylePropertyKey>();
        styleResolver.addProperties(struct, styleFields);
        // The first style key found in list order decides the result, so a later side with a
        // non-zero weight is never checked. For example, if BORDER_STYLE is present with
        // BORDER_WEIGHT 0, the method returns false even when BORDER_STYLE_LEFT has a weight of 2.
        for (int i = 0; i < borderStyleProperties.size(); i++) {
            StylePropertyKey borderStyleTarget = borderStyleProperties.get(i);
            StylePropertyKey borderWeightTarget = borderWeightProperties.get(i);
            if (styleFields.contains(borderStyleTarget)) {
                if (styleFields.contains(borderWeightTarget)) {
                    // The weight is read from this struct by the key's string form; a
                    // struct-valued weight is unwrapped to its "value" field by toNumber.
                    IonValue weightValue = struct.b(borderWeightTarget.toString());
                    double weight = styleResolver.toNumber(weightValue);
                    // Any non-zero weight, including a negative one, counts as a border.
                    return weight != 0.0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if any supported table borders are present, in which case the HAS_BORDER trait is set.
     */
    private void checkAggregateBorder() {
        if (tableModel.hasTrait(TableTrait.ATLEAST_A_CELL_HAS_BORDER)
                || tableModel.hasTrait(TableTrait.HAS_TABLE_BORDER)
                || tableModel.hasTrait(TableTrait.HAS_HORIZONTAL_RULE)
                || tableModel.hasTrait(TableTrait.HAS_TABLE_ROW_BORDER)) {
            tableModel.addTrait(TableTrait.HAS_BORDER);
        }
    }

    /**
     * Sets the double border trait when a double border is detected.
     */
    private void checkDoubleBorder() {
        if (isDoubleBorder()) {
            tableModel.addTrait(TableTrait.HAS_DOUBLE_BORDER);
        }
    }

    /**
     * Determines if the table has a border that is surrounded by another border.
     */
    private boolean isDoubleBorder() {

        // Borders are nested within row cell
        if ((tableModel.hasTrait(TableTrait.HAS_TABLE_ROW_BORDER)
                && tableModel.hasTrait(TableTrait.HAS_TABLE_BORDER))
                || (tableModel.hasTrait(TableTrait.HAS_TABLE_ROW_BORDER)
                && tableModel.hasTrait(TableTrait.ATLEAST_A_CELL_HAS_BORDER))) {
            return true;
        }

        // Borders are nested within a single table cell
        if (tableModel.hasTrait(TableTrait.HAS_TABLE_BORDER)
                && tableModel.hasTrait(TableTrait.ATLEAST_A_CELL_HAS_BORDER)) {

            // Collapsed borders with both table and cell borders always count as double.
            if (tableModel.hasTrait(TableTrait.HAS_BORDER_COLLAPSE_TRUE)) {
                return true;
            }
            IonStruct tableStruct = tableModel.getTableStruct();
            Map<StylePropertyKey, IonValue> styleMap = new HashMap<StylePropertyKey, IonValue>();
            styleResolver.collectPropertyMap(tableStruct, styleMap);
            for (Map.Entry<StylePropertyKey, IonValue> entry : styleMap.entrySet()) {
                for (StylePropertyKey borderSpacingProperty : borderSpacingProperties) {
                    // Any border spacing key with a numeric value of zero, or a non-numeric value,
                    // which toNumber reads as 0, makes the borders touch and counts as double.
                    if (entry.getKey() == borderSpacingProperty) {
                        double number = styleResolver.toNumber(entry.getValue());
                        if (number == 0) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        return false;
    }

    /**
     * Populate to trait list the {@link TableTrait#HAS_MULTIPLE_COLUMNS_WITH_BORDERS} field if the table has multiple
     * columns and any border.
     */
    private void checkMultipleColumns() {
        if (hasMultipleColumns()) {
            tableModel.addTrait(TableTrait.HAS_MULTIPLE_COLUMNS_WITH_BORDERS);
        }
    }

    /**
     * Determines if the table has more than one column and any border.
     *
     * @return true if the table has more than one column and any border
     */
    private boolean hasMultipleColumns() {
        // An empty column list and a single column both fail here.
        if (tableModel.getColumns().size() > 1 && hasAnyTableBorder()) {
            return true;
        }
        return false;
    }

    /**
     * Determines if the table has any border.
     *
     * @return true if the table has any border.
     */
    private boolean hasAnyTableBorder() {
        return tableModel.hasTrait(TableTrait.HAS_TABLE_BORDER)
                || tableModel.hasTrait(TableTrait.HAS_TABLE_ROW_BORDER)
                || tableModel.hasTrait(TableTrait.ATLEAST_A_CELL_HAS_BORDER);
    }

    /**
     * Adds to the features set {@link TableTrait#HAS_EMPTY_COLUMN_WITH_PADDING} if there is
     * at least one column containing only empty cells, at least one of which has padding.
     */
    private void checkEmptyColumnPadding() {
        if (hasEmptyColumnWithPadding()) {
            tableModel.addTrait(TableTrait.HAS_EMPTY_COLUMN_WITH_PADDING);
        }
    }

    /**
     * Determines if any column contains all empty cells and contains at least one
     * cell that has the padding_left or padding_right attribute
     */
    private boolean hasEmptyColumnWithPadding() {
        for (TableColumn column : tableModel.getColumns()) {
            // A column with no cells keeps emptyTrait true but never sets cellPaddedTrait, so it
            // does not match.
            boolean emptyTrait = true;
            boolean cellPaddedTrait = false;
            for (TableCell cell : column.getCells()) {
                // A populated cell means the column is not empty
                if (!cell.isEmpty()) {
                    // One populated cell disqualifies the column even if earlier empty cells were
                    // padded.
                    emptyTrait = false;
                    break;
                }

                if (cell.hasPadding()) {
                    cellPaddedTrait = true;
                }
            }

            if (emptyTrait && cellPaddedTrait) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds to the features set {@link TableTrait#HAS_ROWSPAN} if any collected style
     * has a row span greater than 1.
     */
    private void checkRowspan() {
        for (IonStruct rowNode : tableRows) {
            if (hasRowspan(rowNode)) {
                tableModel.addTrait(TableTrait.HAS_ROWSPAN);
                return;
            }
        }
    }

    /**
     * Determines if a supplied row contains any rowspan classification.
     */
    private boolean hasRowspan(IonStruct rowNode) {
        IonValue rowSpanValue = rowNode.b("table_row_span");

        int numSpans = 0;
        if (rowSpanValue != null) {
            // Any non-int value here throws ClassCastException; a span of 0 or a negative span
            // behaves like no span.
            numSpans = ((IonInt) rowSpanValue).a();
        }

        if (numSpans > 1) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the table contains collapsed borders and sets the appropriate
     * content rendering trait if so.
     */
    private void checkBorderCollapse() {
        IonStruct tableStruct = tableModel.getTableStruct();
        IonValue collapseValue = tableStruct.b("table_border_collapse");

        // A missing field means not collapsed; a non-bool value throws ClassCastException.
        if (collapseValue != null
                && ((IonBool) collapseValue).a()) {
            tableModel.addTrait(TableTrait.HAS_BORDER_COLLAPSE_TRUE);
        }
    }

    /**
     * Checks if the supplied list content contains the field background_image
     */
    private void checkBackgroundImage() {
        // Only the styles, not the nodes themselves, are checked for a background_image field.
        for (IonStruct struct : topLevelStyles) {
            if (hasBackgroundImage(struct)) {
                tableModel.addTrait(TableTrait.HAS_BACKGROUND_IMAGE);
                return;
            }
        }
    }

    private boolean hasBackgroundImage(IonStruct struct) {
        IonValue backgroundImage = struct.b("background_image");
        if (backgroundImage != null) {
            return true;
        }
        return false;
    }

    /**
     * Parse the supplied list contents, and set shadow, size and outline traits as necessary.
     */
    private void checkShadowsSizingBounds() {
        IonStruct tableStruct = tableModel.getTableStruct();
        List<IonStruct> allNodes = new ArrayList<IonStruct>();
        structCollector.collect(tableStruct, allNodes);
        for (IonStruct struct : allNodes) {
            IonValue imageField = struct.b("type");
            // A struct without a "type" field throws a NullPointerException here, unlike
            // checkRowBorders, which fails on the cast.
            if (imageField.p() == IonType.SYMBOL
                    && ((IonSymbol) imageField).a().equals("image")
                    && hasDecorationProperties(styleResolver.resolveStyle(struct))) {
                // The trait may be added once per matching image; the loop does not stop at the
                // first match.
                tableModel.addTrait(TableTrait.HAS_SHADOWS_SIZINGBOUNDS_OUTLINE_PROPERTIES);
            }
        }
    }

    /**
     * Check if the struct contains a shadow, sizing bounds or outline field.
     */
    private boolean hasDecorationProperties(IonStruct struct) {
        if (struct == null) {
            return false;
        }
        Iterator<IonValue> it = struct.iterator();
        while (it.hasNext()) {
            IonValue key = it.next();
            for (StylePropertyKey decorationProperty : decorationProperties) {
                // Matching is on the field name only; the field's value is ignored.
                if (key.r().equals(decorationProperty.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if any cell contains colspan and sets colspan rendering trait if so.
     */
    private void checkColspan() {
        for (IonStruct rowNode : tableRows) {
            if (hasColspan(rowNode)) {
                tableModel.addTrait(TableTrait.HAS_COLSPAN);
                return;
            }
        }
    }

    /**
     * Determines if this node contains the table_column_span field with value > 1
     *
     * @param rowNode the struct to check
     * @return true if column span > 1 and false otherwise
     */
    private boolean hasColspan(IonStruct rowNode) {
        IonValue colSpanValue = rowNode.b("table_column_span");

        int numSpans = 0;
        if (colSpanValue != null) {
            numSpans = ((IonInt) colSpanValue).a();
        }

        if (numSpans > 1) {
            return true;
        }

        return false;
    }

    /**
     * Checks if a text child of the table is classified as caption and sets appropriate trait.
     */
    private void checkCaption() {
        IonStruct tableStruct = tableModel.getTableStruct();
        // A table without a content_list makes the loop throw a NullPointerException; only direct
        // children are checked, not nested text.
        IonList contentList = (IonList) tableStruct.b("content_list");

        for (IonValue value : contentList) {
            if (value.p() == IonType.STRUCT) {
                IonStruct struct = (IonStruct) value;
                if (styleResolver.getContentType(struct) == ContentType.TEXT) {
                    IonValue classification = struct.b("yj.classification");
                    // A classification field that is not a symbol throws ClassCastException.
                    if ((classification != null) && ((IonSymbol) classification).a().equals("caption")) {
                        tableModel.addTrait(TableTrait.HAS_CAPTION);
                    }
                }
            }
        }
    }
}

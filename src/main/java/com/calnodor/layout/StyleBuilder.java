/*
 * Turns a node's resolved properties into one DocumentFormat in two stages. The key loop writes
 * most values straight into result, but some keys are only recorded: the join flags, the list id
 * and level, margin and scale, and the frame keys. These are combined after the loop in a fixed
 * order: alignment, join flags, list, frame, borders, absolute position, scale. That lets the
 * later steps override values that keys set. All working state lives in fields reset by build, so
 * one instance serves one build at a time. The frame style lasts only if some frame key created it
 * and applyTexture does not swap it for the default.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.NodeFinder;

/**
 * Builds an interned DocumentFormat from the resolved character properties of a node. Each key is first
 * offered to the helper appliers, then to the switch in build.
 */
class StyleBuilder
{
    /**
     * The six frame position keys that applyNumeric handles (x, y, their reference modes and
     * alignments); needsWrap looks for any of them on the paragraph or table before the node.
     */
    private static int[] PRIMARY_TAGS = 
    {
        1292,
        1302,
        1290,
        1320,
        1300,
        1330
    };
    /**
     * Keys needsWrap looks for on the first row of a preceding table; any one present keeps the
     * frame style from being reset.
     */
    private static int[] SECONDARY_TAGS = 
    {
        4170,
        4190,
        4180,
        4150,
        4200,
        4160
    };
    /**
     * Replaced on every build; the helper methods write into it directly.
     */
    private DocumentFormat result;
    /**
     * Tab-stop data filled by applyGradientStops and interned as the watermark.
     */
    private IndexSet sliceData;
    private Config2 source;
    private StyleContext context;
    /**
     * Set true at each build and cleared only by keys 1290 and 1292; applyTexture reads it.
     */
    private boolean autoWidth;
    /**
     * Border sides collected by applyTransform, interned as the footer after the loop even when no
     * side was set.
     */
    private Borders transformList;
    /**
     * margin and scale start from the defaults for keys 1420 and 1430 and are replaced by those
     * keys; applyTexture combines them into the frame's float mode.
     */
    private int margin;
    private int scale;

    StyleBuilder(StyleContext context, Config2 source)
    {
        this.context = context;
        this.source = source;
    }

    DocumentFormat build(ContainerNode node) throws Exception
    {
        CharProperties props = ElementConverter.resolveSpec(node, source);
        result = new DocumentFormat(context);
        transformList = new Borders(context, false);
        sliceData = new IndexSet(context, false);
        BorderStyle borderTmp = new BorderStyle(context, false);
        Spacing borderResult = new Spacing(context, false);
        // No frame style at the start: only keys that call ensureTitleFont(true) create one, and
        // applyTexture does nothing without it.
        result.setTitleFont(null);
        boolean opJoinLeft = false;
        boolean opJoinRight = false;
        autoWidth = true;
        margin = Codes.convert(((Integer)CharProperties.getDefault(1420)).intValue());
        scale = (Integer)CharProperties.getDefault(1430);
        AttributeBag styles = props;
        for (int j = 0; j < styles.getCount(); j++)
        {
            int key = styles.getKeyAt(j);
            Object value = styles.getValueAt(j);
            // A null value is skipped, leaving the field as an earlier key or its default set it.
            if (value == null) continue;
            if (applyNumeric(key, value) || 
                applyTransform(key, value) || 
                applyFlag(key, value) || 
                applyExtent(key, value, node)) continue;
            // Keys that no helper claims and that are not listed here are ignored.
            switch (key)
            {
                case 12 :
                case 14 :
                case 1125 :
                case 10010 :
                {
                    result.setCollated(true);
                    break;
                } 
                case 1000:
                {
                    result.setCopies(((Integer)value).intValue());
                    break;
                } 
                case 1020:
                {
                    result.setDpi(((Integer)value).intValue());
                    break;
                } 
                case 1022 :
                {
                    result.setOutline(((Boolean)value).booleanValue());
                    break;
                } 
                case 1040:
                {
                    result.setItalic(((Boolean)value).booleanValue());
                    break;
                } 
                case 1050 :
                {
                    result.setUnderline(((Boolean)value).booleanValue());
                    break;
                } 
                case 1060 :
                {
                    result.setStrikethrough(((Boolean)value).booleanValue());
                    break;
                } 
                case 1080 :
                {
                    result.setHighlight(((Boolean)value).booleanValue());
                    break;
                } 
                // Keys 1110 and 1120 fill the right and top fields of borderResult, which
                // applyShadow reads as list level and list id.
                case 1110 :
                {
                    borderResult.setRight(((Integer)value).intValue());
                    break;
                } 
                case 1120 :
                {
                    borderResult.setTop(((Integer)value).intValue());
                    break;
                } 
                case 1130 :
                {
                    result.setBold(((Boolean)value).booleanValue());
                    break;
                } 
                case 1140:
                {
                    applyGradientStops(value);
                    break;
                } 
                case 1200 :
                {
                    result.setPageHeight(Codes.convert(((Integer)value).intValue()));
                    break;
                } 
                // Only recorded here; applyInfinityFlags applies the join flags after the loop, so
                // they override keys 1200 and 1220 whatever their order in the bag.
                case 1210            :
                {
                    opJoinLeft = (Boolean)value;
                    break;
                } 
                case 1220             :
                {
                    result.setPageCount(Codes.convert(((Integer)value).intValue()));
                    break;
                } 
                case 1230 :
                {
                    opJoinRight = (Boolean)value;
                    break;
                } 
                case 1280 :
                {
                    result.setRotation(((Integer)value).intValue());
                    break;
                } 
                case 1410 :
                {
                    result.setKeepLines(((Boolean)value).booleanValue());
                    break;
                } 
                // borderTmp is reused; interning it gives the header a shared value built from the
                // fill's colours and pattern.
                case 1460:
                {
                    FillSpec arg = (FillSpec)value;
                    borderTmp.setStartColor(ElementConverter.normalizeColor(arg.getForeColor()));
                    borderTmp.setEndColor(ElementConverter.normalizeColor(arg.getBackColor()));
                    borderTmp.setWidth(arg.getPattern());
                    result.setHeader(BorderStyle.intern(borderTmp));
                    break;
                } 
                case 1470 :
                {
                    result.setShadow(((Boolean)value).booleanValue());
                    break;
                }
                // Key 1650 sets the same two fields as the two line spacing keys below, so
                // whichever comes later in the bag wins.
                case 1650:
                {
                    LineSpacing arg = (LineSpacing)value;
                    result.setMarginLeft(Codes.convert(arg.getWidth()));
                    result.setPageWidth(arg.getHeight());
                    break;
                }
                // The readers store the line spacing as its value (1180) and rule (1190) apart.
                case ParagraphBox.LINE_SPACING:
                    result.setMarginLeft(Codes.convert(((Integer) value).intValue()));
                    break;
                case ParagraphBox.LINE_SPACING_RULE:
                    result.setPageWidth(((Integer) value).intValue());
                    break;
            }
        }
        // Runs after the loop and, when a level effect is found, replaces the dpi set by key 1020.
        applyAlignment(result, node);
        applyInfinityFlags(node, opJoinLeft, opJoinRight);
        applyShadow(node, borderResult);
        applyTexture(node, props);
        result.setFooter(Borders.intern(transformList));
        result.setAbsolute(isAbsolute(node));
        result.setScale(PageMetrics.getScale(node));
        return result;
    }

    /**
     * 1150 and 1160 write only while their field is still 0, and 1170 only while autoFit is off.
     * 1155, 1165 and 1175 overwrite whenever their value is non-zero, so a non-zero value from one
     * of them wins in either order.
     */
    private boolean applyExtent(int key, Object value, ContainerNode node) throws Exception
    {
        switch (key)
        {
            case 1150 :
            {
                if (result.getColumnHeight() == 0)
                {
                    result.setColumnHeight(Codes.convert(((Integer)value).intValue()));
                }
                break;
            } 
            case 1155 :
            {
                if (((Integer)value).intValue() != 0)
                {
                    int baseWidth = PageUnits.pageWidth(node.getDocument());
                    // A percentage of the page width, with integer division before conversion: a
                    // width of 12000 and a value of 25 give Codes.convert(3000).
                    result.setColumnHeight(Codes.convert(baseWidth * ((Integer)value).intValue() / 100));
                }
                break;
            } 
            case 1160 :
            {
                if (result.getColumnWidth() == 0)
                {
                    result.setColumnWidth(Codes.convert(((Integer)value).intValue()));
                }
                break;
            } 
            case 1165 :
            {
                if (((Integer)value).intValue() != 0)
                {
                    int baseWidth = PageUnits.pageWidth(node.getDocument());
                    result.setColumnWidth(Codes.convert(baseWidth * ((Integer)value).intValue() / 100));
                    result.setVertical(true);
                }
                break;
            } 
            case 1170 :
            {
                if (result.isAutoFit()) break;
                result.setLineCount(Codes.convert(((Integer)value).intValue()));
                break;
            } 
            case 1175 :
            {
                if (((Integer)value).intValue() != 0)
                {
                    // Stored without conversion, unlike key 1170, and setting autoFit then blocks
                    // any later 1170.
                    result.setLineCount(((Integer)value).intValue());
                    result.setAutoFit(true);
                }
                break;
            } 
            case 1592 :
            {
                result.setMarginTop(Codes.convert(((Integer)value).intValue()));
                break;
            } 
            case 1593:
            {
                result.setMarginBottom(Codes.convert(((Integer)value).intValue()));
                break;
            } 
            default : return false;
        }
        return true;
    }

    /**
     * Claims the boolean keys that map one to one onto format flags.
     */
    private boolean applyFlag(int key, Object value)
    {
        switch (key)
        {
            case 1070  :
            {
                result.setSmallCaps(((Boolean)value).booleanValue());
                break;
            } 
            case 1090:
            {
                result.setAllCaps(((Boolean)value).booleanValue());
                break;
            } 
            case 1240 :
            {
                result.setWrap(((Boolean)value).booleanValue());
                break;
            } 
            case 1250   :
            {
                result.setJustify(((Boolean)value).booleanValue());
                break;
            } 
            case 1260          :
            {
                result.setKeepTogether(((Boolean)value).booleanValue());
                break;
            } 
            case 1560 :
            {
                result.setHyphenate(((Boolean)value).booleanValue());
                break;
            } 
            default : return false;
        }
        return true;
    }

    /**
     * Claims the frame keys. Every case except 1420 and 1430 writes into the frame style and so
     * creates it, which is what later lets applyTexture run.
     */
    private boolean applyNumeric(int key, Object value)
    {
        switch (key)
        {
            case 1290               :
            {
                autoWidth = false;
                // What the frame's x is measured from (FloaterBase.getSpanMode: 0 margin, 1 page, 2 column).
                result.ensureTitleFont(true).setWidthMode(((Integer)value).intValue());
                break;
            } 
            case 1292             :
            {
                autoWidth = false;
                // The frame's x (FloaterBase.computeStartWithOffset adds the padding).
                result.ensureTitleFont(true).setPadding(Codes.convert(((Integer)value).intValue()));
                break;
            } 
            case 1300:
            {
                // What the frame's y is measured from (FloaterBase.computeRelativeBoundsValue: 0 margin, 1 page, 2 paragraph).
                result.ensureTitleFont(true).setHeightMode(((Integer)value).intValue());
                break;
            } 
            case 1302:
            {
                // The frame's y (FloaterBase.computeEndWithOffset adds it, FloatStyle.getVerticalPadding).
                result.ensureTitleFont(true).setOffsetX(Codes.convert(((Integer)value).intValue()));
                break;
            } 
            case 1310:
            {
                // Zero and negative values are all replaced by Integer.MIN_VALUE, so they convert
                // to the same clear mode.
                if (((Integer)value).intValue() <= 0)
                {
                    value = Integer.MIN_VALUE;
                }
                result.ensureTitleFont(true).setClearMode(Codes.convert(((Integer)value).intValue()));
                break;
            } 
            case 1320         :
            {
                // The frame's x alignment (0 left ... 4 outside) as FloaterBase.getFloatMode reads the wrap mode (1 left, 2 centre, 3 right, 4 inside, 5 outside).
                result.ensureTitleFont(true).setWrapMode(((Integer)value).intValue() + 1);
                break;
            } 
            case 1330            :
            {
                // The frame's y alignment (1 top, 2 centre, 3 bottom, 4 inside, 5 outside), which FloaterBase.computeEndWithOffset reads.
                result.ensureTitleFont(true).setVerticalAlign(((Integer)value).intValue());
                break;
            } 
            case 1340             :
            {
                result.ensureTitleFont(true).setDisplayMode(((Integer)value).intValue());
                break;
            } 
            case 1420           :
            {
                margin =(Integer)value;
                break;
            } 
            case 1430            :
            {
                scale =(Integer)value;
                break;
            } 
            case 1480               :
            {
                result.ensureTitleFont(true).setDirection(((Integer)value).intValue());
                break;
            } 
            case 1490               :
            {
                int conv = Codes.convert(((Integer)value).intValue());
                result.ensureTitleFont(true).setMinWidth(conv);
                break;
            } 
            case 1500              :
            {
                int conv = Codes.convert(((Integer)value).intValue());
                result.ensureTitleFont(true).setOffsetY(conv);
                break;
            } 
            default : return false;
        }
        return true;
    }

    private void applyInfinityFlags(ContainerNode node, boolean opJoinLeft, boolean opJoinRight)
    {
        // With the primary option set, the join flags are dropped and keys 1200 and 1220 keep
        // their values.
        if (node.getDocument().getOptions().isPrimary()) return;
        if (opJoinLeft)
        {
            result.setPageHeight(Integer.MIN_VALUE);
        }
        if (opJoinRight)
        {
            result.setPageCount(Integer.MIN_VALUE);
        }
    }

    /**
     * The top value selects a list and the right value selects a level. Those values are then
     * replaced by the level's indent and its converted width. A top of zero means there is no
     * list, and nothing is stored.
     */
    private void applyShadow(ContainerNode node, Spacing list)
    {
        if (list.getTop() == 0) return;
        ListLevel lvl = node.getDocument().getLists().getById(list.getTop()).getListDefinition().getLevel(list.getRight());
        list.setBottom(lvl.getLegacyIndent());
        list.setLeft(Codes.convert(lvl.getLegacySpace()));
        // The label is aligned as the paragraph's list level (its right field) says.
        result.setLabelAlignment(node.getDocument().getLists().getById(list.getTop()).getListDefinition().getLevel(list.getRight()).getAlignment());
        // Interned only when a list was selected; otherwise no background is set.
        result.setBackground(Spacing.intern(list));
    }

    private void applyTexture(ContainerNode node, CharProperties props) throws Exception
    {
        // No frame key was seen, so there is no frame style to finish.
        if (result.ensureTitleFont(false) == null) return;
        // Without flags, or when needsWrap holds, every frame key is discarded in favour of the
        // shared default style.
        if (!props.hasFlags() || needsWrap(node))
        {
            result.setTitleFont(DocumentFormat.defaultTitleFont);
            return;
        }
        // applyOffset runs before the float mode is set below, so it sees the float mode the frame
        // style had before.
        applyOffset(props.getPages(), result.ensureTitleFont(true));
        ElementConverter.normalizeAlignment(result.ensureTitleFont(true));
        // The frame's height (0 automatic, -n at least n): ColumnFloater.computeMaxSize reads it as the float mode.
        result.ensureTitleFont(true).setFloatMode(FloatStyle.computeExtent(margin, scale));
        result.ensureTitleFont(true).setVisible(!props.isWrapped());
        // autoWidth still true means neither 1290 nor 1292 was present; such a frame with
        // direction 1 gets a padding of 1.
        if (autoWidth && result.ensureTitleFont(true).getDirection() == 1)
        {
            result.ensureTitleFont(true).setPadding(1);
        }
        result.setTitleFont(FloatStyle.intern(result.ensureTitleFont(true)));
    }

    /**
     * True for a plain text element with children (ElementNode.isPlainText: a paragraph in a table
     * cell) whose root is not of type 3; under a root of type 3, true unless it is selected or the
     * node before it carries primary or secondary position keys. The first paragraph of its parent
     * has no node before it.
     */
    private static boolean needsWrap(ContainerNode node) throws Exception
    {
        if (node.getNodeType() != 8) return false;
        ElementNode element = (ElementNode)node;
        boolean isText = element.isPlainText() && element.hasChildren();
        if (!isText) return false;
        boolean isRoot = element.getRoot().getNodeType() == 3;
        if (!isRoot) return true;
        if (element.isSelected()) return false;
        ContainerNode prev = element.getPrevNode();
        if (prev == null) return true;
        if (prev.getNodeType() == 8)
        {
            boolean bin = containsPrimary(((ElementNode)prev).getProperties(9));
            if (bin) return false;
        }
        else if (prev.getNodeType() == 5)
        {
            Table layout = (Table)prev;
            boolean bin = containsPrimary(layout.getProperties().getAttributes());
            if (bin) return false;
            if(containsSecondary(layout.getFirstRow().getRowProperties())) return false;
        }
        return true;
    }

    private static boolean containsPrimary(CharProperties map)
    {
        return containsAny(map, PRIMARY_TAGS);
    }

    private static boolean containsSecondary(Config props)
    {
        return containsAny(props, SECONDARY_TAGS);
    }

    private static boolean containsAny(AttributeBag map, int[] keys)
    {
        for (int key : keys)
        {
            // A key whose value is null counts as absent.
            if (map.get(key) == null) continue;
            return true;
        }
        return false;
    }

    /**
     * Maps the five border keys to side indices (1370 to 0, 1360 to 1, 1380 to 2, 1350 to 3, 1390
     * to 4) and builds that side from the Edge value, with width and padding cast to float; any
     * other key returns false so the next applier can try it.
     */
    private boolean applyTransform(int key, Object value) throws Exception
    {
        int edge;
        switch (key)
        {
            case 1350        :
            {
                edge = 3;
                break;
            } 
            case 1360           :
            {
                edge = 1;
                break;
            } 
            case 1370       :
            {
                edge = 0;
                break;
            } 
            case 1380       :
            {
                edge = 2;
                break;
            } 
            case 1390         :
            {
                edge = 4;
                break;
            } 
            default : return false;
        }
        Edge edgeSpec = (Edge)value;
        transformList.setSide(edge, 
            Border.create(
            context, 
            (float)edgeSpec.getLineWidth(), 
            edgeSpec.getLineStyle(), 
            ElementConverter.toStyleColor(edgeSpec.getColor()), 
            (float)edgeSpec.getPadding(), 
            edgeSpec.hasShadow(), 
            edgeSpec.isFrame()));
        return true;
    }

    /**
     * The first pass counts the non-empty stops and records, as the sliceData index, the compacted
     * position of a stop that has an index; the second fills the arrays in the same order.
     * Example: stops A, empty, B (B with an index) give size 2, index 1 and arrays holding A then
     * B. When several stops have an index, the last one wins.
     */
    private void applyGradientStops(Object value)
    {
        TabStopList stops = (TabStopList)value;
        int size = 0;
        for (int j = 0; j < stops.getCount(); j++)
        {
            if (stops.get(j).isEmpty()) continue;
            if (stops.get(j).hasIndex())
            {
                sliceData.setIndex(size);
            }
            size++;
        }
        int[] fields = new int[size];
        int[] groups = new int[size];
        int[] order = new int[size];
        int index = 0;
        for (int j = 0; j < stops.getCount(); j++)
        {
            TabBuilder entry = stops.get(j);
            if (entry.isEmpty()) continue;
            // Positions are converted; alignment and leader are copied as they are.
            fields[index] = Codes.convert(entry.getPosition());
            groups[index] = entry.getAlignment();
            order[index] = entry.getLeader();
            index++;
        }
        sliceData.setFields(fields);
        sliceData.setGroups(groups);
        sliceData.setOrder(order);
        result.setWatermark(IndexSet.intern(sliceData));
    }

    /**
     * Sets dpi from the level effect of the text run that owns the node's element: level 3 gives
     * 0, level 4 gives 2, any other level 1. Nothing changes when no element, run or effect is
     * found, or when the element has entries for attribute 21.
     */
    private static void applyAlignment(DocumentFormat self, ContainerNode node)
    {
        ElementNode cn = NodeFinder.find(node, ElementNode.class);
        if (cn == null) return;
        if (cn.getAttribute(21, false).getCount() > 0) return;
        TextRun holder = NodeFinder.find(cn.getOwner(), TextRun.class);
        if (holder == null) return;
        LevelEffect effect = NodeFinder.find(holder.getEffect(), LevelEffect.class);
        if (effect == null) return;
        switch (effect.getLevel())
        {
            case 3:
            {
                self.setDpi(0);
                break;
            } 
            case 4:
            {
                self.setDpi(2);
                break;
            } 
            default:
            {
                self.setDpi(1);
                break;
            } 
        }
    }

    /**
     * Adjusts a frame for a non-zero page value. Example: value 5, frame padding 0, width mode 0,
     * float mode 0, direction 1: isBuffered is false, and canJoin is true, giving vertical align 0
     * and max width 2. isFixed follows canJoin, so padding becomes -5 and align 2. Display mode is
     * then set to 2, replacing key 1340.
     */
    private static void applyOffset(int padding, FloatStyle float1)
    {
        if (padding == 0) return;
        boolean isBuffered = float1.getPadding() != 0 
                && float1.getWidthMode() != 2;
        boolean canJoin = float1.getFloatMode() == 0 && !isBuffered;
        if (canJoin)
        {
            float1.setVerticalAlign(0);
            float1.setMaxWidth(2);
        }
        // For direction 2 the fixed test instead needs clear mode 0 and width mode 2.
        boolean isFixed = float1.getDirection() == 2
            ? float1.getClearMode() == 0 
                && float1.getWidthMode() == 2
            : canJoin;
        boolean hasPadding = float1.getPadding() != 0;
        if (isFixed && !hasPadding)
        {
            float1.setPadding(-padding);
            float1.setAlign(2);
        }
        float1.setDisplayMode(2);
    }

    /**
     * True when the node's parent has type 28, or when the parent is a cell (type 7) whose own
     * parent or whose row's parent has type 28; false for any other parent.
     */
    private static boolean isAbsolute(ContainerNode node)
    {
        if (node.getParentNode().getNodeType() == 28)
        {
            return true;
        }
        if (node.getParentNode().getNodeType() != 7) return false;
        TableCell parent = (TableCell)node.getParentNode();
        if(parent.getParentNode().getNodeType() == 28) return true;
        if(parent.getParentRow().getParentNode().getNodeType() == 28) return true;
        return false;
    }
}

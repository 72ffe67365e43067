package com.calnodor.layout;

import shared.StringArrays;

/** This class represents properties of the list label of a paragraph.*/
public class ListLabelProperties implements ProtectionInfo {

/** Owning Paragraph2 object.*/
private ElementNode section;

/** Depending upon settings, this is the live attribute source, or a copy of it.*/
private ElementData labelSource;

/** Formatting of the label. Lazily initialized.*/
private InlineRun formatting;

/** List label text parts.*/
private String[] labelParts;

/** Label format; may be null.*/
private CounterLayout labelFormat;

/** Creates a new ListLabelProperties for the specified section.*/
ListLabelProperties(ElementNode section) throws Exception {
    this.section = section;
    DocumentBase doc = section.getDocument();

    // Use a copy of the data only when all three conditions hold.
    if (doc.getNodeType() != 29
            && !((Document2) doc).getLayoutEngine().getOptions().isEnabled()
            && section.getAttributes().hasRevision()
    )
        labelSource = section.getDataCopy();
    else
        labelSource = section.getData();
}

void setLabelData(String[] labelParts, CounterLayout labelFormat) {
    this.labelParts = labelParts;
    this.labelFormat = labelFormat;
}

CounterLayout getLabelFormat() {
    return labelFormat;
}

/** Returns the formatting of the list label, creating it on first use.*/
public InlineRun getFormatting() {
    // Created on first call and reused afterwards.
    if (formatting == null)
        formatting = new InlineRun(this, section.getDocument());
    return formatting;
}

/** The font of the list label: its formatting.*/
public InlineRun getFont() {
    return getFormatting();
}

/** Returns true if the paragraph has label text at this point.*/
boolean hasLabelText() {
    return StringArrays.hasText(labelParts);
}

/** Label text parts of the list item.*/
String[] getLabelParts() {
    return labelParts;
}

/** The label text as a single string.*/
public String getLabelString() {
    return StringArrays.join(getLabelParts());
}

/** List level index; 0 when there is no label format.*/
public int getListLevel() {
    return labelFormat == null ? 0 : labelFormat.getLastIndex();
}

/** List type flag; 2 when there is no label format.*/
int getListType() {
    return labelFormat == null ? 2 : labelFormat.getDefinition().getType();
}

/** What follows the label, from its list level: 0 a tab, 1 a space, 2 nothing (also without a list level).*/
int getSuffixKind() {
    ListLevel li = getListInfo();
    return li != null ? li.getTrailingCharacter() : 2;
}

/**
 * May be null when the paragraph has no list level; every accessor below handles that case.
 */
ListLevel getListInfo() {
    return labelSource.getListLevel();
}

/** Delegates to the properties of the current list level; returns 0 without a list level.*/
@Override
@InternalApi
@Deprecated
public int getParagraphAttributeKey(int flag) {
    ListLevel li = getListInfo();
    return li != null ? li.getProperties().getKeyAt(flag) : 0;
}

@Override
@InternalApi
@Deprecated
public Object getDirectParagraphAttribute(int flag) {
    ListLevel li = getListInfo();
    // By key, as every ProtectionInfo (InlineRun.fetch asks for a run attribute, not a position).
    return li != null ? li.getProperties().get(flag) : null;
}

@Override
@InternalApi
@Deprecated
public int getParagraphAttributeCount() {
    ListLevel li = getListInfo();
    return li != null ? li.getProperties().getCount() : 0;
}

@Override
@InternalApi
@Deprecated
public Object getInheritedParagraphAttribute(int flag) throws Exception {
    // Flags 140, 80 and 300 never use the paragraph's direct value. Flags 60 and 70 skip it when
    // the list level has kind 23.
    if (flag != 140 && flag != 80
            && flag != 300) {

        boolean doWork = true;
        if (flag == 60 || flag == 70) {
            ListLevel li = getListInfo();
            doWork = li == null || li.getKind() != 23;
        }
        if (doWork) {
            Object direct = section.getDirectParagraphAttribute(flag);
            if (direct != null)
                return resolveValue(direct, flag);
        }
    }

    // Fall back to the character style of the paragraph mark, then the paragraph style, then style 0.
    if (section.getMarkStyle() != null && flag != 140)
        return section.getMarkStyle().resolve(flag, false);

    RuleItem item = section.getRunStyle();
    if (item != null)
        return item.resolve(flag, false);

    return section.getDocument().getStyles().getByIndex(0).resolve(flag, true);
}

/** Creates a copy of the Paragraph2 properties, with some properties removed and,
 if requested, the list level properties applied.*/
ParagraphProperties createPropertyCopy(boolean includeListProps, int styleId) throws Exception {
    // Flags 140, 130 and 370 are always dropped; 80 and 300 are kept only when list properties are
    // requested.
    ParagraphProperties props = section.buildStyles(styleId);

    props.remove(140);
    props.remove(130);
    props.remove(370);
    if (!includeListProps) {
        props.remove(80);
        props.remove(300);
    }

    ListLevel li = getListInfo();
    if (li != null) {
        // Kind-23 levels drop 70 and 60. The copy from the list level runs after all removals, so
        // its values win over the paragraph's.
        if (li.getKind() == 23) {
            props.remove(70);
            props.remove(60);
        }
        if (includeListProps)
            li.getProperties().copyTo(props);
    }
    return props;
}

/** Changes the specified property in the current list level.*/
@Override
@InternalApi
@Deprecated
public void setParagraphAttribute(int flag, Object val) {
    // Without a list level there is nowhere to write, so all three mutators throw
    // IllegalStateException.
    ListLevel li = getListInfo();
    if (li != null)
        li.getProperties().setValue(flag, val);
    else
        failDirectChange();
}

/** Removes the specified property in the current list level.*/
@Override
@InternalApi
@Deprecated
public void removeParagraphAttribute(int flag) {
    ListLevel li = getListInfo();
    if (li != null)
        li.getProperties().remove(flag);
    else
        failDirectChange();
}

/** Removes all the properties in the current list level.*/
@Override
@InternalApi
@Deprecated
public void clearParagraphAttributes() {
    ListLevel li = getListInfo();
    if (li != null)
        li.getProperties().clearProperties();
    else
        failDirectChange();
}

private static void failDirectChange() {
    throw new IllegalStateException("Cannot change direct attributes on a list label. Paragraph doesn't belong to a list.");
}

private Object resolveValue(Object val, int flag) throws Exception {
    // ErrorMessages values are resolved against the paragraph style for the requested flag; other
    // values are returned as they are.
    if (val instanceof ErrorMessages)
        return ((ErrorMessages) val).resolve(section.getStyle(), flag);
    return val;
}
}

package com.calnodor.layout;

import shared.StringBuilderUtil;
import shared.TypeCast;

/** A run group node that keeps its own style and run properties.*/
public class TextRun extends NodeList2<ContainerNode>
        implements Annotatable, GenericNode {

/** Style of the run.*/
private BaseEffect style;

/** Direct properties of the run.*/
private ParagraphProperties runProperties;

/** Creates a run with the given style and properties.*/
TextRun(DocumentBase doc, BaseEffect style, ParagraphProperties props) {
    // Style is stored unchecked; a null property set is rejected with IllegalArgumentException.
    super(doc);
    this.style = style;
    if (props == null)
        throw new IllegalArgumentException("runPr");
    runProperties = props;
}

TextRun(DocumentBase doc, BaseEffect style) {
    // Starts with an empty property set.
    this(doc, style, new ParagraphProperties());
}

@Override
public boolean accept(Visitor visitor) throws Exception {
    return visitChildren(visitor);
}

@Override
ContainerNode cloneNodeWithCallback(boolean withChildren, CloneContext2 cb) throws Exception {
    // Properties and style are deep-cloned so edits to the clone do not reach the original run.
    TextRun r = (TextRun) super.cloneNodeWithCallback(withChildren, cb);
    r.runProperties = runProperties.deepClone();
    r.style = (BaseEffect) style.deepClone();
    return r;
}

@Override
int enterNode(Visitor visitor) throws Exception {
    return visitor.visitTextRunStart(this);
}

@Override
int exitNode(Visitor visitor) throws Exception {
    return visitor.visitTextRunEnd(this);
}

@Override
boolean buildAncestorStack(ContainerNode other) {
    // Matching is decided entirely by this run's style.
    return style.appliesTo(other);
}

/** Returns the outermost run of a chain of directly nested runs, or this run if its parent is not a run.*/
TextRun buildChildMarkup() {
    // Walks up through directly nested runs; recursion stops at the first parent that is not a
    // TextRun.
    TextRun runParent = TypeCast.safeCast(getParentNode(), TextRun.class);
    if (runParent != null)
        return runParent.buildChildMarkup();
    return this;
}

/** Inline math (the outermost run is not an oMathPara, type 1): n-ary symbols keep the text size. */
boolean isCenteredStyle() {
    return buildChildMarkup().getEffect().getType() != 1;
}

boolean isEmptyRun() {
    // Emptiness is judged on the outermost run's style, not this run's.
    return buildChildMarkup().getStyle().getType() == 0;
}

@Override
@InternalApi
@Deprecated
public int getDirectPropertyKey(int flag) {
    return runProperties.getKeyAt(flag);
}

@Override
@InternalApi
@Deprecated
public Object getDirectProperty(int flag) {
    return runProperties.getValue(flag);
}

@Override
@InternalApi
@Deprecated
public int getDirectPropertyCount() {
    return runProperties.getCount();
}

@Override
@InternalApi
@Deprecated
public Object fetchInheritedProperty(int flag) throws Exception {
    return ProtectionUtil.fetchInherited(this, flag);
}

@Override
@InternalApi
@Deprecated
public void setProperty(int flag, Object value) {
    runProperties.setValue(flag, value);
}

@Override
@InternalApi
@Deprecated
public void removeProperty(int flag) {
    runProperties.remove(flag);
}

@Override
@InternalApi
@Deprecated
public void clearProperties() {
    runProperties.clear();
}

@Override
public int getNodeType() {
    return 33;
}

/** Returns the ancestor paragraph of the run.*/
public ElementNode getParagraph() {
    // Returns the nearest ancestor of node type 8, cast to Paragraph2.
    return (ElementNode) getAncestor(8);
}

/** Style of the run.*/
BaseEffect getStyle() {
    return style;
}

/** Same as getStyle: the math object properties of this node. */
BaseEffect getEffect() {
    return style;
}

/** Direct properties of the run.*/
ParagraphProperties getRunProperties() {
    return runProperties;
}

/** Returns the ancestor paragraph of the run.*/
@Override
@InternalApi
@Deprecated
public ElementNode getOwnerParagraph() {
    return getParagraph();
}

@Override
@InternalApi
@Deprecated
public DocumentBase getOwnerDocument() {
    return super.getDocument();
}

@Override
@InternalApi
@Deprecated
public ParagraphProperties getExpandedProperties(int prop) throws Exception {
    return ProtectionUtil.expandProperties(this, prop);
}

@Override
@InternalApi
@Deprecated
public ParagraphProperties getProperties() {
    return runProperties;
}

@Override
@InternalApi
@Deprecated
public void setProperties(ParagraphProperties value) {
    runProperties = value;
}

/** Builds a debug path: the node type name followed by the child index
 at each level from this node up to the root.*/
String getNodePath() {
    // Indexes are 0-based sibling counts, appended from this node upward; the root adds nothing.
    // For example, a run that is child 2 of a node that is child 0 of the root gives the type name
    // followed by " 2.0".
    StringBuilder sb = new StringBuilder(getNodeTypeName(getNodeType()));
    sb.append(' ');
    for (ContainerNode pr = this;
         pr != null && pr.getParentNode() != null;
         pr = pr.getParentNode()) {
        int id = 0;
        for (ContainerNode chi = pr.getParentNode().getFirstChild();
             chi != null && chi != pr;
             chi = chi.getNextSibling()) {
            id++;
        }

        StringBuilderUtil.appendFormat(sb, "{0}{1}",
                new Object[]{pr == this ? "" : ".", Integer.valueOf(id)});
    }
    return sb.toString();
}

@Override
@InternalApi
@Deprecated
public RevisionInfo getInsertRevision() {
    // Revision marks live in the run properties, so replacing them via setProperties also replaces
    // the revisions.
    return getRunProperties().getInsertRevision();
}

@Override
@InternalApi
@Deprecated
public void setInsertRevision(RevisionInfo value) {
    getRunProperties().setInsertRevision(value);
}

@Override
@InternalApi
@Deprecated
public RevisionInfo getDeleteRevision() {
    return getRunProperties().getDeleteRevision();
}

@Override
@InternalApi
@Deprecated
public void setDeleteRevision(RevisionInfo value) {
    getRunProperties().setDeleteRevision(value);
}

/** The path of the formula object an ODT save writes this formula to ("./Object N"). */
String getLinkTarget() throws Exception {
    return "./" + EffectWriter.objectName(this);
}
}

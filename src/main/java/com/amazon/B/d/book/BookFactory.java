/*
 * Declares the factory that builds the book model: abstract methods create each kind of node,
 * anchor, resource, relation, navigation, layout and binding object, and an implementation
 * supplies them all. Default methods add no state of their own. Most of them forward straight to
 * one abstract method, so overriding that method changes every alias that reaches it.
 * createCondition converts its arguments before forwarding. createActivator builds its result
 * directly instead of going through any abstract method.
 */
package com.amazon.B.d.book;

import com.amazon.B.d.e.model.BlockNode;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.model.HorizontalRuleNode;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.model.InlineNode;
import com.amazon.B.d.e.model.ItemContract;
import com.amazon.B.d.e.model.ListNode;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.nav.NavEntry;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.document.anchor.Anchor;
import com.amazon.document.anchor.Anchor2;
import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.Entity;
import com.amazon.ebook.document.Path2;
import com.amazon.ebook.document.binding.Operation;
import com.amazon.ebook.document.binding.Operator;
import com.amazon.ebook.document.entity.BookFeature;
import com.amazon.ebook.document.entity.Dimension;
import com.amazon.ebook.document.entity.Relation;
import com.amazon.ebook.document.entity.Spine;
import com.amazon.ebook.document.entity.model.CellNode;
import com.amazon.ebook.document.entity.model.ContentNode;
import com.amazon.ebook.document.entity.model.Edge;
import com.amazon.ebook.document.entity.model.Navigation;
import com.amazon.ebook.document.entity.model.RelationType;
import com.amazon.ebook.document.entity.model.TableNode;
import com.amazon.ebook.document.entity.model.TextRun;
import com.amazon.ebook.document.entity.node2.RelationKind;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.ebook.document.layout.pathstore.KVGPath;
import com.amazon.ebook.document.layout.store.BundleStore;
import com.amazon.ebook.document.layout.store.LayoutRecord;
import com.amazon.reader.document.entity.node2.NavType;
import com.amazon.reader.document.entity.node2.ResourceFormat;

/**
 * Creates the model objects for a book; each method returns a new object of the named kind.
 * The defaults at the end are the names the model's users call the same factory methods by.
 */
public interface BookFactory {

    /**
     * Style creation takes only a name, and createStyle below forwards here.
     */
    public abstract Style createResource(final String aName);

    /**
     * Anchor tied to a container; createAnchor and createElementAnchor both forward here, so all
     * three names give the same kind of result.
     */
    public abstract Anchor createAnchorInContainer(final String aName, final Container aContainer);

    /**
     * Anchor built from a name and an external link string; createUriAnchor forwards its URI here.
     */
    public abstract Anchor createExternalAnchor(final String aName, final String aExternalLink);

    /**
     * Anchor at an integer offset inside an element; no default method reaches it.
     */
    public abstract Anchor createOffsetAnchor(final String aName, final Element3 aContainer, final int aOffset);

    public abstract Path2 createPath(final String aName);

    public abstract Entity createEntity(final String aStoryLineURL);

    public abstract Bundle createCollection(final String aUrl);

    /**
     * createConditionalNode forwards here with its container unchanged.
     */
    public abstract ConditionalNode createContainerElement(final Container aContainer);

    /**
     * Both createContainer and createSectionNode forward here, so one override serves all three
     * names.
     */
    public abstract SectionNode createSection();

    public abstract ImageNode createBlockStyle();

    public abstract ListNode createSpanStyle();

    public abstract BlockNode createRunStyle();

    /**
     * Also reached by createStoryLine and createAttributeNode, which return the same contract
     * type.
     */
    public abstract StoryLineContract createPageNode();

    public abstract HorizontalRuleNode createCharacterStyle();

    /**
     * Image resource with a single location; the overload below takes separate low- and
     * high-resolution locations instead.
     */
    public abstract ImageResource createResource(final String aName, final ResourceFormat aFormat, final String aLocation);

    public abstract ImageResource createResource(final String aName, final ResourceFormat aFormat,
            final String aLowRes, final String aHighRes);

    /**
     * Font counterpart of the image resources: one location here, two in createFontFamilyAt.
     */
    public abstract FontResource createFontFamily(final String aFontFamily, final String aLocation);

    public abstract FontResource createFontFamilyAt(final String aFontFamily, final String aLowResLoc,
            final String aHighResLoc);

    /**
     * Relation of the given kind from a source container to a target container.
     */
    public abstract Relation createRelation(final RelationKind aType, final Container aSourceContainer,
            final Container aTargetContainer);

    public abstract NavEntry createMetadataStore();

    public abstract NavContract createNavBundle(final String aNavBundleName, final NavType aNavType);

    public abstract Dimension createDimension(final int aValue);

    /**
     * Dimension built from a major and a minor version number, where createDimension takes one
     * value.
     */
    public abstract Dimension createDimensionPair(final int aMajorVersion, final int aMinorVersion);

    /**
     * Region bounded by start and end element indexes inside one container.
     */
    public abstract Pipeline createBoundedRegion(final int aStartElement, final int aEndElement,
            final Container aContainer);

    /**
     * Reference identified by key and namespace, carrying a Dimension as its version info.
     */
    public abstract BookFeature createVersionedReference(final String aKey, final String aNameSpace,
            final Dimension aVersionInfo);

    public abstract Spine createSpine();

    public abstract RelationType createRelationType();

    public abstract InlineNode createShape();

    public abstract ContentNode createAttribute();

    public abstract TableNode createMark();

    public abstract Edge createEdge();

    public abstract Navigation createNavigation();

    public abstract TextRun createTextRun();

    public abstract KVGPath createBundleIndex();

    public abstract CellNode createCell();

    public abstract GraphicNode createNode();

    public abstract BundleStore createCounter();

    public abstract LayoutRecord createLayoutRecord();

    public abstract ItemContract createDocument();

    /**
     * Operation pairing an operator with an Anchor2; createCondition reaches it after converting
     * its own arguments.
     */
    public abstract Operation createOperation(final Operator aOperator, final Anchor2 aAnchor);

    default Style createStyle(final String aName) {
        return createResource(aName);
    }

    default Anchor createAnchor(final String aName, final Container aContainer) {
        return createAnchorInContainer(aName, aContainer);
    }

    default Anchor createElementAnchor(final String aName, final Container aContainer) {
        return createAnchorInContainer(aName, aContainer);
    }

    default Anchor createUriAnchor(final String aName, final String aUri) {
        return createExternalAnchor(aName, aUri);
    }

    default StoryLineContract createStoryLine() {
        return createPageNode();
    }

    default ConditionalNode createConditionalNode(final Container aContainer) {
        return createContainerElement(aContainer);
    }

    /** The condition that holds where the operator relates the position to the anchor. */
    default com.amazon.B.d.binding.Condition createCondition(final com.amazon.ebook.document.binding.BindingOperator anOperator,
            final Anchor anAnchor) {
        // The operator is unwrapped with getOperator and the anchor is cast to Anchor2, so an
        // Anchor that is not an Anchor2 fails here with a ClassCastException. The returned
        // Operation can be returned as a Condition only because Operation is assignable to that
        // type.
        return createOperation(anOperator.getOperator(), (Anchor2) anAnchor);
    }

    /** A new top-level container of content: a section. */
    default Container createContainer() {
        return createSection();
    }

    /**
     * Graphic nodes come from createNode, and no other alias reaches it.
     */
    default GraphicNode createGraphic() {
        return createNode();
    }

    /**
     * createImageNode and createBlockStyle are two names for the same call, both returning
     * ImageNode.
     */
    default ImageNode createImageNode() {
        return createBlockStyle();
    }

    default BlockNode createBlockNode() {
        return createRunStyle();
    }

    default SectionNode createSectionNode() {
        return createSection();
    }

    default ListNode createGenericNode() {
        return createSpanStyle();
    }

    default HorizontalRuleNode createDefaultNode() {
        return createCharacterStyle();
    }

    default StoryLineContract createAttributeNode() {
        return createPageNode();
    }

    default com.amazon.sdk.model.entity.node.Activator createActivator(com.amazon.sdk.document.model.type.ActivatorAction action,
            com.amazon.sdk.model.entity.node.Element source, com.amazon.sdk.model.entity.node.Element target) {
        // Built directly with the Activator constructor rather than through an abstract factory
        // method, so an implementation can change the class created only by overriding this
        // default.
        return new com.amazon.sdk.model.entity.node.Activator(action, source, target);
    }
}

package com.amazon.adapter.handlers.transform;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;

/**
 * Result of classifying the transform of a node: the transform type and the node that has to be acted upon, which
 * can be used to determine what needs to be done with the node
 *
 */
public class ClassifiedTransform {
    /**
     * Order matters: TransformClassifier checks the types in a fixed order, and TransformHandler
     * picks its action by type.
     */
    public enum TransformType {
        TYPE_INVALID, // There is No transform attribute, or the transform could not be classified.
        TYPE_NONE, // There is a transform attribute but it is Identity/none, or the node is an empty non-image node
        /**
         * The node carried with this type is the outermost positioned ancestor, not the
         * transformed node itself.
         */
        TYPE_POS_PARENT_FIXED_REGION, // There is a transform attribute and it has a parent with Fixed region
        TYPE_POS_NODE_FIXED_REGION, // There is a transform attribute and it has a Fixed region
        TYPE_NO_POS_IMG_RASTER, // There is a transform attribute and it has only image
        TYPE_NO_POS_WITH_TEXT_180_ROTATION_OR_NEG_SCALE, // There is a transform attribute and it has only text that is
                                                         // rendered at 180 degree or negative scale
        TYPE_NO_POS_WITH_TEXT_UNSUP_HIGH_SCALE, // Text with High Scale > 2x
        TYPE_NO_POS_WITH_TEXT_IGNORE, // Text without images at a supported scale and rotation
        TYPE_NO_POS_WITH_TEXT_AND_IMAGE, // There is a transform attribute and it has both image and text
        TYPE_NO_POS_EMPTY_NODE; // There is a transform attribute and the node has neither text nor images

    }

    private final TransformType type;
    private final HtmlElement node;

    public ClassifiedTransform(TransformType type, HtmlElement node) {
        this.type = type;
        this.node = node;
    }

    public TransformType getType() {
        return type;
    }

    public HtmlElement getNode() {
        return node;
    }
}

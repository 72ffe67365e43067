package com.amazon.adapter.handlers.transform;

import com.amazon.adapter.handlers.transform.ClassifiedTransform.TransformType;
import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.yj.geometry.scale.ScaleMath;

import org.apache.commons.lang3.StringUtils;

/**
 * Class which classifies the transforms using the TransformTypes defined in ClassifiedTransform.It uses the matrix
 * values to figure out if the transform is valid.The Classification is done based on the amount of data present
 * inside the node like if it has text or image etc.
 *
 */
public class TransformClassifier {

    private final Logger2 log = LoggerFactory.getLogger();

    /**
     * Classifies the transform inside the passed HtmlElement. Depending on the value of the transform property like if
     * it is negative scale or if it has some text or image inside it, the transform is classified into different types.
     * that is later used to determine what has to be done with the transform.
     *
     * @param htmlElement
     * @param positionDepth
     * @return ClassifiedTransform
     * @throws ConversionException
     */
    public ClassifiedTransform classify(HtmlElement htmlElement, int positionDepth) throws ConversionException {
        // Reads the inline style only. A transform that is only inherited or computed is
        // classified as invalid.
        String transformValue = htmlElement.getInlineStyles().get("-webkit-transform");
        if (transformValue == null) {
            return new ClassifiedTransform(TransformType.TYPE_INVALID, htmlElement);
        }

        // Checked before position, so an identity transform or empty node is only stripped, even
        // when it is positioned. The match is exact text, so "matrix(1,0,0,1,0,0)" without spaces
        // is not treated as identity.
        if (isIdentityTransform(htmlElement, transformValue)) {
            return new ClassifiedTransform(TransformType.TYPE_NONE, htmlElement);
        }

        // Check to see if the node has any positioned parent
        if (positionDepth != 0) {
            return findPositionedAncestor(htmlElement);
        } else {
            if (StringUtils.isNotBlank(htmlElement.getComputedStyles().get("position"))) {
                return new ClassifiedTransform(TransformType.TYPE_POS_NODE_FIXED_REGION, htmlElement);
            }
        }

        return classifyByMatrix(htmlElement, transformValue);
    }

    /**
     * Checks if the transform is Identity or not. An empty element that is not an image is treated as Identity too.
     *
     * @param htmlElement
     * @param transformValue
     * @return true if the transform is Identity/None, false otherwise
     * @throws ConversionException
     */
    private boolean isIdentityTransform(HtmlElement htmlElement, String transformValue) throws ConversionException {
        if (ElementUtils.isEmptyElement(htmlElement) && !ElementUtils.isImage(htmlElement)) {
            return true;
        } else if (transformValue.equalsIgnoreCase("matrix(1, 0, 0, 1, 0, 0)") || transformValue.equalsIgnoreCase(
                "none")) {
            return true;
        }
        return false;
    }

    /**
     * Iterates over the ancestors of the passed Element up to the html root, to find a ancestor with a computed
     * position property value. Takes last positioned ancestor if there are multiple. Returns null if no positioned
     * ancestor is present.
     *
     * @param htmlElement
     * @return ClassifiedTransform
     * @throws ConversionException
     */
    private ClassifiedTransform findPositionedAncestor(HtmlElement htmlElement) throws ConversionException {
        HtmlElement lastPositionedAncestor = null;
        // Walks up to, but not including, html. The last match is the outermost positioned
        // ancestor.
        for (HtmlElement element = htmlElement.getParent(); element != null && !ElementUtils.hasTagName(element,
                "html"); element = element.getParent()) {
            if (StringUtils.isNotBlank(element.getComputedStyles().get("position"))) {
                lastPositionedAncestor = element;
            }
        }
        if (lastPositionedAncestor == null) {
            return null;
        }
        return new ClassifiedTransform(TransformType.TYPE_POS_PARENT_FIXED_REGION, lastPositionedAncestor);
    }

    /**
     * Classifies the Transform using the matrix value inside it and the content of the node.
     *
     * Represents the Transform values in Matrix format like [a b c d e f].
     *
     * If the transform has only image inside it, Classifies the transform as {@link TransformType#TYPE_NO_POS_IMG_RASTER}.
     * Returns {@link TransformType#TYPE_INVALID} if the transform value cannot be parsed.
     *
     * @param htmlElement
     * @param transformValue
     * @return ClassifiedTransform
     * @throws ConversionException
     */
    private ClassifiedTransform classifyByMatrix(HtmlElement htmlElement, String transformValue) throws ConversionException {
        ContentScanner scanner = new ContentScanner(htmlElement);
        scanner.scan();

        // The factory's choice of subclass is not checked here. A failed parse is caught through
        // isUnparsed.
        Transform transform = new TransformFactory().create(transformValue);
        transform.parse(transformValue);

        TransformType transformType = TransformType.TYPE_INVALID;
        // An unparsed transform stays TYPE_INVALID, whatever the node contains.
        if (transform.isUnparsed()) {
            log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "Unable to parse the matrix value : " + transformValue);
        }
        // If there is No Text contained inside it. Then Rotation is totally fine for Image contents
        else if (scanner.hasText()) {
            double scaleX = ScaleMath.normalize(transform.getScaleX());
            double scaleY = ScaleMath.normalize(transform.getScaleY());
            double rotation = transform.getRotation();

            // The checks run in order, so for example a flip with scale 3 is classified as a flip.
            // Rotation is tested within ±5° of 180. For example, matrix(-1,0,0,-1,0,0) gives
            // rotation 180 and scale -1.
            if (scaleX <= -.95 || scaleY <= -.95 || (Math.abs(rotation - 180.0) < 5)) {
                transformType = TransformType.TYPE_NO_POS_WITH_TEXT_180_ROTATION_OR_NEG_SCALE;
            } else if (scaleX > 2 || scaleY > 2) {
                transformType = TransformType.TYPE_NO_POS_WITH_TEXT_UNSUP_HIGH_SCALE;
            } else if (scanner.hasImages()) {
                transformType = TransformType.TYPE_NO_POS_WITH_TEXT_AND_IMAGE;
            } else {
                transformType = TransformType.TYPE_NO_POS_WITH_TEXT_IGNORE;
            }
        } else if (scanner.hasImages()) {
            transformType = TransformType.TYPE_NO_POS_IMG_RASTER;
        } else // Neither text nor images
        {
            transformType = TransformType.TYPE_NO_POS_EMPTY_NODE;
        }

        return new ClassifiedTransform(transformType, htmlElement);
    }
}

/*
 * Compares two shape nodes attribute by attribute and reports the first kind of difference it
 * finds as text. compareNodes reports the pair, runs isSameShape, and when the shapes differ looks
 * up a match and visits the fallback shapes of mode 0 shapes. isSameShape checks, in order, the
 * mode, the fallbacks, the node type, the raw image bytes, width and height within one unit, the
 * remaining attributes and the text, returning false at the first mismatch.
 */
package com.calnodor.layout;

import app.stream.ByteArrays;
import app.stream.MessageFormat;
import app.stream.Strings;

class ShapeComparer extends NodeComparator {
    /**
     * Attributes whose raw values imageBytesEqual compares as byte arrays.
     */
    private static int[] imageAttributeIds = new int[]{
            4102,
            4110,
            4111
    };

    /**
     * Ids passed to equalsExcept for the final attribute check; besides the image ids it includes
     * 4131 and 4132, which isSameShape reads as width and height and compares with a tolerance.
     */
    private static int[] shapeAttributeIds = new int[]{
            128,
            138,
            4102,
            4110,
            4111,
            4124,
            4131,
            4132
    };


    ShapeComparer(CloneContext context) {
        super(context);
    }

    @Override
    protected void compareNodes(ContainerNode node1, ContainerNode node2)
            throws Exception {
        Node2 srcShape = (Node2) node1;
        Node2 reflect = (Node2) node2;
        report(MessageFormat.format("\n{{Shape}} '{0}' -> '{1}'", new Object[]{srcShape, reflect}));

        if (!isSameShape(srcShape, reflect)) {
            // The fallbacks of differing shapes are compared as well.
            Node2 tgt = (Node2) (findMatch(srcShape, reflect));
            // For mode 0 shapes with a linked shape, the matched target's fallback is visited as a
            // node and the source's fallback through visitFallback.
            if (tgt.getMode() == 0 && tgt.getLinkedShape() != null)
                this.visitNode(tgt.getLinkedShape());

            if (srcShape.getMode() == 0 && srcShape.getLinkedShape() != null)
                this.visitFallback(srcShape.getLinkedShape());
        }
    }

    /**
     * Compare shape node content to how it is supposed to be saved.
     */
    protected static boolean isSameShape(Node2 sample, Node2 sut) {
        if (sample.getMode() != sut.getMode()) {
            report("MarkupLanguage difference.");
            return false;
        }

        // Only mode 0 shapes look at fallbacks; when both have one, the result of that comparison
        // is returned without checking the outer shapes' own attributes.
        if (sample.getMode() == 0) {
            // Shapes that both have a fallback are compared through their fallbacks.
            if (Strings.bothNotNull(sample.getLinkedShape(), sut.getLinkedShape()))
                return isSameShape(sample.getLinkedShape(), sut.getLinkedShape());
            else if (!Strings.bothNull(sample.getLinkedShape(), sut.getLinkedShape())) {
                report("Fallback difference.");
                return false;
            }
        }

        if (sample.getNodeType() != sut.getNodeType()) {
            report("NodeType difference.");
            return false;
        }

        // Compare image bytes.
        AttributeMap expectedAtts = sample.getAttributes();
        AttributeMap actualAtts = sut.getAttributes();
        for (int imageAttributeId : imageAttributeIds) {
            if (!imageBytesEqual(expectedAtts, actualAtts, imageAttributeId)) {
                report("ImageByte difference.");
                return false;
            }
        }

        double srcShapeWidthInPoints = (Double) sample.getAttributes().getValue(
                4131);
        double srcShapeHeightInPoints = (Double) sample.getAttributes()
                .getValue(4132);

        double destShapeWidthInPoints = (Double) sut.getAttributes().getValue(
                4131);
        double destShapeHeightInPoints = (Double) sut.getAttributes()
                .getValue(4132);
        // Width and height may differ by up to 1, e.g. 100.0 against 100.8 passes and 100.0
        // against 101.5 fails.
        if (Math.abs(srcShapeWidthInPoints - destShapeWidthInPoints) > 1) {
            report(MessageFormat.format("Width difference {0}:{1}.",
                    new Object[]{srcShapeWidthInPoints, destShapeWidthInPoints}));
            return false;
        }

        if (Math.abs(srcShapeHeightInPoints - destShapeHeightInPoints) > 1) {
            report(MessageFormat.format("Height difference {0}:{1}.",
                    new Object[]{srcShapeHeightInPoints, destShapeHeightInPoints}));
            return false;
        }

        if (!expectedAtts.equalsExcept(actualAtts, shapeAttributeIds)) {
            report("ShapePr difference.");
            return false;
        }

        // Text is compared last, through MessageFormat.sameText.
        if (!(MessageFormat.sameText(sample.getText(), sut.getText()))) {
            report("GetText difference.");
            return false;
        }

        return true;
    }

    private static boolean imageBytesEqual(AttributeMap expectedAtts,
                                           AttributeMap actualAtts, int id) {
        byte[] expected = (byte[]) expectedAtts.getRaw(id);
        byte[] actual = (byte[]) actualAtts.getRaw(id);

        // Two missing values match and a single missing one does not; otherwise equalsRange
        // compares the first expected.length bytes.
        return (expected == null && actual == null) || (expected != null
                && actual != null && ByteArrays.equalsRange(
                expected, actual, expected.length));
    }

}

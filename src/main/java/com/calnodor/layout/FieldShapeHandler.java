/*
 * Applies a parsed field to a shape according to the field type, then usually deletes the field.
 * handleFieldCode dispatches on the start node's field type; each handler parses arguments from
 * the field text, updates the given AutoShape or a shape found in the field result, and moves
 * result nodes in front of the field start so they survive when RangeRemover deletes the range
 * from start to end. Some handlers leave the field in place when their preconditions fail, and
 * only type 95 reports problems through the settings' warning callback.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.ImageInfo;
import app.stream.ImageUtil;
import app.stream.PathUtil;
import app.stream.Strings;

class FieldShapeHandler {
    static void handleFieldCode(FieldRange range, AutoShape shape, ParseSettings settings)
            throws Exception {
        // Field types without a case reach the default branch and leave the field untouched.
        switch (range.getStart().getFieldType()) {
            case 35: {
                handleShapeField(range);
                break;
            }
            case 49: {
                FieldConverter.parseEquation(range);
                break;
            }
            case 56: {
                applyShapeFormatting(range, shape);
                break;
            }
            case 58:
            case 87: {
                applyShapeType(range, shape);
                break;
            }
            // When image loading is disabled the image field is neither processed nor removed.
            case 67:
                if (!settings.isImageLoadingDisabled())
                    handleImageField(range);

                break;
            case 88: {
                applyShapeProperties(range);
                break;
            }
            case 95: {
                handleImageShape(range, settings.getWarningCallback());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies name, alternative text and description from the field arguments onto the single shape
     * that forms the field result.
     */
    private static void applyShapeProperties(FieldRange range) throws Exception {
        if (range.getSeparator() == null)
            return;

        ContainerNode linkResult = range.getSeparator().getNextSibling();
        // Work goes on only when exactly one node lies between separator and end and that node is
        // a Node2; otherwise the field stays as it is.
        if (!(linkResult instanceof Node2)
                || linkResult.getNextSibling() != range.getEnd())
            return;

        Node2 shape = (Node2) linkResult;
        LinkFieldArgs ss = LinkFieldArgs.parse(range.getText());

        // The name is assigned even when it is empty, while the other two values replace existing
        // ones only when they contain text.
        shape.setName(ss.getName());
        // Set alternative text if the alternative text is specified.
        if (Strings.hasText(ss.getAlternativeText()))
            shape.setText(ss.getAlternativeText());

        // Set description if it's specified.
        if (Strings.hasText(ss.getDescription()))
            shape.setDescription(ss.getDescription());

        removeTrailingNodes(range);
    }

    /**
     * Moves the result shape out of the field and removes the field.
     */
    private static void handleShapeField(FieldRange range) throws Exception {
        // tryCast yields null when the node after the separator is not a Node2, and then nothing
        // is done.
        Node2 inlineShape = Casts.tryCast(
                range.getSeparator().getNextSibling(), Node2.class);

        if (inlineShape != null
                && (inlineShape.getAttributes().contains(780))) {
            // All result nodes are moved before the field start; the returned shape is not needed
            // here.
            findShapeNode(range, null);

            RangeRemover.removeRangeWithMode(range.getStart(), true, range.getEnd(), true, 0);
        }
    }

    private static void handleImageShape(FieldRange range, MessageSink flags)
            throws Exception {
        // The warning callback is passed so that a field whose start and end lie under different
        // parents is reported; in that case null comes back and the field is kept.
        Node2 node = findShapeNode(range, flags);
        if (node != null) {
            // A primary type that is already set on the shape is preserved.
            if (!node.isPrimaryTypeSet())
                node.setPrimaryType(0);

            RangeRemover.removeRangeWithMode(range.getStart(), true, range.getEnd(), true, 0);
        }
    }

    /**
     * Reuses a shape from the field result or creates one from the parsed path, and in both cases
     * deletes the field afterwards.
     */
    private static void handleImageField(FieldRange range) throws Exception {
        PictureFieldArgs args = PictureFieldArgs.parse(range.getText());

        Node2 node = findShapeNode(range, null);

        if (node == null) {
            // With no shape in the result, a new AutoShape of kind 75 is placed where the field
            // starts and gets a provisional 1 x 1 size.
            AutoShape shape = new AutoShape(range.getStart().getDocument(), 75);
            range.getStart().getParentNode().insertBefore(shape, range.getStart());

            shape.setWidth(1.0);
            shape.setHeight(1.0);

            shape.setPrimaryType(0);
            shape.getGeometry().setSourcePath(args.getPath());

            // When the geometry yields no image bytes, the provisional 1 x 1 size remains.
            if (!range.getEnd().hasResult()) {
                // The size is taken from the image, scaled down to fit the maximum bounds.
                byte[] rawBytes = shape.getGeometry().getImageBytes();
                if (rawBytes != null) {
                    ImageInfo imgInfo = ImageUtil.getImageInfo(rawBytes);
                    double scalar = computeImageScale(imgInfo);

                    shape.setWidth(imgInfo.getWidth() * scalar);
                    shape.setHeight(imgInfo.getHeight() * scalar);
                }
            }
        } else if (node instanceof AutoShape) {
            AutoShape auxShape = (AutoShape) node;

            // An existing AutoShape keeps its primary type when it is selected and keeps its image
            // when it already has one; the path is applied only if PathUtil does not mark it
            // invalid.
            if (!auxShape.isSelected())
                auxShape.setPrimaryType(0);

            if (!auxShape.getGeometry().hasImage())
                if (!PathUtil.isInvalid(args.getPath()))
                    auxShape.getGeometry().setSourcePath(args.getPath());
        }

        RangeRemover.removeRangeWithMode(range.getStart(), true, range.getEnd(), true, 0);
    }

    /**
     * Returns the smaller of the width and height factors, each 1.0 unless the source size exceeds
     * its bound, so the aspect ratio is kept. Example: a 19380 x 6780 source gives 9690 / 19380 =
     * 0.5 and 1.0, so 0.5 is returned; an image within both bounds gets 1.0.
     */
    private static double computeImageScale(ImageInfo imgInfo) {
        double widthMax = 9690.0;
        double heightMax = 13560.0;

        double newScale1 = 1.0;
        double newScale2 = 1.0;
        if (imgInfo.getSourceWidth() > widthMax)
            newScale1 = widthMax / imgInfo.getSourceWidth();

        if (imgInfo.getSourceHeight() > heightMax)
            newScale2 = heightMax / imgInfo.getSourceHeight();

        return (newScale1 < newScale2) ? newScale1 : newScale2;
    }

    private static void applyShapeType(FieldRange range, AutoShape shape)
            throws Exception {
        if (shape == null)
            return;

        // Type 87 maps to group id 201 and type 58 to -2; this value is used only when the
        // separator carries run formatting.
        int shapeType = (range.getStart().getFieldType() == 87)
                ? 201 : -2;

        if (range.getSeparator().getRunFormat() != null) {
            shape.setGroupId(shapeType);

            shape.getTextBody().setRunFormat(range.getSeparator()
                    .getRunFormat());

            WordArtArgs arguments = WordArtArgs.parse(range.getText());
            shape.getTextBody().setPathText(arguments.getWordArtText());
        } else {
            // Without separator run formatting the shape falls back to group id 75 and gets no
            // WordArt text.
            shape.setGroupId(75);
        }

        removeTrailingNodes(range);
    }

    private static void applyShapeFormatting(FieldRange range, AutoShape obj)
            throws Exception {
        if (obj == null)
            return;

        FormatFieldArgs args = FormatFieldArgs.parse(range.getText());

        // Mode 3 returns early: the shape is not changed and the field is not removed.
        if (args.getMode() == 3)
            return;

        // Every other mode sets group id -2 and copies the path text, font, size, alignment and
        // mode from the arguments; the style name is copied only when it has text.
        obj.setGroupId(-2);

        if (range.getSeparator().getRunFormat() != null) {
            obj.getTextBody().setRunFormat(range.getSeparator()
                    .getRunFormat());
        }

        TextBody textBody = obj.getTextBody();

        textBody.setPathText(args.getPathText());
        textBody.setFontName(args.getFontName());
        textBody.setSize(args.getSize());
        textBody.setAlignment(args.getAlignment());
        textBody.setMode(args.getMode());
        if (Strings.hasText(args.getStyleName()))
            textBody.setStyleName(args.getStyleName());

        removeTrailingNodes(range);
    }

    /**
     * Nodes between separator and end of field are considered to be associated with the
     * result of the shape field.
     */
    private static Node2 findShapeNode(FieldRange range,
                                       MessageSink grayCharacter) {
        ContainerNode current = range.getSeparator().getNextSibling();
        Node2 key = null;

        // Nodes are moved only when start and end share a parent, since they are reinserted before
        // the start under that parent; otherwise a warning goes to the sink and null is returned
        // with nothing moved.
        if (range.getStart().getParentNode() != range.getEnd().getParentNode()) {
            Warnings.warn(grayCharacter,
                    18,
                    "Invalid SHAPE field could not be parsed.", new Object[0]);
            return null;
        }

        while (current != range.getEnd()) {
            // The next sibling is read before the move because insertBefore takes the current node
            // out of the field's sibling chain.
            ContainerNode next = current.getNextSibling();
            // Every node is moved, shape or not; of the nodes of type 18 or 17, the last one seen
            // is returned.
            if (current.getNodeType() == 18
                    || current.getNodeType() == 17)
                key = (Node2) current;

            range.getStart().getParentNode().insertBefore(current, range.getStart());
            current = next;
        }

        return key;
    }

    private static void removeTrailingNodes(FieldRange range)
            throws Exception {
        // Moves the run of text-like and type 18 or 17 nodes that directly follows the separator
        // to before the field start, then deletes the field. The separator's next sibling is read
        // again on each pass because the previous one was just moved away; the first node of
        // another kind, or the end of the siblings, stops the loop.
        while (true) {
            ContainerNode current = range.getSeparator().getNextSibling();
            if (current == null)
                break;

            if (!NodeUtil3.isTextLike(current)
                    && current.getNodeType() != 18
                    && current.getNodeType() != 17)
                break;

            range.getStart().getParentNode().insertBefore(current, range.getStart());
        }

        RangeRemover.removeRangeWithMode(range.getStart(), true, range.getEnd(), true, 0);
    }
}

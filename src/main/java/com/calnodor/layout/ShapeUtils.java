/*
 * Converts drawing shapes into other shape forms and holds small mappers for shape values.
 * convertShape runs convertShapeInternal, which chooses by the listener's kind between the
 * feature-switched ShapeConverter2, ShapeRenderer4, group conversion with children rescaled to
 * 21600 units, and rasterizing into a new AutoShape with encoded geometry data; a non-null result
 * then takes the original's place in the tree. The other static methods map numbers between
 * encodings, build gradient stops and rotations, and test shapes by kind or wrap type.
 */
package com.calnodor.layout;

import app.stream.MemoryStream;
import app.stream.Codes;
import app.stream.Lookup;
import app.stream.MathUtil;
import app.stream.ResultValue;
import app.stream.Strings;
import java.util.ArrayList;
import java.util.Iterator;

class ShapeUtils {
    static boolean isTextShape(Node2 shape) {
        // Only top-level shapes qualify; among those, listener kinds 8 to 11 count.
        if (!shape.isTopLevel()) {
            return false;
        }
        int kind = shape.getListener().getKind();
        return kind == 8 || kind == 9 || kind == 10 || kind == 11;
    }

    static Node2 convertShape(Node2 shape, LineLayout layout, boolean forceConversion) throws Exception {
        // When conversion gives null, the original shape stays in place and null is returned.
        return replaceShape(shape, convertShapeInternal(shape, layout, forceConversion));
    }

    static Node2 convertShapeInternal(Node2 shape, LineLayout layout, boolean forceConversion) throws Exception {
        // Records are written first, before any branch runs, including those that return null.
        ShapeWriter2.writeShapeRecords(shape);
        if (hasInsetProps(shape.getAttributes())) {
            shape.getAttributes().setFlag(508, true);
        }
        FeatureSwitch featureSwitch = Lookup.find(layout.metrics, FeatureSwitch.class);
        // A converter exists only when the FeatureSwitch found in the metrics is on or the caller
        // forces conversion; without one, kind 2 falls through to the later branches.
        ShapeConverter2 converter = (featureSwitch != null && featureSwitch.isOn() ? 1 : 0) == 0 && !forceConversion ? null : new ShapeConverter2();
        int kind = shape.getListener().getKind();
        if (kind == 2 && converter != null && !hasImageFill(shape)) {
            AutoShape result = converter.convert((AutoShape) shape, layout);
            if (result.getGeometry().hasData()) {
                byte[] bytes = result.getGeometry().getData();
                if (bytes != null) {
                    result.getGeometry().setData(bytes);
                }
            }
            return result;
        }
        // Kinds 0, 1 and 8 go to ShapeRenderer4, kinds 3, 9 and 10 to convertGroup; of the rest,
        // floating kinds are rasterized and others give null. E.g. kind 2 with an image fill or no
        // converter ends up rasterized, and kind 4 returns null.
        if (kind != 0 && kind != 1 && kind != 8) {
            if (kind != 3 && kind != 9 && kind != 10) {
                if (isFloatingShape(shape)) {
                    return rasterizeShape(shape, layout);
                }
                return null;
            }
            return convertGroup(shape, layout, forceConversion);
        }
        return new ShapeRenderer4().convert((AutoShape) shape, false);
    }

    static Node2 rasterizeShape(Node2 shape, LineLayout layout) throws Exception {
        // Builds a new AutoShape from copies of the source's attributes and primary properties,
        // grows it by its insets, and stores the renderer's encoded output as its geometry data.
        ShapeRenderer3 renderer = new ShapeRenderer3(shape);
        AutoShape result = new AutoShape(shape.getDocument());
        result.setAttributes((AttributeMap) shape.getAttributes().copy());
        applyInsets(result);
        result.setPrimaryProperties((ParagraphProperties) shape.getPrimaryProperties().copy());
        result.setGroupId(75);
        // The line is hidden only when computeBoundsKey reports true.
        if (result.computeBoundsKey()) {
            result.setLineVisible(false);
        }
        // Keys 256 to 259 are cleared on the new shape's attributes before encoding.
        result.getAttributes().clearKey(257);
        result.getAttributes().clearKey(258);
        result.getAttributes().clearKey(259);
        result.getAttributes().clearKey(256);
        Format100Options encoder = new Format100Options(101);
        encoder.setOption(layout.metrics.isBold());
        MemoryStream buffer = new MemoryStream();
        try {
            renderer.writeTo(buffer, encoder);
            buffer.seek(0L);
            result.getGeometry().setData(Strings.toBytes(buffer));
            return result;
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    private static boolean hasImageFill(Node2 shape) {
        // The listener must be a FilledShape here; either getImage or getImageAlt being non-null
        // counts as an image fill.
        FilledShape shapeData = (FilledShape) shape.getListener();
        return shapeData.getImage() != null || shapeData.getImageAlt() != null;
    }

    // Children are rescaled into the group's fixed 21600x21600 coordinate space.
    private static Node2 convertGroup(Node2 shape, LineLayout layout, boolean forceConversion) throws Exception {
        // Non-group shapes give null, which leaves them out.
        if (!shape.isGroup()) {
            return null;
        }
        int size = 21600;
        ContentNode group = new ContentNode(shape.getDocument());
        shape.getAttributes().copyFrom(group.getAttributes(), false);
        group.setAttribute(4127, Integer.valueOf(size));
        group.setAttribute(4128, Integer.valueOf(size));
        applyInsets(group);
        boolean inGroup = hasGroupParent(shape);
        Iterator iterator = shape.getChildren().iterator();
        while (iterator.hasNext()) {
            Node2 child = convertShapeInternal((Node2) iterator.next(), layout, forceConversion);
            // Children that convert to null are left out of the group.
            if (child == null) {
                continue;
            }
            double scaleX;
            // A positive raw width is preferred, otherwise the width in internal units is used.
            // E.g. raw width 0 and a width converting to 43200 give scaleX 0.5, so a child 1000
            // wide becomes 500; height is scaled the same way.
            if (shape.getRawWidth() > 0) {
                scaleX = ((double) size) / shape.getRawWidth();
            } else {
                scaleX = ((double) size) / Codes.toInternalUnits(shape.getWidth());
            }
            double scaleY;
            if (shape.getRawHeight() > 0) {
                scaleY = ((double) size) / shape.getRawHeight();
            } else {
                scaleY = ((double) size) / Codes.toInternalUnits(shape.getHeight());
            }
            child.setWidth(child.getWidth() * scaleX);
            child.setHeight(child.getHeight() * scaleY);
            child.setOffsetX(child.getOffsetX() * scaleX);
            child.setOffsetY(child.getOffsetY() * scaleY);
            // When the top frame is kind 5 or 10, null-kind children lose their offsets after
            // scaling and sit at 0,0.
            if (inGroup && child.isNullKind()) {
                child.setOffsetX(0.0d);
                child.setOffsetY(0.0d);
            }
            group.addChild(child);
        }
        return group;
    }

    private static void applyInsets(Node2 shape) {
        // Each inset attribute must resolve to an Integer; width grows by left plus right and
        // height by top plus bottom, e.g. width 100 with side insets converting to 5 and 7 becomes
        // 112.
        double topInset = Codes.fromInternalUnits(((Integer) shape.getAnyAttribute(4146)).intValue());
        double bottomInset = Codes.fromInternalUnits(((Integer) shape.getAnyAttribute(4144)).intValue());
        double leftInset = Codes.fromInternalUnits(((Integer) shape.getAnyAttribute(4143)).intValue());
        double rightInset = Codes.fromInternalUnits(((Integer) shape.getAnyAttribute(4145)).intValue());
        shape.setWidthUnchecked((shape.getWidth() + leftInset) + rightInset);
        shape.setHeightUnchecked((shape.getHeight() + topInset) + bottomInset);
    }

    private static boolean hasGroupParent(Node2 shape) {
        Node2 parent = shape.findTopFrame();
        // True only when a top frame exists and its kind is 5 or 10.
        return parent != null && (parent.getListener().getKind() == 5 || parent.getListener().getKind() == 10);
    }

    private static boolean hasInsetProps(AttributeMap attributes) {
        return attributes.has(4106) || attributes.has(4108) || attributes.has(4109) || attributes.has(4107);
    }

    private static Node2 replaceShape(Node2 shape, Node2 replacement) {
        // Content is moved with DocumentSaver.moveContent before the original is removed, and the
        // replacement is returned.
        if (replacement != null) {
            DocumentSaver.moveContent(replacement, shape);
            shape.remove();
            return replacement;
        }
        return null;
    }

    static boolean replaceWithAlternate(Node2 shape, Visitor visitor) throws Exception {
        Node2 linked = shape.getLinkedParent();
        // Without a linked parent nothing changes and false is returned.
        if (linked == null) {
            return false;
        }
        linked.setPrimaryProperties(shape.getPrimaryProperties());
        linked.writeKind(shape.readKind());
        // The name carries over only when the linked node has none, so an existing name wins.
        if (shape.hasName() && !linked.hasName()) {
            linked.setName(shape.getName());
        }
        DocumentSaver.moveContent(linked, shape);
        // The visitor sees the linked node once it holds the shape's properties, kind and content,
        // and before the shape is removed.
        linked.accept(visitor);
        shape.remove();
        return true;
    }

    static ResultValue resolveColor(ColorFill fill, ColorRef colorRef) {
        // A null reference gives ResultValue.EMPTY without touching the fill.
        if (colorRef != null) {
            return fill.getColors().resolve(colorRef, null);
        }
        return ResultValue.EMPTY;
    }

    static int mapLayoutType(int i) {
        // 0 and 1 both map to 6, 2 to 5, and any other value to 4.
        switch (i) {
            case 0:
            case 1:
                return 6;
            case 2:
                return 5;
            default:
                return 4;
        }
    }

    static GradientStop[] buildGradientStops(ArrayList list, ColorRef colorRef) {
        // One stop per list entry, in list order, each colour resolved against colorRef.
        GradientStop[] stops = new GradientStop[list.size()];
        for (int i = 0; i < list.size(); i++) {
            GradientSource source = (GradientSource) list.get(i);
            GradientStop stop = new GradientStop();
            stop.color = source.getColor().resolve(colorRef, null);
            // The angle value is divided by 100000 and scaled by 65536 before MathUtil.toFixed,
            // e.g. 50000 gives 32768.
            stop.position = MathUtil.toFixed((AngleUnits.toAngle(source.getAngle()) / 100000.0d) * 65536.0d);
            stops[i] = stop;
        }
        return stops;
    }

    static int toRotation(RotationSource source) {
        // The angle is divided by 60000, scaled by 65536 and truncated toward zero by the cast,
        // e.g. 5400000 gives 90 times 65536, 5898240.
        return (int) ((source.getAngle() / 60000.0d) * 65536.0d);
    }

    static int mapVerticalAlign(int i) {
        // 0, 1 and 2 pass through unchanged; anything else becomes 0.
        switch (i) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    static int mapWrapText(int i) {
        // 0 stays 0, 1 becomes 5 and 4 becomes 1; 2, 3 and all other values give 0.
        switch (i) {
            case 0:
                return 0;
            case 1:
                return 5;
            case 4:
                return 1;
            default:
                return 0;
        }
    }

    private static boolean isFloatingShape(Node2 shape) {
        // Kinds 2 and 5 to 10 count as floating, though kinds 8, 9 and 10 are routed to other
        // branches in convertShapeInternal before this check.
        switch (shape.getListener().getKind()) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return true;
            default:
                return false;
        }
    }

    /** The node is a floating drawing (not inline): text wraps around it. */
    static boolean isWrappedShape(ContainerNode node) {
        // Containers that are not Node2 are never wrapped.
        return node instanceof Node2 && ((Node2) node).getWrapType() != 0;
    }

    /** A pattern, hatch or shadow direction number as the VML property takes it: the model keeps the VML numbers, so it is the same number. */
    static int toCode(int value) {
        return value;
    }
}

/*
 * Copies a shape's outline, fill and text-box settings into numbered attribute maps, and acts only
 * on shape types 0, 2 and 8. For those types the shape's own properties go into its attributes,
 * and the fills resolved from its style data go into its extra attributes. Every fill passes
 * through writeFill for the line keys or writeFillOptions for the fill keys, and each of these
 * dispatches by the fill's class. Several steps set or remove key 508, so the order of
 * writeGeometry and the fill calls decides its final state.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.MathUtil;
import app.stream.ResultValue;
import app.stream.Strings;
import app.stream.TypeUtil;
import java.util.ArrayList;

class ShapeWriter2 {
    private Shape shapeNode;
    private DataSource styleInfo;
    private Node2 shape;
    private SeriesFormatter drawing;

    /**
     * The listener is cast to StyledShape, so every shape passed in must have one. shape and
     * styleInfo are assigned before createTextRenderer, which reads both.
     */
    private ShapeWriter2(Node2 shape2) {
        this.shape = shape2;
        this.shapeNode = shape2.getListener();
        this.styleInfo = ((StyledShape) shape2.getListener()).getDataSource();
        this.drawing = createTextRenderer();
    }

    static void writeShapeRecords(Node2 shape2) throws Exception {
        switch (shape2.getListener().getShapeType()) {
            case 0:
            case 2:
            case 8:
                ShapeWriter2 writer = new ShapeWriter2(shape2);
                writer.writeShapeProperties(shape2.getAttributes());
                writer.writeChildShapes(shape2.getExtraAttributes());
                return;
            default:
                return;
        }
    }

    private void writeShapeProperties(AttributeMap props) throws Exception {
        // Type 2 sets key 4155 to 75 and writes its outline fill with the text-box keys, so its
        // gradient stops land in 4102 rather than 4111.
        if (this.shape.getListener().getShapeType() == 2) {
            props.put(4155, 75);
            StyledShape textBoxNode = (StyledShape) this.shapeNode;
            if (textBoxNode.getOutlineFill() != null) {
                writeFillOptions(props, textBoxNode.getOutlineFill(), true);
            }
        }
        StyledShape node = (StyledShape) this.shapeNode;
        if (this.shape.getListener().getShapeType() == 0 || this.shape.getListener().getShapeType() == 8) {
            TextBody textOptions = node.getTextBody();
            // Text settings come only from a shape that has a text body; without one, keys 129-136
            // and 190 keep whatever they held.
            if (textOptions != null) {
                TextBodyProperties textData = textOptions.getProperties();
                props.set(133, Integer.valueOf(textData.getWrapMode()));
                props.set(135, Integer.valueOf(ShapeUtils.mapVerticalAlign(textData.getAnchor())));
                props.set(136, Integer.valueOf(ShapeUtils.mapWrapText(textData.getTextFlow())));
                // The text-flow flag overrides the mapped flow just written to 136 with 4.
                if (node.hasTextFlowFlag()) {
                    props.put(136, 4);
                }
                Insets margins = textData.getInsets();
                props.set(129, Integer.valueOf(margins.getLeft()));
                props.set(130, Integer.valueOf(margins.getTop()));
                props.set(131, Integer.valueOf(margins.getRight()));
                props.set(132, Integer.valueOf(margins.getBottom()));
                // Key 190 is set only when the autofit is a ShapeAutoFit; any other autofit, or
                // none, leaves it unset.
                if (((ShapeAutoFit) TypeUtil.castOrNull(textData.getAutoFit(), ShapeAutoFit.class)) != null) {
                    props.put(190, true);
                }
            }
        }
        props.set(772, Integer.valueOf(node.getBlackWhiteMode()));
        // Geometry is written only when the outline holds properties; it sets 508 before the
        // outline fill below can change it.
        if (node.getOutline().getPropertyCount() > 0) {
            writeGeometry(props, node.getOutline());
        }
        // The outline fill feeds the line keys and the main fill feeds the fill keys; a null fill
        // matches no instanceof check and writes nothing.
        writeFill(props, node.getOutlineFill());
        writeFillOptions(props, node.getFill(), false);
    }

    private void writeChildShapes(AttributeMap props) throws Exception {
        // Without style data nothing goes into the extra attributes; the style's fills are
        // resolved through the SeriesFormatter built in the constructor.
        if (this.styleInfo != null) {
            writeFill(props, this.styleInfo.getOutlineFill(this.drawing));
            writeFillOptions(props, this.styleInfo.getFill(this.drawing), false);
        }
    }

    private void writeFill(AttributeMap props, Fill fill) {
        // A solid colour goes to 452 and 448. For shape type 2, any colour other than opaque white
        // is also copied as an Edge built with 1 and 6 to keys 4106-4109, and 508 is removed.
        if (fill instanceof ColorFill) {
            writeSolidFill(props, (ColorFill) fill, true);
            ResultValue color = ShapeUtils.resolveColor((ColorFill) fill, this.shape.getDocument().getTheme());
            if (this.shapeNode.getShapeType() != 2 || ResultValue.areEqual(color, ResultValue.fromArgb(255, 255, 255, 255))) {
                return;
            }
            Edge lineColor = new Edge(1, 6, color);
            props.put(4107, lineColor);
            props.put(4109, lineColor);
            props.put(4106, lineColor);
            props.put(4108, lineColor);
            props.remove(508);
        }
        // No fill only sets 508 to false through setFallback, not through the put that
        // writeGeometry uses.
        if (fill instanceof NoFill) {
            props.setFallback(508, Boolean.valueOf(false));
        }
    }

    private void writeFillOptions(AttributeMap props, Fill fill, boolean isTextBox) throws Exception {
        // The checks are separate ifs, not else-ifs; a fill that matches none of the classes
        // writes nothing.
        if (fill instanceof NoFill) {
            props.set(443, Boolean.valueOf(false));
        }
        if (fill instanceof ColorFill) {
            writeSolidFill(props, (ColorFill) fill, false);
        }
        if (fill instanceof GradientFill) {
            writeGradientFill(props, (GradientFill) fill, isTextBox);
        }
        if (fill instanceof PatternFill) {
            writePatternFill(props, (PatternFill) fill);
        }
        if (fill instanceof DualSourceResolver) {
            writeImageFill(props, (DualSourceResolver) fill);
        }
    }

    /**
     * isTextBox chooses between the line keys (452, 448) and the fill keys (384, 385); writeFill
     * passes true and writeFillOptions passes false.
     */
    private void writeSolidFill(AttributeMap props, ColorFill fill, boolean isTextBox) {
        ResultValue color = ShapeUtils.resolveColor(fill, this.shape.getDocument().getTheme());
        if (isTextBox) {
            props.set(452, Integer.valueOf(0));
            props.set(448, color);
            return;
        }
        props.set(384, Integer.valueOf(0));
        props.set(385, color);
    }

    private static void writeGradientFill(AttributeMap props, GradientFill fill, boolean isTextBox) {
        Gradient gradient = fill.getGradient();
        if (gradient.getStops() != null) {
            props.set(isTextBox ? 4102 : 4111, gradient.getStops());
        }
        if (Strings.hasValue(gradient.getName())) {
            props.set(4104, gradient.getName());
        }
        props.set(442, Boolean.valueOf(fill.isRotatedWithShape()));
        RelativeRect rect = fill.getFillRect();
        // The fill rectangle's sides go to 258 (left), 256 (top), 259 (right) and 257 (bottom)
        // after Codes.toFixed.
        props.set(258, Integer.valueOf(Codes.toFixed(rect.getLeft())));
        props.set(256, Integer.valueOf(Codes.toFixed(rect.getTop())));
        props.set(259, Integer.valueOf(Codes.toFixed(rect.getRight())));
        props.set(257, Integer.valueOf(Codes.toFixed(rect.getBottom())));
        if (gradient.getEffects().size() > 0) {
            for (GradientEffect stop : gradient.getEffects()) {
                // Only effects of kind 15 are read, cast to FocusPoint and converted through
                // Paragraph.toHorizontal and toVertical; if several occur, the last one's values
                // stay in 265 and 264.
                if (stop.getKind() == 15) {
                    FocusPoint cstop = (FocusPoint) stop;
                    double x = cstop.getX();
                    double y = cstop.getY();
                    double shapeX = Paragraph.toHorizontal(x);
                    double shapeY = Paragraph.toVertical(y);
                    props.set(265, Integer.valueOf(Codes.toFixed(shapeX)));
                    props.set(264, Integer.valueOf(Codes.toFixed(shapeY)));
                }
            }
        }
        // A path shade sets 446 and writes its fill-to rectangle to 401-404 in left, top, right,
        // bottom order.
        if (fill.getShade() instanceof PathShade) {
            props.set(446, Boolean.valueOf(true));
            RelativeRect scale = ((PathShade) fill.getShade()).getFillToRect();
            props.set(401, Integer.valueOf(Codes.toFixed(scale.getLeft())));
            props.set(402, Integer.valueOf(Codes.toFixed(scale.getTop())));
            props.set(403, Integer.valueOf(Codes.toFixed(scale.getRight())));
            props.set(404, Integer.valueOf(Codes.toFixed(scale.getBottom())));
        } else if (fill.getShade() instanceof LinearShade) {
        }
    }

    private void writePatternFill(AttributeMap props, PatternFill fill) throws Exception {
        // The background colour is resolved against the document theme, while the foreground
        // colour comes from the fill through the SeriesFormatter.
        props.set(407, ShapeUtils.resolveColor(fill.getBackColor(), this.shape.getDocument().getTheme()));
        props.set(442, Boolean.valueOf(fill.isRotatedWithShape()));
        props.set(385, fill.getForeColor(this.drawing));
        if (fill.getPattern() instanceof PresetPattern) {
            PresetPattern bitmapRef = (PresetPattern) fill.getPattern();
            props.set(384, Integer.valueOf(ShapeUtils.toCode(bitmapRef.getStyle())));
        }
        if (fill.getPattern() instanceof ShadePattern) {
            ShadePattern hatchRef = (ShadePattern) fill.getPattern();
            props.set(395, Integer.valueOf(ShapeUtils.toCode(hatchRef.getStyle())));
            // A shade pattern sets 395 to its style code and 384 to 7 when filled or 10 otherwise;
            // a preset pattern only sets 384.
            if (hatchRef.isFilled()) {
                props.set(384, Integer.valueOf(7));
            } else {
                props.set(384, Integer.valueOf(10));
            }
        }
    }

    private void writeImageFill(AttributeMap props, DualSourceResolver fill) {
        props.set(384, Integer.valueOf(1));
        props.set(385, fill.getSecond().resolve(this.shape.getDocument().getTheme(), null));
        props.set(387, fill.getBackgroundPaint().resolve(this.shape.getDocument().getTheme(), null));
    }

    private static void writeShadow(AttributeMap props, ShadowInfo shadow) {
        props.set(4096, Integer.valueOf(shadow.getType()));
        props.set(4, Integer.valueOf(ShapeUtils.toCode(shadow.getDirection())));
        props.set(260, Double.valueOf(shadow.getOffsetX()));
        props.set(261, Double.valueOf(shadow.getOffsetY()));
    }

    private void writeGeometry(AttributeMap props, DataLabel geometry) {
        // 508 is set to true first; the writeFill call at the end removes it again for a type 2
        // shape whose geometry fill is a non-white solid colour.
        props.put(508, true);
        if (!MathUtil.isZero(geometry.getWidth())) {
            props.put(459, MathUtil.roundToInt(geometry.getWidth()));
        }
        // A custom dash stores the dash object itself in 462 and puts null in 463; a preset dash
        // stores its numeric value in 462 instead.
        if (geometry.getDash() instanceof CustomDash) {
            props.set(462, geometry.getDash());
        }
        PresetDash adjustments = TypeUtil.castOrNull(geometry.getDash(), PresetDash.class);
        if (adjustments != null) {
            props.set(462, Integer.valueOf(adjustments.getValue()));
        }
        if (geometry.getDash() instanceof CustomDash) {
            props.put(463, null);
        }
        props.set(461, Integer.valueOf(geometry.getCompoundType()));
        props.set(505, Boolean.valueOf(geometry.hasArrowheads()));
        props.set(471, Integer.valueOf(geometry.getCapStyle()));
        if (geometry.getJoinStyle() != 255) {
            props.set(470, Integer.valueOf(geometry.getJoinStyle()));
        }
        LineStart lineStyle = geometry.getStartArrow();
        if (lineStyle != null) {
            // Start arrows use 464, 467 and 466 for type, length and width; end arrows use 465,
            // 469 and 468 in the same order.
            props.set(464, Integer.valueOf(lineStyle.getType()));
            props.set(467, Integer.valueOf(lineStyle.getLength()));
            props.set(466, Integer.valueOf(lineStyle.getWidth()));
        }
        LineEnd shadow = geometry.getEndArrow();
        if (shadow != null) {
            props.set(465, Integer.valueOf(shadow.getType()));
            props.set(469, Integer.valueOf(shadow.getLength()));
            props.set(468, Integer.valueOf(shadow.getWidth()));
        }
        // The miter limit is stored as a fixed-point value, and only when that value comes out
        // positive.
        int adjvOrder = Codes.toFixed(geometry.getMiterLimit());
        if (adjvOrder > 0) {
            props.put(460, adjvOrder);
        }
        writeFill(props, geometry.getFill());
    }

    private SeriesFormatter createTextRenderer() {
        // The renderer's fill source always returns null, so only the style data and the owner
        // document's theme feed it.
        return new SeriesFormatter(new EmptyShapeSource(), new ThemeContext(this.shape.getOwnerDocument(), null), this.styleInfo);
    }

    private class EmptyShapeSource implements FillHolder {
        private EmptyShapeSource() {
        }

        @Override
        public Fill getFill() {
            return null;
        }
    }
}

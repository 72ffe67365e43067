package com.calnodor.layout;

import app.stream.Color;
import app.stream.Font;
import app.stream.Group;
import app.stream.LineStyle;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.TextSpan;

/**
 * A plain stand-in for the Office Math layout engine the project does not hold: it draws an
 * equation (a type-33 run group, as an EQ field builds it) in the font of its run, fractions
 * (effect 10) as the numerator over a bar over the denominator, every other group as its parts
 * side by side. ShapeLayoutNode draws its group (the image group of the image's link) and
 * ImageBox2 takes its size.
 */
class MathDrawing extends ImageContext {
    private final Font font;
    private final Group group = new Group();
    private final float width;
    private final float height;

    MathDrawing(TextRun math, Font font) throws Exception {
        super(math);
        this.font = font;
        float[] box = measure(math);
        width = box[0];
        height = box[1] + box[2];
        draw(math, 0f, box[1]);
    }

    @Override
    ImageContext getResources() {
        return this;
    }

    @Override
    ImageContext getDocument() {
        return this;
    }

    @Override
    Group getGroup() {
        return group;
    }

    /** The drawn size in points (a packed float size). */
    long getSize() {
        return app.stream.SizeCodec.of(width, height);
    }

    /** Width, ascent and descent of a part in points. */
    private float[] measure(ContainerNode node) throws Exception {
        if (node instanceof NoteRef)
            return new float[]{font.measureWidth(((NoteRef) node).getText()), font.getAscent(), font.getDescent()};
        if (!(node instanceof TextRun))
            return new float[3];
        if (isFraction(node)) {
            float[] top = measure(part(node, 0)), bottom = measure(part(node, 1));
            float axis = axis();
            return new float[]{Math.max(top[0], bottom[0]) + 2f, axis + 1f + top[1] + top[2], bottom[1] + bottom[2] + 1f - axis};
        }
        float[] box = new float[3];
        for (Object child : ((TextRun) node).getChildNodes()) {
            float[] part = measure((ContainerNode) child);
            box[0] += part[0];
            box[1] = Math.max(box[1], part[1]);
            box[2] = Math.max(box[2], part[2]);
        }
        return box;
    }

    /** Draws a part with its baseline start at (x, baseline). */
    private void draw(ContainerNode node, float x, float baseline) throws Exception {
        if (node instanceof NoteRef) {
            String text = ((NoteRef) node).getText();
            group.add(new TextSpan(font, Color.NONE, Color.BLACK, PointCodec.encode(x, baseline), text, font.measureText(text), 0f));
        } else if (isFraction(node)) {
            ContainerNode top = part(node, 0), bottom = part(node, 1);
            float[] upper = measure(top), lower = measure(bottom), box = measure(node);
            float bar = baseline - axis();
            draw(top, x + 1f + (box[0] - 2f - upper[0]) / 2f, bar - 1f - upper[2]);
            draw(bottom, x + 1f + (box[0] - 2f - lower[0]) / 2f, bar + 1f + lower[1]);
            Polyline line = Polyline.of(PointCodec.encode(x, bar), PointCodec.encode(x + box[0], bar));
            line.setStyle(new LineStyle(Color.BLACK));
            group.add(line);
        } else if (node instanceof TextRun) {
            for (Object child : ((TextRun) node).getChildNodes()) {
                draw((ContainerNode) child, x, baseline);
                x += measure((ContainerNode) child)[0];
            }
        }
    }

    /** The height of a fraction bar above the baseline: a quarter of the font size. */
    private float axis() {
        return font.getSize() / 4f;
    }

    private static boolean isFraction(ContainerNode node) {
        return node instanceof TextRun && ((TextRun) node).getEffect().getType() == 10;
    }

    /** The numerator (0) or denominator (1) of a fraction, null when it is missing. */
    private static ContainerNode part(ContainerNode fraction, int index) {
        int i = 0;
        for (Object child : ((TextRun) fraction).getChildNodes())
            if (i++ == index)
                return (ContainerNode) child;
        return null;
    }
}

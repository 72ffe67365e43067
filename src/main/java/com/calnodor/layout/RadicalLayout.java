/*
 * Lays out a radical from three boxes, radicand, sign and degree, added in that order. addChild
 * sends effect type 7 parts to the radicand and type 8 parts to the degree. layout measures all
 * three boxes and draws the sign from the degree box and the font's width of '√'. It then narrows
 * and pads a non-empty radicand, sets the degree baseline and leaves arrangement to the base
 * class.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.FontCache;
import app.stream.LineSegment;
import app.stream.Pen;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.SizeCodec;
import app.stream.SolidBrush;
import app.stream.TextFont;

class RadicalLayout extends LayoutBox3 {

    private LayoutBox3 radicand;
    private LayoutBox3 degree;
    private LayoutBox3 radicalSign;

    RadicalLayout(TextRun holder) {
        super(holder);
        this.radicand = new LayoutBox3(holder);
        this.degree = new LayoutBox3(holder, false);
        this.radicalSign = new LayoutBox3(holder);
        super.addChild(this.radicand);
        super.addChild(this.radicalSign);
        super.addChild(this.degree);
    }

    @Override
    void addChild(LayoutBox3 part) {
        // Any effect type other than 7 or 8 throws, so the sign box can only be filled by
        // buildRadicalSign.
        switch (part.getHolder().getEffect().getType()) {
        case 7:
            this.radicand.addPart(part);
            break;
        case 8:
            this.degree.addPart(part);
            break;
        default:
            throw new IllegalArgumentException(
                    "Cannot add child of this type to the Radical element. Only Argument and Degree parts are allowed.");
        }

    }

    @Override
    void layout() throws Exception {
        this.radicand.measure();
        this.degree.measure();
        this.radicalSign.measure();
        // The sign is built after measuring because its height and top stroke length come from the
        // measured degree box.
        this.buildRadicalSign();
        if (this.radicand.bounds.getWidth() > 0.0F) {
            Rect rect = this.radicand.bounds;
            // Half the font size is trimmed from the width, so width 40 at size 12 becomes 34; an
            // empty radicand keeps its measured bounds.
            float width = rect.getWidth() - this.getFontInfo().getSize() / 2.0F;
            this.radicand.bounds = new Rect(rect.getX(), rect.getY(), width, rect.getHeight());
            this.radicand.setBaseline(this.radicand.bounds.getHeight());
            this.radicand.setPadding(0.5F, 0.5F);
        }

        // The degree's baseline is placed at half its measured height.
        this.degree.setBaseline(this.degree.bounds.getHeight() / 2.0F);
        super.layout();
    }

    // Draws the radical sign as four connected segments plus a thicker copy of the rising stroke.
    private void buildRadicalSign() {
        TextFont font = FontCache.getInstance().getFont(this.getFontName(),
                this.getFontInfo().getSize(), 0);
        long locA = font.measureString(Character.toString('√'));
        // Stroke thickness scales with font size, so size 15 gives 0.5.
        float th = this.getFontInfo().getSize() / 30.0F;
        // Sign height is 1.1 times the degree height, so a degree 10 high gives 11.
        float ab = this.degree.bounds.getHeight() * 1.1F;
        // A and B lie on the top edge one degree width apart, so the top stroke is as long as the
        // degree box is wide.
        long ptA = PointCodec.pack(this.degree.bounds.getWidth() + SizeCodec.getWidth(locA), 0.0F);
        long ptB = PointCodec.pack(SizeCodec.getWidth(locA), 0.0F);
        // C is the bottom point at 60% of the glyph width; D is half a font height up at 20%, and
        // E is 40% of a font height up at the left edge.
        long ptC = PointCodec.pack(SizeCodec.getWidth(locA) * 0.6F, ab);
        long ptD = PointCodec.pack(SizeCodec.getWidth(locA) * 0.2F, ab - font.getHeight() / 2.0F);
        long ptE = PointCodec.pack(0.0F, ab - font.getHeight() * 0.8F / 2.0F);
        Polyline signLine = new Polyline();
        signLine.setPen(new Pen(new SolidBrush(this.getColor()), th));
        LineSegment segAB = LineSegment.create(ptA, ptB);
        LineSegment segBC = LineSegment.create(ptB, ptC);
        LineSegment segCD = LineSegment.create(ptC, ptD);
        LineSegment segDE = LineSegment.create(ptD, ptE);
        signLine.add(segAB);
        signLine.add(segBC);
        signLine.add(segCD);
        signLine.add(segDE);
        Polyline topLine = new Polyline();
        topLine.setPen(new Pen(new SolidBrush(this.getColor()), th * 2.0F));
        topLine.add(segCD.deepCopy());
        this.radicalSign.getShapes().add(signLine);
        this.radicalSign.getShapes().add(topLine);
        // Only the sign box's size changes, to the glyph width by ab; its position is kept.
        this.radicalSign.bounds = new Rect(this.radicalSign.bounds.getX(), this.radicalSign.bounds.getY(), SizeCodec.getWidth(locA), ab);
    }
}

package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.ResultValue;
import app.stream.SolidResult;
import app.stream.StrokeStyle;
import app.stream.TextFragment;

/**
 * Draws the glow and the outer shadow of a text or of the paths of a shape, with colours
 * resolved against the target. Sizes are in points; the shadow falls down and to the right.
 */
class TextEffectRenderer
{
    /** The glyph outlines of the text, stroked twice the radius wide in the glow colour. */
    Group renderGlow(TextFragment text, GlowEffect glow, SeriesFormatter target) throws Exception
    {
        // Resolving against the target's colour scheme and map makes theme colours follow the
        // target.
        ResultValue color = glow.getColor().resolve(target.getColorScheme(), target.getColorMap());
        GlyphOutlineSource outlines = new GlyphOutlineSource(text.getFont(), text.getText());
        // A stroke is centred on the outline, so twice the radius reaches one radius beyond the
        // glyph; a radius of 5 gives a 10 pt pen.
        StrokeStyle pen = new StrokeStyle(new SolidResult(color), (float)(2 * glow.getRadius()));
        Group group = new Group();
        // Each glyph is moved by the advances of the characters before it, at the font's size, so
        // the outlines line up as the text does.
        float x = 0;
        for (int i = 0; i < text.getText().length(); i++)
        {
            char c = text.getText().charAt(i);
            Polyline outline = outlines.getOutline(c);
            if (outline != null)
            {
                outline.setTransform(new Matrix(1, 0, 0, 1, x, 0));
                outline.setStroke(pen);
                // The outline is filled as well as stroked, so the glyph's inside also carries the
                // glow colour.
                outline.setFill(new SolidResult(color));
                group.add(outline);
            }
            // A character with no outline still advances x, so the glyphs after it keep their
            // places.
            x += text.getFont().getMetrics().getAdvance(c, text.getFont().getSize());
        }
        // The glyph offsets are relative, so the whole group is moved to the text's position.
        group.setTransform(new Matrix(1, 0, 0, 1, PointCodec.getX(text.getPosition()), PointCodec.getY(text.getPosition())));
        return group;
    }

    /** A copy of the text in the shadow colour, moved by the distance at 45 degrees. */
    Group renderShadow(TextFragment text, OuterShadowEffect shadow, SeriesFormatter target) throws Exception
    {
        ResultValue color = shadow.getColor().resolve(target.getColorScheme(), target.getColorMap());
        Group group = new Group();
        group.add(new TextFragment(text.getFont(), color, ResultValue.EMPTY, text.getPosition(), text.getText(), text.getAttributes()));
        return offset(group, shadow);
    }

    /** Copies of the paths in the shadow colour, moved by the distance at 45 degrees. */
    Group renderShadow(Group paths, OuterShadowEffect shadow, SeriesFormatter target) throws Exception
    {
        SolidResult fill = new SolidResult(shadow.getColor().resolve(target.getColorScheme(), target.getColorMap()));
        Group group = new Group();
        for (Drawable d : paths.getChildren())
        {
            // Only polylines are copied; other drawables get no shadow.
            if (d instanceof Polyline)
            {
                // Deep copies keep the original paths' fill and stroke unchanged.
                Polyline copy = ((Polyline)d).deepCopy();
                copy.setFill(fill);
                // An unstroked path stays unstroked; a stroked one keeps its width in the shadow
                // colour.
                copy.setStroke(copy.getStroke() == null ? null : new StrokeStyle(fill, copy.getStroke().getWidth()));
                group.add(copy);
            }
        }
        return offset(group, shadow);
    }

    /** The outlines of the paths, stroked twice the radius wide in the glow colour. */
    Group renderGlow(Group paths, GlowEffect glow, SeriesFormatter target) throws Exception
    {
        SolidResult fill = new SolidResult(glow.getColor().resolve(target.getColorScheme(), target.getColorMap()));
        StrokeStyle pen = new StrokeStyle(fill, (float)(2 * glow.getRadius()));
        Group group = new Group();
        for (Drawable d : paths.getChildren())
        {
            if (d instanceof Polyline)
            {
                Polyline copy = ((Polyline)d).deepCopy();
                copy.setFill(fill);
                copy.setStroke(pen);
                group.add(copy);
            }
        }
        // The glow is not offset: it lies on the paths themselves.
        return group;
    }

    private static Group offset(Group group, OuterShadowEffect shadow)
    {
        // Dividing the distance by √2 on each axis puts the shadow at 45 degrees: a distance of 10
        // moves it about 7.07 right and 7.07 down.
        float d = (float)(shadow.getDistance() / Math.sqrt(2));
        group.setTransform(new Matrix(1, 0, 0, 1, d, d));
        return group;
    }
}

/*
 * Renders a node tree after giving every paragraph of each styled shape and group shape a text
 * style, so that the text colour contrasts with the fill behind it. render first adds a
 * transparent rectangle covering the target size, then walks the tree with renderNode, then
 * appends the root's own rendering. Styles fall back to a theme-based default that is built once
 * and cached. render sets context, which must happen before any style is resolved.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Color;
import app.stream.Drawable;
import app.stream.Group;
import app.stream.PackedSize;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.SolidBrush;
import app.stream.Strings;
import app.stream.TypeUtil;

import java.util.Iterator;

class ShapeStyleRenderer implements EffectRenderer
{
    private Node2 root;
    private ThemeContext context;
    private TextStyle textStyle;

    ShapeStyleRenderer(Node2 n)
    {
        root = n;
    }

    @Override
    public Drawable render(RenderContext source)
            throws Exception
    {
        context = source.getDocumentContext();

        Group p = new Group();
        // A transparent background rectangle sized to the render target, in points.
        addSizedRect(p, source.getSize());

        if (root != null)
        {
            // Styles are applied across the whole tree before the root is rendered.
            renderNode(root);
            p.add(RendererFactory.create(root).render(source));
        }

        return p;
    }

    private static void addSizedRect(Group p, long size)
    {
        Polyline rect =
                Polyline.fromRect(new Rect(0, 0,
                                         Codes.sizeToPoints(
                                                 PackedSize.getWidth(size)),
                                         Codes.sizeToPoints(
                                                 PackedSize.getHeight(size))));
        rect.setFill(new SolidBrush(Color.EMPTY));
        p.add(rect);
    }

    private void renderNode(Node2 n)
            throws Exception
    {
        if (n == null)
            return;

        final StyledShape styled = TypeUtil.as(
                n.getListener(), StyledShape.class);
        // A styled shape uses its own data source and ends the walk here; only group shapes have
        // their children visited.
        if (styled != null)
        {
            applyStyle(styled
                               .getTextBody(), styled, styled
                               .getFill(), styled.getDataSource());
            return;
        }

        final GroupShape sharable = TypeUtil.as(
                n.getListener(), GroupShape.class);
        if (sharable != null)
        {
            // Group shapes pass a new empty DataSource instead of one of their own.
            applyStyle(sharable
                               .getTextBody(), sharable, sharable
                               .getFill(), new DataSource());

            Iterator iterator = n.getChildren().iterator();
            while (iterator.hasNext())
            {
                renderNode((Node2)iterator.next());
            }
        }
    }

    private void applyStyle(TextBody styleHolder,
                            FillHolder fillHolder, Fill fill, DataSource red)
            throws Exception
    {
        // A shape with no text body is left untouched.
        if (styleHolder == null)
            return;

        // One style object is shared by the run properties of every paragraph.
        final TextStyle obj =
                resolveStyle(fillHolder, fill, red);

        Iterator iterator = styleHolder.getParagraphs().iterator();
        while (iterator.hasNext())
        {
            ((TextParagraph)iterator.next()).getProperties().getRunProperties().setStyle(obj);
        }
    }

    private TextStyle resolveStyle(FillHolder fillHolder,
                               Fill fill, DataSource red)
            throws Exception
    {
        // With no font reference, the shared default style is returned as is.
        if (red == null || red.getFontReference() == null)
            return createDefaultStyle();

        final TextStyle obj =
                new TextStyle();
        obj.setParent(createDefaultStyle());

        if (red.getFontReference().getColor() != null)
            obj.setFill(new ColorFill(red.getFontReference().getColor()));

        final Color textColor =
                resolveColor(fillHolder, fill, red);

        // When text and fill colours are similar, the text turns black over a fill brighter than
        // 0.238 and white otherwise; for example, a brightness of 0.5 gives black text.
        if (Color.isSimilar(textColor,
                                      ((ColorFill)obj.getFill()).getColors().resolve(
                                              context.getTheme(), null).toColor()))
        {
            PresetColor inverted =
                    textColor.getBrightness() > 0.238F
                            ? new PresetColor("Black")
                            : new PresetColor("White");
            obj.setFill(new ColorFill(inverted));
        }

        return obj;
    }

    private Color resolveColor(FillHolder fillHolder, Fill fill,
                                       DataSource red) throws Exception
    {
        // A missing fill gives Color.EMPTY as the comparison colour.
        if (fill == null)
            return Color.EMPTY;

        return fill.computeColor(new SeriesFormatter(
                fillHolder, context, red == null ? new DataSource() : red)).toColor();
    }

    private TextStyle createDefaultStyle() throws Exception
    {
        if (textStyle == null)
        {
            textStyle = new TextStyle();

            textStyle.setLatinFont(new FontInfo());
            // The Latin font name comes from theme font code 131073 and falls back to Calibri when
            // it is empty; the text fill uses theme colour 12.
            textStyle.getLatinFont().setName(context.getTheme().getFontName(131073));
            if (!Strings.hasText(textStyle.getLatinFont().getName()))
                textStyle.getLatinFont().setName("Calibri");
            textStyle.setFill(new ColorFill(context
                                           .getTheme().getColor(12)));
        }

        return textStyle;
    }
}

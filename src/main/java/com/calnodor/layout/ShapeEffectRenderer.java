/*
 * Renders a filled shape node. It pushes the shape's frame on the render state stack, collects an
 * optional fill-and-outline rectangle and every child's drawable into one group, then applies the
 * shape's effects to that group. Each child's drawable is also stored in the document's render
 * cache, keyed by the child node. The pop sits in a finally block, so the frame is removed even
 * when rendering throws.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Drawable;
import app.stream.Group;
import app.stream.GroupNode;
import app.stream.Matrix;
import app.stream.Polyline;
import app.stream.Rect;

class ShapeEffectRenderer implements EffectRenderer
{
    private Node2 node;
    private FilledShape model;

    ShapeEffectRenderer(Node2 n)
    {
        this.node = n;
        // The node's listener must be a FilledShape, or the cast fails at construction.
        model = (FilledShape)n.getListener();
    }

    @Override
    public Drawable render(RenderContext source)
            throws Exception
    {
        source.getStateStack().push(model.getFrame());

        try
        {
            GroupNode content = createEffectGroup();
            applyEffectLayer(source, content);

            for (Node2 i : (NodeCollection<Node2>)node
                    .getChildren())
            {
                Drawable obj =
                        RendererFactory.create(i).render(
                                source);

                content.add(obj);
                source.getDocumentContext().getRenderCache()
                        .getDrawables()
                        .put(i, obj);
            }

            return EffectsRenderer.apply(model
                    .getEffects(), content, source
                    .getDocumentContext());
        }
        finally
        {
            source.getStateStack().pop();
        }
    }

    private void applyEffectLayer(RenderContext source, GroupNode content)
            throws Exception
    {
        // Only shape type 10 gets the background rectangle.
        if (model.getShapeType() != 10)
            return;

        Fill fill = model.getFill();
        DataLabel label = model.getOutline();
        // A type 6 fill with no outline would draw nothing, so the rectangle is skipped.
        if (fill.getFillType() == 6 && label == null)
            return;

        // Node type 18 uses the frame's bounds; other nodes use their own bounds converted to
        // points.
        Rect rect =
                node.getNodeType() == 18
                        ? model.getFrame().getBounds()
                        : Codes.toRect(node.getBounds());

        SeriesFormatter context = new SeriesFormatter(
                model, source.getDocumentContext(), new DataSource());
        context.setBounds(rect);

        Polyline poly = Polyline.fromRect(rect);
        // A type 6 fill leaves the interior unpainted, so only the outline shows.
        poly.setFill(fill.getFillType() != 6 ? fill.resolveFill(context) : null);
        poly.setStroke(label != null ? label.toStroke(context) : null);

        // Added before the children, so the rectangle lies beneath them.
        content.add(poly);
    }

    private GroupNode createEffectGroup()
    {
        Group p = new Group();
        p.setTransform(new Matrix());

        return p;
    }
}

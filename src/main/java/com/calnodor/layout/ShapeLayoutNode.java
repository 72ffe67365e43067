/*
 * Lays out and draws an image or shape box. render picks a path by target node type: types 17 and
 * 18 go through ShapeImageRenderer in mode 1 or ImageRenderer otherwise, and type 33 returns the
 * linked document's group. Each drawing path stores a new ImageInfo in the layout field, which
 * applyLayout and applyEffect read right after. applyLayout clears the group's translation and
 * then moves it by the frame's corner, rotating drawing objects about the frame's center first.
 * The remaining methods report offset, clipping and placement from the host box and its link.
 */
package com.calnodor.layout;

import java.util.HashMap;
import app.stream.Codes;
import app.stream.DistanceUtil;
import app.stream.Group;
import app.stream.IntRect;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.TypeUtil;

class ShapeLayoutNode extends FormFieldNode {

    /**
     * Replaced by each renderStyled or renderPlain call and returned by getInfo.
     */
    private ImageInfo layout;
    /**
     * Set at construction, 0 by default, and only returned by getOffsetValue.
     */
    private long offset;

    ShapeLayoutNode(final Part target) {
      this(target, 0L);
    }

    ShapeLayoutNode(final Part target, final long offset) {
      super(target);
      this.offset = offset;
    }

    static ImageInfo createInfo(final ImageNode host) throws Exception {
      final ShapeLayoutNode node = new ShapeLayoutNode(host);
      node.setCachedLong(host.getOrigin());
      return node.getInfo();
    }

    @Override
    void accept(final Renderer renderer) throws Exception {
      renderer.visit(this);
    }

    Group render(final Config2 env) {
        try {
        // Checked exceptions from any path are rethrown wrapped in RuntimeException, so callers of
        // render need not declare them.
        switch (getTarget().getNodeType()) {
          case 17:
          case 18:
            // Types 17 and 18 use the styled renderer only in mode 1; any other mode uses the
            // plain one.
            if (((Node2) getTarget()).getMode() == 1) {
              return renderStyled(env);
            }

            return renderPlain(env);

          case 33:
            return getImageGroup();

          default:
            // This exception is also caught below and wrapped like the rest.
            throw new IllegalStateException("Unexpected node type.");
        }
          } catch (Exception e) {
              throw new RuntimeException(e);
          }
      }


    private Group renderStyled(final Config2 env) throws Exception {
      ClipContext clip = null;

      // A clip is built only for an image node with a shadow; otherwise null is passed to the
      // renderer.
      if (getImageNode().hasShadow()) {
        clip = new ClipSource(getImageNode());
        clip.applyConfig(env);
      }

      final float scale = getScale();
      final Node2 object = (Node2) getTarget();
      final Document2 mercatorScope = (Document2) object.getDocument();
      // A new ImageInfo is made on every render, at the scale from getScale, which is always 1.
      layout = new ImageInfo(object, 0L, scale);
      final HashMap colorRegistry = ((Document2) getTarget().getDocument()).getRenderCache();
      // The group is drawn fully when printing or when the object is not a plain object.
      final Group g = new ShapeImageRenderer(
          mercatorScope.getMessageSink(), env.isPrimaryEffects(), clip, colorRegistry).render(layout, env.isPrinting() ||
              !object.isPlainObject());
      applyLayout(g, layout.getObject().isDrawingMl());
      return g;
    }

    private Group renderPlain(final Config2 env) throws Exception {
      ClipContext clip = null;
      if (getImageNode().hasShadow()) {
        clip = new ClipSource(getImageNode());
        clip.applyConfig(env);
      }

      final int depth = env.getDepth();
      final Document2 lineDistance = (Document2) getTarget().getDocument();
      final HashMap colorRegistry = lineDistance.getRenderCache();
      final ImageRenderer object =
          new ImageRenderer(lineDistance.getMessageSink(), depth, clip, colorRegistry);
      layout = new ImageInfo((Node2) getTarget());
      final Group gfxGroup = object.render(layout, env.isPrinting() || !layout.getObject().isPlainObject());
      applyLayout(gfxGroup,
          ((Node2) getTarget()).isGeometryKind());
      return gfxGroup;
    }

    private void applyLayout(final Group g, final boolean isDrawingObject) {
      if (g == null) {
        return;
      }
      // An existing transform keeps its four linear terms but its translation is set to zero, so
      // the moves below start from the origin.
      if (g.getTransform() == null) {
        g.setTransform(new Matrix());
      } else {
        final Matrix copy = new Matrix(g.getTransform().getM11(), g.getTransform().getM12(),
            g.getTransform().getM21(), g.getTransform().getM22(), 0.0F, 0.0F);
        g.setTransform(copy);
      }

      boolean applied = false;
      // Only drawing objects are rotated, and applied records whether a nonzero rotation was used.
      if (isDrawingObject) {
        applied = applyEffect(g);
      }

      // Without rotation the group moves by minus the frame's left and top. After rotation, the
      // frame's top goes to dx and its left to dy.
      float dx = applied
              ? -layout.getFrame().getTop()
              : -layout.getFrame().getLeft(),
          dy = applied
              ? -layout.getFrame().getLeft()
              : -layout.getFrame().getTop();
      g.getTransform().translate(dx, dy, 1);
    }

    private Group getImageGroup() {
      return ((ImageContext) getImageNode().getLink()).getResources().getDocument().getGroup();
    }

    private boolean applyEffect(final Group g) {
      final float rotation = (float) ((Node2) getTarget()).getRotation();
      // A zero rotation leaves the transform as it is and returns false.
      if (rotation == 0) {
        return false;
      }
      final float angle = -rotation;
      final long pt = DistanceUtil.getCenter(layout.getFrame());
      // Moves the frame's center to the origin, rotates by the negated angle, then translates by
      // the center's Y and X in that order.
      g.getTransform().translate(-PointCodec.getX(pt), -PointCodec.getY(pt), 1);
      g.getTransform().rotate(angle, 1);
      g.getTransform().translate(PointCodec.getY(pt), PointCodec.getX(pt), 1);
      return true;
    }

  private float getScale() throws Exception {
    // The shape is drawn at its own size, the size its box takes in the line (NumericNode).
    return 1f;
  }

    ImageInfo getInfo() {
      return layout;
    }

    @Override
    boolean hasVisibleBorder() throws Exception {
      // A border shows only when the target's resolved link is active and the base class also
      // reports a visible border.
      return LinkResolver.resolve(getTarget()).isActive() && super.hasVisibleBorder();
    }

    private ImageNode getImageNode() {
      return (ImageNode) owner;
    }

    /** Same as getTarget: the element of the image (FloatConverter). */
    ContainerNode getContainer() {
      return getTarget();
    }

    /**
     * The owner is always cast to ImageNode, and its element is what every render path draws.
     */
    ContainerNode getTarget() {
      return getImageNode().getElement();
    }

    @Override
    long getOffset() throws Exception {
      // A box whose placement is not anchored uses the base offset.
      if (!getHost().getAnchorInfo().getPlacement().isAnchored()) {
        return super.getOffset();
      }

      // A header or footer box is on no page until DocumentLayout2.relinkPage links it, so a shape
      // drawn while its story is laid out (a text box's, ColumnGridCursor) has no line to float in.
      final FloaterBase floater = getHost().findLineAncestor() == null ? null : FloaterBase.forBox(getHost());
      // A picture that does not float (in a table cell, Part.canFloat) stays in its line.
      if (floater == null) {
        return super.getOffset();
      }
      // The floater's anchor point is turned into a page point in float, and its Y is raised by
      // getWidth. For example, anchor (10, 20) with width 30 gives (10, 50).
      final long packedBounds = Codes.toFloatPoint(floater.toPagePoint(floater.getAnchorPoint()));
      final float obOffset = PointCodec.getY(packedBounds) + getWidth();
      return PointCodec.pack(PointCodec.getX(packedBounds), obOffset);
    }

    String getTextName() {
      final LinkResolver link = ((ImageNode) getHost()).getLink();
      // Only a Node2 link object supplies a name; any other gives an empty string.
      if (link.getObject() instanceof Node2) {
        return ((Node2) link.getObject()).getName();
      }

      return "";
    }

    @Override
    Rect getClipBounds() throws Exception {
      // The clip rect has the host's width and starts at y 0, or at minus the top when the box
      // rises above the line, and its height is the clip height minus the top. For example, top
      // -15 and clip height 100 give y 15 and height 115.
      if (isClipped()) {
        final IntRect child =
            new IntRect(getHost().getAscent(),
                getHost().getBaseline() - getHost().getHeight(),
                getHost().getWidth(),
                getHost().getHeight());

        final IntRect parent =
            new IntRect(0, child.getY() >= 0 ? 0 : -child.getY(), child.getWidth(),
                getHost().getLine().getClipHeight() - child.getY());

        return Codes.toFloatRect(parent);
      }

      return Rect.EMPTY;
    }

    /**
     * Clipped only when placement mode is 0, the target is a Node2 in mode 0, and the box's top is
     * above 0 or its baseline is below the line's clip height.
     */
    boolean isClipped() throws Exception {
      final int top = getHost().getBaseline() - getHost().getHeight();
      final int bottom = getHost().getBaseline();

      boolean envelope = false;
      final Node2 graphic = TypeUtil.castOrNull(getTarget(), Node2.class);
      if (graphic != null) {
        envelope = graphic.getMode() == 0;
      }

      return getHost().getAnchorInfo().getPlacement().getMode() == 0 &&
          envelope && (top < 0 || bottom > getHost().getLine().getClipHeight());
    }

    boolean isOutside() {
      final ImageNode image = (ImageNode) getHost();
      // Outside only in placement mode 0 with a link that is wrapped, behind or in front.
      return image.getAnchorInfo().getPlacement().getMode() == 0
          && (image.getLink().isWrapped() || image.getLink().isBehind() || image.getLink().isInFront());
    }

    long getOffsetValue() {
      return offset;
    }

    /**
     * How far the shape's top stands above its position on the baseline, in points: its height
     * (the box's trailing space, NodeBox.getUpper).
     */
    float getBaselineShift() throws Exception {
      return Codes.toPoints(getHost().getTrailingSpace());
    }

    /** Whether the shape lies behind the text: it is drawn at once, before the text, instead of after it. */
    boolean isDetached() {
      return ((ImageNode) getHost()).getLink().isBehind();
    }
  

    /** The drawing of the shape for a page drawing made with these settings (render with the layout settings). */
    Group createGroup(final DrawingConfig settings) {
      final Config2 env = settings.getLayoutSettings();
      // Without layout settings, a default Config2 is used.
      return render(env != null ? env : new Config2());
    }

    /** The shape is drawn with a closed border around it (same as hasVisibleBorder). */
    boolean isClosed() throws Exception {
      return hasVisibleBorder();
    }

    /** The border drawn around the shape: its box at the group origin. */
    Rect getPath() throws Exception {
      return new Rect(0f, 0f, getWidth(), getHeight());
    }
}

/*
 * Turns a layout node into a tree of drawable Groups and stores each node's result in the render
 * cache held by NodeRenderer. Group nodes are walked recursively, and each child gets the parent's
 * combined matrix, scale and rotation. Other nodes go through shape rendering: renderShape builds
 * a ShapeState, emits segments or decoration lines into its content, and applies effects and
 * warps. finishRender then adds paths, the picture, text, link areas and an image source, which is
 * either a clip path or a collected outline. A single node is never rendered alone: renderTree
 * climbs to the top-level ancestor, renders the whole tree, then reads the requested node's result
 * back from the cache.
 */
package com.calnodor.layout;

import graphics.BiLevelEffect;
import graphics.BrightnessContrastEffect;
import graphics.Casts;
import graphics.ColorKey;
import graphics.ColorKeyEffect;
import graphics.Colors;
import graphics.Adjustments;
import graphics.Dimensions;
import app.stream.Drawable;
import graphics.GradientFill;
import graphics.GrayscaleEffect;
import app.stream.Group;
import graphics.ImageDrawable;
import graphics.ImageEffects;
import graphics.ImageFormats;
import graphics.LinkArea;
import graphics.Lists;
import app.stream.Matrix;
import app.stream.Measurer;
import graphics.PathBuilder;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import graphics.ShapeFill;
import graphics.SizeCodec;
import app.stream.Strings;
import graphics.TintEffect;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class ShapeRenderer extends NodeRenderer {
   /**
    * Working state of the shape being drawn. applyShapeBounds replaces it for each shape, and
    * every later shape step reads it, so those steps must run after applyShapeBounds.
    */
   private ShapeState state;
   /**
    * Draws and measures shape text. When it reports disabled, auto-size measuring in
    * applyShapeBounds is skipped.
    */
   private ShapeTextRenderer effects;
   /**
    * The info passed to the latest renderTree. renderDispatch swaps it in when the walk reaches
    * the same node, so the caller's size and outline settings win over a freshly built ImageInfo.
    */
   private ImageInfo current;
   /**
    * Chooses PrimaryEffects over SecondaryEffects in applyEffects, and when true it also turns off
    * merged outline bounds in renderBackground.
    */
   private boolean usePrimaryEffects;
   /**
    * Copied into each ShapeState built after setAdjusted is called.
    */
   private boolean adjusted;

   /**
    * The layout context only reaches ShapeTextRenderer, while the sink and cache go to
    * NodeRenderer. renderNode passes a null context.
    */
   ShapeRenderer(LayoutContext context, MessageSink messageSink, HashMap cache, boolean usePrimaryEffects) {
      super(messageSink, cache);
      this.effects = new ShapeTextRenderer(context);
      this.usePrimaryEffects = usePrimaryEffects;
   }

   /**
    * Runs the document's layouter, if there is one, over the whole top-level tree before
    * rendering. A renderer is then built from the document's sink, cache and effect option, and it
    * renders with the cache kept.
    */
   static Group renderNode(ImageInfo info) throws Exception {
      Node2 node = info.getNode();
      Document2 document = node.getMainDocument();
      // The layouter is picked by whether the node has text. A null layouter skips layout and goes
      // straight to rendering.
      Layouter layouter = document.getLayouter(node.hasText());
      if (layouter != null) {
         Node2 root = node;

         while(!root.isTopLevel()) {
            root = (Node2)root.getParent();
         }

         // The caller's layout-mode flag is saved here and put back once layout has finished.
         boolean layoutMode = document.getRenderOptions().isLayoutMode();
         document.getRenderOptions().setLayoutMode(true);
         layouter.layout(root);
         document.getRenderOptions().setLayoutMode(layoutMode);
      }

      ShapeRenderer renderer = new ShapeRenderer(null, document.getMessageSink(), document.getRenderCache(), document.getRenderOptions().isPrimaryEffects());
      return renderer.renderSafe(info);
   }

   /**
    * Renders with cached results kept, so later calls for other nodes in the same tree can be
    * served from the cache.
    */
   Group renderSafe(ImageInfo info) {
      try {
         return this.renderTree(info, true);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** Same as renderTree (ShapeLayoutNode's name). */
   Group render(ImageInfo info, boolean keepCache) {
      return this.renderTree(info, keepCache);
   }

   /**
    * A hidden node yields an empty Group and caches nothing. A cached result is returned directly.
    * Otherwise the whole tree from the top-level ancestor is rendered and this node's entry is
    * read back. With keepCache false, clearRendered is called on that ancestor after the read.
    */
   Group renderTree(ImageInfo info, boolean keepCache) {
      try {
         Node2 node = info.getNode();
         // Set before anything else so that renderDispatch can recognise this node anywhere in the
         // walk from the root.
         this.current = info;
         Group result;
         if (node.isHidden()) {
            result = new Group();
            return result;
         } else {
            result = this.getRendered(info, false);
            if (result != null) {
               return result;
            } else {
               // render from the top-level ancestor, then take this node's result from the cache
               for(; !node.isTopLevel(); node = (Node2)node.getParent()) {
               }

               // When the node is already top-level, the caller's info is reused so its size and
               // outline flags apply to the root render.
               ImageInfo rootInfo = node != info.getNode() ? new ImageInfo(node) : info;
               this.renderDispatch(rootInfo, TransformContext.identity(), false);
               Group rendered = this.getRendered(info, false);
               if (!keepCache) {
                  this.clearRendered(node);
               }

               return rendered;
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * A shape type of -1 marks a group node here. Every other node is cast to AutoShape in
    * renderShape.
    */
   private Group renderDispatch(ImageInfo info, TransformContext context, boolean collectOutline) throws Exception {
      if (info.getNode() == this.current.getNode()) {
         info = this.current;
      }

      return info.getNode().getShapeType() == -1 ? this.renderGroup(info, context, collectOutline) : this.renderShape(info, context, collectOutline);
   }

   /**
    * Size falls back to the group's default size when the info carries none. Children get the
    * group transform premultiplied by the parent matrix, plus an accumulated scale and rotation.
    * For example, a size width of 200, a coordinate width of 100 and a scaled width of 1.5 give a
    * child scaleX of 3. Child image sources are placed by each child's cached group matrix and
    * then combined.
    */
   private Group renderGroup(ImageInfo info, TransformContext context, boolean collectOutline) throws Exception {
      ContentNode group = (ContentNode)info.getNode();
      long size = SizeCodec.isEmpty(info.getSize()) ? group.getDefaultSize() : info.getSize();
      Matrix childMatrix = Transforms.forGroup(group, size, false);
      childMatrix.multiply(context.getMatrix(), 1);
      Transforms.forGroup(group, size, true).multiply(context.getMatrix(), 1);
      long scaledSize = Transforms.scaledSize(group, context.getScaleX(), context.getScaleY());
      float scaledWidth = SizeCodec.width(scaledSize);
      float scaledHeight = SizeCodec.height(scaledSize);
      float scaleX = SizeCodec.width(size) / group.getCoordWidth() * scaledWidth;
      float scaleY = SizeCodec.height(size) / group.getCoordHeight() * scaledHeight;
      float rotation = (float)(group.getRotation() + context.getRotation());
      boolean wantsOutline = info.needsOutline();
      // True when either the parent asked for outline collection or this node's info needs an
      // outline.
      boolean collect = !collectOutline && !info.needsOutline() ? false : true;
      ImageSourceList sources = new ImageSourceList();
      Group result = new Group();
      // Non-null only when this node needs an outline and the group has wrap points. In that case
      // those points become the image source, and children are not asked to collect outlines.
      long[] points = prepareStrokePath(group, size, wantsOutline, rotation);
      Iterator iterator = group.getChildren().iterator();

      while(iterator.hasNext()) {
         Node2 child = (Node2)iterator.next();
         ImageInfo childInfo = new ImageInfo(child);
         TransformContext childContext = new TransformContext(childMatrix, scaleX, scaleY, rotation);
         Group childGroup = this.renderDispatch(childInfo, childContext, points == null && collect);
         // Reads the child's cached entry, whose group matrix moves its image source into group
         // space. Both renderGroup and renderShape put an entry for every node they visit.
         Group rendered = this.getRendered(childInfo, false);
         ImageSource source = childInfo.getImageSource();
         if (source != null && collect) {
            source.transform(rendered.getMatrix());
            sources.add(source);
         }

         result.add(childGroup);
      }

      RenderResult renderResult = new RenderResult(result);
      renderResult.setInfo(info);
      // Wrap points take precedence. Without them, the combined child sources are used only when
      // collecting, and otherwise the result has no source.
      renderResult.setImageSource(points != null ? new ImageSource(points) : (collect ? ImageSources.combine(sources) : null));
      this.putRendered(info.getNode(), renderResult);
      return result;
   }

   /**
    * Returns the group's wrap points mapped onto the given size and rotated about its centre, or
    * null. For example, with a size of 216 by 108, the point (10800, 10800) maps to (108, 54), the
    * centre, which rotation leaves in place. transformPoints works directly on the array returned
    * by getWrapPoints.
    */
   private static long[] prepareStrokePath(ContentNode group, long size, boolean wantsOutline, float rotation) {
      long[] points = wantsOutline ? group.getWrapPoints() : null;
      if (points != null) {
         // the points are given in a 21600 x 21600 coordinate space
         Matrix matrix = new Matrix();
         matrix.scale(SizeCodec.width(size) / 21600.0F, SizeCodec.height(size) / 21600.0F);
         matrix.rotateAt(rotation, PointCodec.of(SizeCodec.width(size) / 2.0F, SizeCodec.height(size) / 2.0F), 1);
         matrix.transformPoints(points);
      }

      return points;
   }

   /**
    * Decoration shapes draw either resize lines or a selection frame, and then the outline
    * rectangle, into the state's content. Other shapes need segments. Without them, an empty
    * result with no image source is cached, and effects, warp and finishRender are all skipped.
    */
   private Group renderShape(ImageInfo info, TransformContext context, boolean collectOutline) throws Exception {
      AutoShape shape = (AutoShape)info.getNode();
      this.reportUnsupported(shape);
      this.applyShapeBounds(info, shape, context);
      if (ShapeKinds.isDecoration(shape)) {
         if (shape.usesLines()) {
            this.addResizeHandles();
         } else {
            this.addSelectionFrame(info);
         }

         this.addOutlineShape(shape);
      } else {
         if (this.state.getSegments() == null) {
            RenderResult emptyResult = new RenderResult(new Group());
            emptyResult.setInfo(info);
            this.putRendered(info.getNode(), emptyResult);
            return emptyResult.getGroup();
         }

         int position = 0;
         SegmentRenderer segmentRenderer = new SegmentRenderer(this.state);

         // A single position cursor is carried across all segments, so each segment resumes where
         // the previous one stopped.
         for(int index = 0; index < this.state.getSegments().length; ++index) {
            Segment segment = this.state.getSegments()[index];
            // the renderer advances the position through the array
            int[] positionRef = new int[]{position};
            segmentRenderer.render(segment, positionRef);
            position = positionRef[0];
         }
      }

      Group result = new Group();
      // The result is only translated, to the origin of the shape's coordinate system.
      result.setMatrix(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, PointCodec.x(this.state.getCoordinates().getOrigin()), PointCodec.y(this.state.getCoordinates().getOrigin())));
      if (this.state.getShape().hasEffects()) {
         result = this.applyEffects(result);
      }

      // The warp reshapes the content after effects and before finishRender draws it into the
      // group.
      if (shape.hasWarp()) {
         ShapeWarper warper = new ShapeWarper(this.state.getOptions());
         this.state.setContent(warper.warp(this.state.getContent(), shape.getShapeType()));
      }

      RenderResult renderResult = new RenderResult(result);
      this.finishRender(info, context, renderResult, collectOutline);
      // The chart is laid out into its own root and added after finishRender, so it draws over the
      // shape's frame and content.
      if (shape.hasChart() && ((ChartSpec) shape.getSpec()).getChart() != null) {
         // A chart object draws its chart over its frame, laid out in the shape's size.
         ChartArea area = ((ChartSpec) shape.getSpec()).getChart();
         float width = SizeCodec.width(this.state.getBoundsSize()), height = SizeCodec.height(this.state.getBoundsSize());
         ChartOptions options = new ChartOptions(width, height, area.getPlotArea().getSeries().size());
         new ChartLayouter(area, options, new Rect(0f, 0f, width, height)).layout();
         result.add(options.getRoot());
      }
      renderResult.setInfo(info);
      this.putRendered(info.getNode(), renderResult);
      return result;
   }

   /**
    * With an active text frame, a positive width percent sizes the shape from the available width.
    * For example, 50 percent of 400 gives a width of 200, with the height taken from the shape.
    * For auto-sized text, the text is measured and the state rebuilt, so that it sees the measured
    * width and/or height. Any axis that is not auto keeps the node's default size.
    */
   private void applyShapeBounds(ImageInfo info, AutoShape shape, TransformContext context) {
      if (shape.getTextFrame().isActive()) {
         info.setSize(shape.getTextFrame().getWidthPercent() > 0.0 ? SizeCodec.of((float)(shape.getTextFrame().getWidthPercent() * 0.01F) * info.getAvailableWidth(), (float)shape.getHeight()) : SizeCodec.of((float)shape.getWidth(), (float)shape.getHeight()));
      }

      this.state = new ShapeState(info, context, this.messages);
      if (shape.hasText() && !this.effects.isDisabled()) {
         boolean autoWidth = shape.getAutoSize().getWidthMode() == 2;
         boolean autoHeight = shape.getAutoSize().isHeightAuto();
         if (autoHeight || autoWidth) {
            long measured = this.effects.measure(this.state);
            info.setSize(SizeCodec.of(autoWidth ? SizeCodec.width(measured) : SizeCodec.width(info.getNode().getDefaultSize()), autoHeight ? SizeCodec.height(measured) : SizeCodec.height(info.getNode().getDefaultSize())));
            this.state = new ShapeState(info, context, this.messages);
         }
      }

      this.state.setAdjusted(this.adjusted);
   }

   /**
    * Reports only when a message sink exists. Rendering continues after a report.
    */
   private void reportUnsupported(AutoShape shape) {
      if (this.messages != null) {
         if (shape.readImageSize()) {
            this.messages.report(new CssError(65536, 4, "Shape shadow effects are not supported in full"));
         }

         if (shape.computeSizeKey() && shape.getEffectMode() == 2) {
            this.messages.report(new CssError(65536, 4, "Shape 3D effects are not supported in full"));
         }
      }

   }

   /**
    * A clip path from wrap points rules out outline collection. An outline builder is made only
    * when no clip path exists and either the parent or the info wants an outline. Text is drawn
    * after the content children, and the image source is set from the clip, the outline or
    * neither.
    */
   private void finishRender(ImageInfo info, TransformContext context, RenderResult renderResult, boolean collectOutline) throws Exception {
      Group group = renderResult.getGroup();
      AutoShape shape = (AutoShape)info.getNode();
      long[] clipPath = this.getClipPath(shape);
      OutlineBuilder outline = clipPath == null ? (!collectOutline && !info.needsOutline() ? null : new OutlineBuilder(this.messages)) : null;
      if (this.state.getContent() != null) {
         if (shape.getTextFrame().isActive()) {
            group = this.wrapInGroup(info, shape, group);
         }

         this.renderChildren(shape, outline, context, group);
      }

      this.effects.render(this.state, group, outline);
      applyFillPaint(renderResult, info, clipPath, outline);
      // A link area the size of the shape bounds is added only when the parent's node type is 17
      // and the href has text.
      if (shape.getParent() != null && shape.getParent().getNodeType() == 17 && Strings.hasText(shape.getHref())) {
         Rect area = new Rect(0L, this.state.getBoundsSize());
         group.add(new LinkArea(area, shape.getHref()));
      }

   }

   /**
    * Adds an inner group offset by the text-frame alignment and returns it, so the children that
    * follow are drawn inside the aligned group.
    */
   private Group wrapInGroup(ImageInfo info, AutoShape shape, Group group) {
      Group inner = new Group();
      group.add(inner);
      applyAlignment(shape.getTextFrame().getAlignment(), SizeCodec.width(info.getSize()), info.getAvailableWidth(), inner);
      return inner;
   }

   /**
    * The paths from every split group are flattened into one list. The picture is built before the
    * branch, so the outline builder receives its image even on the compositing branch, which never
    * adds the picture to the group.
    */
   private void renderChildren(AutoShape shape, OutlineBuilder outline, TransformContext context, Group group) throws Exception {
      ArrayList pathGroups = this.collectDrawables(shape);
      ArrayList paths = new ArrayList();

      for(int index = 0; index < pathGroups.size(); ++index) {
         ArrayList groupPaths = ((PathGroup)pathGroups.get(index)).getPaths();
         if (groupPaths != null) {
            Lists.add(paths, groupPaths);
         }
      }

      Group picture = this.renderPicture(shape, context, outline);
      if (shape.computeSizeKey()) {
         this.setChildren(shape, group, paths);
      } else if (shape.readImageSize()) {
         this.renderWithShadow(shape, group, paths, picture);
      } else {
         this.renderPlain(outline, group, paths, picture);
      }

   }

   private void setChildren(AutoShape shape, Group group, ArrayList paths) throws Exception {
      group.addAll(paths);
      this.applyCompositing(shape, group);
   }

   /**
    * The content transform is fitted to the combined bounds of the paths. Paths get the line style
    * and are added, and a copy of all collected paths is inserted at index 0 so that it draws
    * beneath them. The picture goes on top, and its own paths are inserted at the very front.
    */
   private void renderWithShadow(AutoShape shape, Group group, ArrayList paths, Group picture) throws Exception {
      if (paths.size() != 0) {
         Group pathGroup = new Group();
         pathGroup.addAll(paths);
         this.state.setContentTransform(this.computeBoundsTransform(pathGroup, shape));
      }

      Iterator iterator = paths.iterator();

      while(iterator.hasNext()) {
         Polyline path = (Polyline)iterator.next();
         if (this.state.getLineStyle() != null) {
            path.applyLineStyle(this.state.getLineStyle());
         }

         group.add(path);
      }

      Group shadow = new Group();
      // Copies the group's matrix, if there is one, so the shadow lines up with the paths it
      // copies.
      shadow.addAll(collectPaths(group));
      if (group.getMatrix() != null) {
         shadow.setMatrix(group.getMatrix().copy());
      }

      group.insert(0, shadow);
      if (picture != null) {
         group.add(picture);
         group.insertAll(0, collectPaths(picture));
      }

   }

   /**
    * Fills are added first, then the picture, then strokes. The picture therefore sits above the
    * fills and below the strokes.
    */
   private void renderPlain(OutlineBuilder outline, Group group, ArrayList paths, Group picture) throws Exception {
      PathStyler styler = new PathStyler();
      this.applyChildTransforms(group, paths, styler, outline);
      if (picture != null) {
         group.add(picture);
      }

      this.renderBackground(group, paths, styler, outline);
   }

   /**
    * Starts from the group's bounds and widens them by every collected path, then measures how far
    * each side grew. When horizontal fit is set, scaleX shrinks by the growth over the width. For
    * example, a width of 100 with 5 added on the left and 15 on the right gives scaleX 0.8 and
    * centerX 50 − 50 × (10 / 20) = 25. The vertical axis is fitted the same way, but only when it
    * is not locked.
    */
   private Matrix computeBoundsTransform(Group group, AutoShape shape) throws Exception {
      Matrix matrix = new Matrix();
      Measurer measurer = new Measurer();
      Rect bounds = measurer.measure(group);
      ArrayList paths = new ArrayList();
      Lists.add(paths, collectPaths(group));
      if (group != null) {
         Lists.add(paths, collectPaths(group));
      }

      float left = bounds.getLeft();
      float top = bounds.getTop();
      float right = bounds.getRight();
      float bottom = bounds.getBottom();

      for(int index = 0; index < paths.size(); ++index) {
         Rect pathBounds = measurer.measure((Polyline)paths.get(index));
         left = pathBounds.getLeft() < left ? pathBounds.getLeft() : left;
         top = pathBounds.getTop() < top ? pathBounds.getTop() : top;
         right = pathBounds.getRight() > right ? pathBounds.getRight() : right;
         bottom = pathBounds.getBottom() > bottom ? pathBounds.getBottom() : bottom;
      }

      float leftGrowth = bounds.getLeft() - left;
      float topGrowth = bounds.getTop() - top;
      float rightGrowth = right - bounds.getRight();
      float bottomGrowth = bottom - bounds.getBottom();
      float scaleX = 1.0F;
      float scaleY = 1.0F;
      float widthGrowth = 0.0F;
      float heightGrowth = 0.0F;
      if (shape.getHorizontalFit() != null && (Integer)shape.getHorizontalFit() != 0) {
         widthGrowth = leftGrowth + rightGrowth;
         scaleX -= (leftGrowth + rightGrowth) / bounds.getWidth();
      }

      if (!shape.isVerticalLocked() && shape.getVerticalFit() != null && (Integer)shape.getVerticalFit() != 0) {
         heightGrowth = topGrowth + bottomGrowth;
         scaleY -= (topGrowth + bottomGrowth) / bounds.getHeight();
      }

      float centerX;
      if (widthGrowth == 0.0F) {
         centerX = bounds.getWidth() / 2.0F;
      } else {
         centerX = bounds.getWidth() / 2.0F - bounds.getWidth() / 2.0F * ((rightGrowth - leftGrowth) / widthGrowth);
      }

      float centerY;
      if (heightGrowth == 0.0F) {
         centerY = bounds.getHeight() / 2.0F;
      } else {
         centerY = bounds.getHeight() / 2.0F - bounds.getHeight() / 2.0F * ((bottomGrowth - topGrowth) / heightGrowth);
      }

      // scale around the center shifted by the uneven growth
      matrix.translate(-centerX, -centerY, 1);
      matrix.scaleInOrder(scaleX, scaleY, 1);
      matrix.translate(centerX, centerY, 1);
      return matrix;
   }

   /**
    * Keeps only Polylines that have a stroke or a fill, and splits each one using the document
    * settings. The result holds one PathGroup per path. A gradient fill is pinned to its path's
    * measured bounds only for a rotated shape with no flip and no effects.
    */
   private ArrayList collectDrawables(AutoShape shape) throws Exception {
      PathSplitter splitter = new PathSplitter();
      SplitContext splitContext = new SplitContext(this.state.getShape().getOwner().getSettings(), shape);
      ArrayList result = new ArrayList();

      for(int index = 0; index < this.state.getContent().getCount(); ++index) {
         Polyline path = Casts.tryCast(this.state.getContent().get(index), Polyline.class);
         if (path != null && (path.getStroke() != null || path.getFill() != null)) {
            if (path.getFill() instanceof GradientFill && this.state.getShape().getRotation() != 0.0 && !this.state.getShape().isFlippedHorizontally() && !this.state.getShape().hasEffects() && !this.state.getShape().isFlippedVertically()) {
               Measurer measurer = new Measurer();
               Rect bounds = measurer.measure(path);
               ((GradientFill)path.getFill()).setBounds(bounds);
            }

            Lists.add(result, splitter.split(path, splitContext));
         }
      }

      return result;
   }

   /**
    * Maps the shape's wrap points into shape coordinates. A lone point at the origin counts as no
    * clip, and so does having no wrap points at all.
    */
   private long[] getClipPath(AutoShape shape) {
      long[] points = null;
      if (shape.getWrapPoints() != null) {
         points = shape.getWrapPoints();
         this.state.getCoordinates().transformPoints(points, false);
         if (points.length == 1 && PointCodec.same(points[0], 0L)) {
            points = null;
         }
      }

      return points;
   }

   /**
    * For every effect mode except 2, the children are composed into one drawable. The group's
    * matrix is detached during composition and then restored on the group that now holds only the
    * composed result, so composition works in local coordinates. The group must already carry a
    * matrix.
    */
   private void applyCompositing(AutoShape shape, Group group) throws Exception {
      if (shape.getEffectMode() != 2) {
         Compositor compositor = Compositors.create(CompositeSource.from(shape), shape.getEffectMode());
         Matrix matrix = group.getMatrix().cloneMatrix();
         group.setMatrix(null);
         Group composed = compositor.compose(group);
         group.clear();
         group.setMatrix(matrix);
         group.add(composed);
      }

   }

   private ArrayList collectPaths(Group group) throws Exception {
      return new PathCollector(this.state.getShape()).collect(group, true);
   }

   /**
    * Returns null without a picture. A replacement image's bytes take precedence over the format's
    * own image bytes. Effects are attached and then applied to the image, and the outline builder
    * gets the bytes with the image bounds mapped through the picture matrix.
    */
   private Group renderPicture(AutoShape shape, TransformContext context, OutlineBuilder outline) throws Exception {
      Group picture = null;
      if (shape.hasPicture()) {
         picture = new Group();
         picture.setMatrix(Transforms.forPicture(shape, context));
         Paragraph data = shape.getFormat();
         byte[] bytes = hasImageData(shape) ? getImageData(shape) : data.getImageBytes();
         ImageDrawable image = new ImageDrawable(0L, this.state.getImageSize(), bytes, data.getImageType());
         addImageEffects(shape, image);
         this.processImage(image);
         picture.add(image);
         if (outline != null) {
            outline.addImage(bytes, picture.getMatrix().transformRect(image.getBounds()));
         }
      }

      return picture;
   }

   private static boolean hasImageData(AutoShape shape) {
      return shape.getReplacementImage() != null;
   }

   private static byte[] getImageData(AutoShape shape) throws Exception {
      return shape.getReplacementImage() != null ? shape.getReplacementImage().getImageBytes() : null;
   }

   /**
    * Effects run in a fixed order: colour key, grayscale, brightness and contrast, bi-level, then
    * tint. Bi-level is skipped when grayscale is on. An empty list is still set when no effect
    * applies.
    */
   private static void addImageEffects(AutoShape shape, ImageDrawable image) throws Exception {
      ArrayList imageEffects = new ArrayList();
      Paragraph data = shape.getFormat();
      ColorKey colorKey = createOutline(data);
      if (colorKey != null) {
         Lists.add(imageEffects, new ColorKeyEffect(colorKey));
      }

      if (data.isGrayscale()) {
         Lists.add(imageEffects, new GrayscaleEffect());
      }

      if (!Adjustments.isNeutralBrightness((float)data.getBrightness()) || !Adjustments.isNeutralContrast((float)data.getContrast())) {
         Lists.add(imageEffects, new BrightnessContrastEffect((float)data.getContrast(), (float)data.getBrightness()));
      }

      if (!data.isGrayscale() && data.isBiLevel()) {
         Lists.add(imageEffects, new BiLevelEffect());
      }

      if (!Colors.same(shape.getTintColor(), Colors.NEUTRAL)) {
         Lists.add(imageEffects, new TintEffect(shape.getTintColor()));
      }

      image.setEffects(imageEffects);
   }

   /**
    * Vector images keep their effect list unapplied. Raster images with at least one effect have
    * it applied to the image, and the list is then cleared so the same effects are not applied a
    * second time.
    */
   private void processImage(ImageDrawable image) throws Exception {
      if (ImageFormats.isVector(image.getFormat())) {
         ;
      } else {
         if (image.getEffects() == null) {
            ;
         } else if (image.getEffects().size() == 0) {
            ;
         } else {
            ImageEffects.apply(image, image.getEffects());
            image.setEffects(null);
         }

      }
   }

   /**
    * Returns null when the format has no colour key.
    */
   private static ColorKey createOutline(Paragraph data) {
      if (!data.hasColorKey()) {
         return null;
      } else {
         return new ColorKey(data.getColorKey(), 10);
      }
   }

   /**
    * Adds only stroked paths, each styled for stroke. With the combined outline option on and
    * primary effects off, the outline receives one union of all stroke bounds after the loop.
    * Otherwise each stroked path is added to the outline on its own.
    */
   private void renderBackground(Group group, ArrayList paths, PathStyler styler, OutlineBuilder outline) throws Exception {
      boolean mergeBounds = this.state.getShape().getOutlineOptions().isCombined() && !this.usePrimaryEffects;
      Rect bounds = new Rect();
      Measurer measurer = new Measurer();
      Iterator iterator = paths.iterator();

      while(iterator.hasNext()) {
         Polyline path = (Polyline)iterator.next();
         if (path.getStroke() != null) {
            if (outline != null) {
               if (mergeBounds) {
                  bounds = Rect.union(bounds, measurer.measure(path));
               } else {
                  outline.addStroked(path);
               }
            }

            group.add(styler.style(path, true, false));
         }
      }

      if (mergeBounds && outline != null) {
         outline.addBounds(bounds);
      }

   }

   /**
    * Adds only filled paths, each styled for fill and also sent to the outline. A ShapeFill taken
    * from another path is scaled up so its source covers this path. For example, a path 200 wide
    * and a source 110 wide with a stroke of 10 give a ratio of 2, so scaleX is 2. Ratios below 1
    * are clamped to 1, so the fill never shrinks, and the scale builds on any transform it already
    * had.
    */
   private void applyChildTransforms(Group group, ArrayList paths, PathStyler styler, OutlineBuilder outline) throws Exception {
      Iterator iterator = paths.iterator();

      while(iterator.hasNext()) {
         Polyline path = (Polyline)iterator.next();
         if (path.getFill() != null) {
            ShapeFill fill = Casts.tryCast(path.getFill(), ShapeFill.class);
            if (fill != null && fill.getSource() != path) {
               Measurer measurer = new Measurer();
               Rect sourceBounds = measurer.measure(fill.getSource());
               Rect pathBounds = measurer.measure(path);
               if (fill.getTransform() == null) {
                  fill.setTransform(new Matrix());
               }

               float strokeWidth = fill.getSource().getStroke() == null ? 0.0F : fill.getSource().getStroke().getWidth();
               float ratioX = pathBounds.getWidth() / (sourceBounds.getWidth() - strokeWidth);
               float ratioY = pathBounds.getHeight() / (sourceBounds.getHeight() - strokeWidth);
               float scaleX = ratioX > 1.0F ? ratioX : 1.0F;
               float scaleY = ratioY > 1.0F ? ratioY : 1.0F;
               fill.getTransform().scale(scaleX, scaleY);
            }

            Polyline styled = styler.style(path, false, true);
            group.add(styled);
            if (outline != null) {
               outline.addFilled(styled);
            }
         }
      }

   }

   /**
    * Alignment 1 shifts the group right by half the free width and alignment 2 by all of it. For
    * example, an available width of 400 and a content width of 300 give a shift of 50 or 100. Any
    * other value leaves the group where it is.
    */
   private static void applyAlignment(int alignment, float contentWidth, float availableWidth, Group group) {
      if (group.getMatrix() == null) {
         group.setMatrix(new Matrix());
      }

      switch(alignment) {
      case 1:
         group.getMatrix().translate((availableWidth - contentWidth) * 0.5F, 0.0F, 1);
         break;
      case 2:
         group.getMatrix().translate(availableWidth - contentWidth, 0.0F, 1);
         break;
      default:
      }
   }

   /**
    * A clip path wins. Failing that, a non-empty outline result is used, or else a plain rectangle
    * of the render size, or of the node's extent when the info has no size. With neither a clip
    * path nor an outline, the source is cleared.
    */
   private static void applyFillPaint(RenderResult renderResult, ImageInfo info, long[] clipPath, OutlineBuilder outline) throws Exception {
      if (clipPath != null) {
         renderResult.setImageSource(new ImageSource(clipPath, true));
      } else if (outline != null) {
         long size = SizeCodec.isEmpty(info.getSize()) ? info.getNode().getExtentSize() : info.getRenderSize();
         renderResult.setImageSource(outline.getResult().getPointCount() != 0 ? outline.getResult() : new ImageSource(SizeCodec.width(size), SizeCodec.height(size)));
      } else {
         renderResult.setImageSource(null);
      }

   }

   /**
    * In the primary path, the returned group replaces the shape's result and the content is set to
    * null, so finishRender then draws no content children. In the secondary path, the caller's
    * group is kept and the effect group becomes the content.
    */
   private Group applyEffects(Group group) throws Exception {
      Group effectGroup = null;
      if (this.usePrimaryEffects) {
         group = PrimaryEffects.render(this.state);
      } else {
         effectGroup = SecondaryEffects.render(this.state);
      }

      this.state.setContent(effectGroup);
      return group;
   }

   /**
    * Adds a closed rectangle the size of the content, mapped into shape coordinates, that uses the
    * frame stroke. Nothing is added without a frame stroke.
    */
   private void addOutlineShape(AutoShape shape) throws Exception {
      if (this.state.getFrameStroke() != null) {
         long[] corners = new long[]{0L, PointCodec.of(Dimensions.width(shape.getContentSize()), 0.0F), PointCodec.of(Dimensions.width(shape.getContentSize()), Dimensions.height(shape.getContentSize())), PointCodec.of(0.0F, Dimensions.height(shape.getContentSize()))};
         this.state.getCoordinates().transformPoints(corners, false);
         Polyline path = new Polyline(null);
         path.setStroke(this.state.getFrameStroke());
         path.setGeometry(PathBuilder.fromPoints(corners, false, true));
         this.state.getContent().add(path);
      }
   }

   /**
    * Draws four lines offset outward by half the line width, converted into local units by
    * dividing by the coordinate scale. The top and bottom lines run a full line width past each
    * side. For example, a line width of 4 and an x scale of 2 put the left line at x = −1 and
    * start the top line at x = −2.
    */
   private void addResizeHandles() throws Exception {
      double lineWidth = this.state.getShape().getLineWidth();
      long scale = this.state.getCoordinates().getScale();
      float topOffset = (float)(lineWidth / (double)PointCodec.y(scale)) * 0.5F;
      float leftOffset = (float)(lineWidth / (double)PointCodec.x(scale)) * 0.5F;
      float rightOffset = (float)(lineWidth / (double)PointCodec.x(scale)) * 0.5F;
      float bottomOffset = (float)(lineWidth / (double)PointCodec.y(scale)) * 0.5F;
      long contentSize = this.state.getShape().getContentSize();
      long topStart = this.transformPoint(PointCodec.of(-((float)(lineWidth / (double)PointCodec.x(scale))), -topOffset));
      long topEnd = this.transformPoint(PointCodec.of(Dimensions.width(contentSize) + (float)(lineWidth / (double)PointCodec.x(scale)), -topOffset));
      long rightStart = this.transformPoint(PointCodec.of(Dimensions.width(contentSize) + rightOffset, 0.0F));
      long rightEnd = this.transformPoint(PointCodec.of(Dimensions.width(contentSize) + rightOffset, Dimensions.height(contentSize)));
      long bottomStart = this.transformPoint(PointCodec.of(-((float)(lineWidth / (double)PointCodec.x(scale))), Dimensions.height(contentSize) + bottomOffset));
      long bottomEnd = this.transformPoint(PointCodec.of(Dimensions.width(contentSize) + (float)(lineWidth / (double)PointCodec.x(scale)), Dimensions.height(contentSize) + bottomOffset));
      long leftStart = this.transformPoint(PointCodec.of(-leftOffset, 0.0F));
      long leftEnd = this.transformPoint(PointCodec.of(-leftOffset, Dimensions.height(contentSize)));
      LineDrawer.draw(this.state, topStart, topEnd);
      LineDrawer.draw(this.state, rightStart, rightEnd);
      LineDrawer.draw(this.state, bottomStart, bottomEnd);
      LineDrawer.draw(this.state, leftStart, leftEnd);
   }

   /**
    * Border indices are read here as 3 for top, 1 for left, 2 for right and 0 for bottom. Each
    * edge pushes the frame outward by its width divided by the scale, unless the info skips that
    * side. The frame is built from the two transformed corners and drawn into the content.
    */
   private void addSelectionFrame(ImageInfo info) throws Exception {
      BorderSet borders = this.state.getShape().getFormat().getBorders();
      Edge top = borders.get(3);
      Edge left = borders.get(1);
      Edge right = borders.get(2);
      Edge bottom = borders.get(0);
      long scale = this.state.getCoordinates().getScale();
      float topOffset = info.skipsTop() ? 0.0F : top.getWidth() / PointCodec.y(scale);
      float bottomOffset = info.skipsBottom() ? 0.0F : bottom.getWidth() / PointCodec.y(scale);
      float leftOffset = info.skipsLeft() ? 0.0F : left.getWidth() / PointCodec.x(scale);
      float rightOffset = info.skipsRight() ? 0.0F : right.getWidth() / PointCodec.x(scale);
      long topLeft = this.transformPoint(PointCodec.of(-leftOffset, -topOffset));
      long bottomRight = this.transformPoint(PointCodec.of(Dimensions.width(this.state.getShape().getContentSize()) + rightOffset, Dimensions.height(this.state.getShape().getContentSize()) + bottomOffset));
      Rect frame = new Rect(topLeft, SizeCodec.of(PointCodec.x(bottomRight) - PointCodec.x(topLeft), PointCodec.y(bottomRight) - PointCodec.y(topLeft)));
      FrameBuilder builder = new FrameBuilder(3);
      builder.begin();
      builder.setEdges(frame, left, right, top, bottom);
      builder.drawTo(this.state.getContent());
   }

   private long transformPoint(long point) {
      return this.state.getCoordinates().transformPoint(point, false);
   }

   /**
    * Only shapes whose state is built after this call pick up the new value.
    */
   void setAdjusted(boolean adjusted) {
      this.adjusted = adjusted;
   }
}

/*
 * Draws text fragments and paths with a line format, a fill and up to three text effects: outer
 * shadow, glow and reflection. create clones each non-empty effect, scales its sizes to the font,
 * and keeps copies of the line format and fill whose alpha modifiers are neutralized. renderText
 * and renderPath resolve the fill by placing temporary bounds on one shared SeriesFormatter. They
 * then assemble glow, shadow, glyph outlines, reflection and text into a Composite or an effect
 * Group. The decorate overloads route drawn text and text lines to these two methods, and
 * computeExtents renders a sample word once to cache how far the effects reach left and below.
 */
package com.calnodor.layout;

import app.stream.CharMetrics;
import app.stream.Codes;
import app.stream.Composite;
import app.stream.Drawable;
import app.stream.FontInfo;
import app.stream.Group;
import app.stream.Matrix;
import app.stream.Measurer;
import app.stream.MessageFormat;
import app.stream.PathTransformer;
import app.stream.PathUtils;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.Result;
import app.stream.ResultValue;
import app.stream.SolidResult;
import app.stream.StrokeStyle;
import app.stream.Strings;
import app.stream.TextFragment;
import app.stream.TextMeasure;
import java.util.Iterator;

class EffectApplier
{
  private FontInfo font = null;
  
  private DataLabel lineFormat = null;
  
  private Fill fill = null;
  
  private EffectList effects = null;
  
  private RenderContext context = null;
  
  private SeriesFormatter formatter = null;
  
  /**
   * NaN marks "not measured yet"; computeExtents sets this and bottomExtent together, so the first
   * getter call measures both.
   */
  private double leftExtent = Double.NaN;
  
  private double bottomExtent = Double.NaN;
  
  private EffectApplier(FontInfo font, DataLabel lineFormat, Fill fill, EffectList effects, RenderContext context, SeriesFormatter formatter)
  {
    this.font = font;
    this.lineFormat = lineFormat;
    this.fill = fill;
    this.effects = effects;
    this.context = context;
    this.formatter = formatter;
  }
  
  /**
   * Sizes are converted with Codes.toPoints and then tied to the font: a shadow distance of 20 at
   * font size 10 becomes 20 / 20 * 10^0.7, about 5.01. The blur radius uses EffectScale.adjustSize
   * of the size instead of the raw size. A null or empty effect is not added, so the list can end
   * up empty.
   */
  public static EffectApplier create(FontInfo font, RenderContext context, DataLabel lineFormat, Fill fill, OuterShadowEffect shadow, GlowEffect glow, ReflectionEffect reflection)
  {
    EffectList effects = new EffectList();
    DataLabel lineFormatCopy = copyLineFormat(lineFormat, true);
    Fill fillCopy = copyFill(fill);
    float adjustedSize;
    if ((shadow != null) && (!shadow.isEmpty()))
    {
      // The setters below act on the deepClone result, not on the object passed in.
      shadow = (OuterShadowEffect)shadow.deepClone();
      shadow.setDerived(true);
      shadow.setColor(copyPalette(shadow.getColor()));
      shadow.setDistance(Codes.toPoints(shadow.getDistance()) / 20.0D * Math.pow(font.getSize(), 0.7D));
      adjustedSize = EffectScale.adjustSize(font.getSize());
      shadow.setBlurRadius(Codes.toPoints(shadow.getBlurRadius()) / 20.0D * Math.pow(adjustedSize, 0.7D));
      effects.add(shadow);
    }
    if ((glow != null) && (!glow.isEmpty()))
    {
      glow = (GlowEffect)glow.deepClone();
      glow.setDerived(true);
      glow.setColor(copyPalette(glow.getColor()));
      adjustedSize = EffectScale.adjustSize(font.getSize());
      // Glow divides by 15 where the shadow blur divides by 20, both times the same adjusted size,
      // so an equal raw value yields a larger glow radius than shadow blur.
      glow.setRadius(Codes.toPoints(glow.getRadius()) / 15.0D * Math.pow(adjustedSize, 0.7D));
      effects.add(glow);
    }
    if ((reflection != null) && (!reflection.isEmpty()))
    {
      reflection = (ReflectionEffect)reflection.deepClone();
      reflection.setDerived(true);
      // Reflection distance grows linearly with the font size: 10 at size 10 gives 10 * 0.06 * 10
      // = 6.
      reflection.setDistance(Codes.toPoints(reflection.getDistance()) * 0.06D * font.getSize());
      reflection.setBlurRadius(Codes.toPoints(reflection.getBlurRadius()));
      // The end position is pushed further by the descent's share of the font height; descent 2
      // and height 10 add 0.2.
      reflection.setEndPosition(reflection.getEndPosition() + font.getDescent() / font.getHeight());
      effects.add(reflection);
    }
    // One formatter, with color scheme reference 0 and a default-constructed color map reference,
    // serves every later stroke and fill resolution of this applier.
    SeriesFormatter formatter = new SeriesFormatter(new ColorSchemeRef(0), context, new ColorMapRef());
    return new EffectApplier(font, lineFormatCopy, fillCopy, effects, context, formatter);
  }
  
  /**
   * A null line format gives a fresh DataLabel with no width conversion or palette copy. Otherwise
   * the copy's width is converted to points only when convertWidth is true, and its color is
   * replaced by copyPalette's result.
   */
  static DataLabel copyLineFormat(DataLabel lineFormat, boolean convertWidth)
  {
    DataLabel copy;
    if (lineFormat == null)
    {
      copy = new DataLabel();
    }
    else
    {
      copy = lineFormat.copy();
      if (convertWidth) {
        copy.setWidth(Codes.toPoints(copy.getWidth()));
      }
      copy.setColor(copyPalette(copy.getColor()));
    }
    return copy;
  }
  
  /**
   * A null fill becomes a DefaultFill. A duplicated fill of type 5 is cast to ColorFill and gets
   * its palette swapped for copyPalette's result, so the cast relies on type 5 being the type
   * ColorFill reports.
   */
  static Fill copyFill(Fill fill)
  {
    Fill copy;
    if (fill == null)
    {
      copy = new DefaultFill();
    }
    else
    {
      copy = fill.duplicate();
      if (copy.getFillType() == 5) {
        ((ColorFill)copy).setBackgroundPaint(copyPalette(((ColorFill)copy).getColors()));
      }
    }
    return copy;
  }
  
  /**
   * Works on palette.copy() and neutralizes, in that copy, every modifier of type 0, cast to
   * AlphaModifier. A null palette throws NullPointerException at the copy call.
   */
  static Palette copyPalette(Palette palette)
  {
    Palette copy = palette.copy();
    Iterator iterator = copy.getModifiers().iterator();
    while (iterator.hasNext())
    {
      ColorModifier modifier = (ColorModifier)iterator.next();
      if (modifier.getType() == 0) {
        ((AlphaModifier)modifier).neutralize();
      }
    }
    return copy;
  }
  
  public Drawable renderText(TextFragment fragment, float offset, float width)
    throws Exception
  {
    // Text that is empty after trimming comes back unchanged, with no fill, stroke or effects.
    if (!Strings.hasText(MessageFormat.trim(fragment.getText()))) {
      return fragment;
    }
    // Effect mode 1 in the context settings bypasses all fill, stroke and effect handling.
    if (context.getSettings().getEffectMode() == 1) {
      return fragment;
    }
    Result result = resolveTextFill(fragment, offset, width);
    StrokeStyle stroke = createStroke();
    // An empty fill result falls back to the fragment's own color, so a result is always available
    // below.
    if (result.isEmpty()) {
      result = new SolidResult(fragment.getColor());
    }
    // Glyph outlines are needed when the fill is not of type 0 or a stroke exists; otherwise the
    // text itself can carry the fill as its color.
    boolean drawGlyphs = (result.getType() != 0) || (stroke != null);
    if ((drawGlyphs) || (effects.getCount() != 0))
    {
      Group shadow = buildShadow(fragment);
      Group glow = buildGlow(fragment);
      // Children go in as glow, shadow and glyph outlines; the reflection is then put at index 0
      // and the text last. With all three effects and a stroke, the order is reflection, glow,
      // shadow, glyphs, text.
      Composite composite = new Composite();
      if (glow != null) {
        composite.add(glow);
      }
      if (shadow != null) {
        composite.add(shadow);
      }
      TextFragment text = fragment;
      if (drawGlyphs)
      {
        // Text with a non-solid fill or an outline is drawn as glyph outlines; the text itself stays without colors.
        composite.add(buildGlyphs(fragment, stroke, result));
        text = withColors(fragment, ResultValue.EMPTY, ResultValue.EMPTY);
      }
      // The reflection is built after glow, shadow and glyphs are in the composite, so it mirrors
      // them too.
      Group reflection = buildReflection(fragment, composite, drawGlyphs);
      if (reflection != null) {
        composite.insert(0, reflection);
      }
      composite.add(text);
      return composite;
    }
    // Reached only when the fill is of type 0, there is no stroke and there are no effects, which
    // is when the cast to SolidResult is taken. The fragment is copied only if the resolved color
    // differs from its own.
    if (!ResultValue.areEqual(((SolidResult)result).getColor(), fragment.getColor())) {
      fragment = withColors(fragment, ((SolidResult)result).getColor(), ResultValue.EMPTY);
    }
    return fragment;
  }
  
  /**
   * Mirrors a group holding the composite plus a copy of the text through ReflectionRenderer, then
   * shifts the result vertically. The text copy is colorless when glyph outlines already carry the
   * fill.
   */
  private Group buildReflection(TextFragment fragment, Composite composite, boolean glyphsDrawn)
    throws Exception
  {
    ReflectionEffect effect = (ReflectionEffect)effects.getByType(7);
    if (effect != null)
    {
      ReflectionRenderer renderer = new ReflectionRenderer(effect, context, 1);
      Group mirrored = new Group();
      mirrored.add(composite);
      if (glyphsDrawn) {
        mirrored.add(new TextFragment(fragment.getFont(), ResultValue.EMPTY, ResultValue.EMPTY, fragment.getPosition(), fragment.getText(), fragment.getAttributes()));
      } else {
        mirrored.add(new TextFragment(fragment.getFont(), fragment.getColor(), fragment.getSecondaryColor(), fragment.getPosition(), fragment.getText(), fragment.getAttributes()));
      }
      Measurer measurer = new Measurer();
      // The last child is the text copy just added, so textBounds covers the text alone while
      // groupBounds includes every effect.
      Rect textBounds = measurer.measure(mirrored.getChild(mirrored.getChildCount() - 1));
      Rect groupBounds = measurer.measure(mirrored);
      // The shift is twice the gap between the text bottom and the group bottom, less the descent.
      // Text bottom 10, group bottom 12 and descent 3 give (10 - 12 - 3) * 2 = -10.
      float offset = (textBounds.getBottom() - groupBounds.getBottom() - fragment.getFont().getDescent()) * 2.0F;
      Group reflection = renderer.render(mirrored);
      // A rendered group without a transform gets a fresh Matrix so the shift has something to act
      // on.
      if (reflection.getTransform() == null) {
        reflection.setTransform(new Matrix());
      }
      reflection.getTransform().translateOrdered(0.0F, offset, 1);
      return reflection;
    }
    return null;
  }
  
  private Group buildGlow(TextFragment fragment)
    throws Exception
  {
    // Effect type 5 is the glow and type 6, below, the outer shadow. Each builder returns null
    // when create did not add that effect.
    GlowEffect glow = (GlowEffect)effects.getByType(5);
    Group group = null;
    if (glow != null) {
      group = context.getEffectRenderer().renderGlow(fragment, glow, context.getTarget());
    }
    return group;
  }
  
  private Group buildShadow(TextFragment fragment)
    throws Exception
  {
    OuterShadowEffect shadow = (OuterShadowEffect)effects.getByType(6);
    Group group = null;
    if (shadow != null) {
      group = context.getEffectRenderer().renderShadow(fragment, shadow, context.getTarget());
    }
    return group;
  }
  
  public Drawable renderPath(Polyline path)
    throws Exception
  {
    Polyline copy = PathUtils.copyOf(path);
    // A stroke carrying a fill first lends that fill to the copy; a non-empty resolved fill then
    // overrides it.
    if ((path.getStroke() != null) && (path.getStroke().getFill() != null)) {
      copy.setFill(path.getStroke().getFill());
    }
    // With 12700 units the scale factor is 12700 / 12700 = 1, so the path's own bounds drive the
    // fill.
    Result result = resolvePathFill(copy, 12700);
    StrokeStyle stroke = createStroke();
    if (!result.isEmpty()) {
      copy.setFill(result);
    }
    // The line format's stroke replaces the path's stroke only when it has a non-empty fill.
    if ((stroke != null) && (stroke.getFill() != null) && (!stroke.getFill().isEmpty())) {
      copy.setStroke(stroke);
    }
    Group group = new Group();
    group.add(copy);
    // The path is wrapped in a group so EffectCompositor can apply the effect list in mode 1, and
    // the result is cast back to Group.
    return (Group)EffectCompositor.apply(effects, group, context, 1);
  }
  
  private StrokeStyle createStroke()
    throws Exception
  {
    // A missing line color, or one of type 3, means no outline; callers read null as "no stroke".
    if ((lineFormat.getColor() == null) || (lineFormat.getColor().getType() == 3)) {
      return null;
    }
    return lineFormat.toStroke(formatter);
  }
  
  private Result resolveTextFill(TextFragment fragment, float offset, float width)
    throws Exception
  {
    // NaN means the caller gave no value: the offset becomes 0 and the width is measured from the
    // fragment's layout. With offset 5, width 40, ascent 8 and font height 10, the bounds are
    // built from (-5, -8, 40, 10), starting before this fragment by the offset.
    float left = Float.isNaN(offset) ? 0.0F : offset;
    float extent = Float.isNaN(width) ? TextMeasure.measureWidth(fragment.getLayout()) : width;
    Rect bounds = new Rect(-left, -fragment.getFont().getAscent(), extent, fragment.getFont().getHeight());
    return resolveFill(bounds);
  }
  
  /**
   * Bounds are scaled by 12700 / units: 6350 doubles them and 25400 halves them.
   */
  private Result resolvePathFill(Polyline path, int units)
    throws Exception
  {
    Measurer measurer = new Measurer();
    float scale = 12700.0F / units;
    Matrix matrix = new Matrix();
    matrix.scale(scale, scale, 1);
    Rect bounds = matrix.transformRect(measurer.measure(path));
    return resolveFill(bounds);
  }
  
  private Result resolveFill(Rect bounds)
    throws Exception
  {
    // The shared formatter's path and bounds are swapped for the target rectangle only while the
    // fill resolves. The finally block restores the previous values even when resolveFill throws,
    // so later resolutions start from the old state.
    SeriesFormatter seriesFormatter = formatter;
    Polyline path = Polyline.fromRect(bounds);
    Polyline savedPath = seriesFormatter.getPath();
    Rect savedBounds = seriesFormatter.getBounds();
    try
    {
      seriesFormatter.setPath(path);
      seriesFormatter.setBounds(bounds);
      return fill.resolveFill(seriesFormatter);
    }
    finally
    {
      seriesFormatter.setPath(savedPath);
      seriesFormatter.setBounds(savedBounds);
    }
  }
  
  private static TextFragment withColors(TextFragment fragment, ResultValue color, ResultValue secondaryColor)
  {
    // Every other property of the fragment, including its transform, is kept; only the two colors
    // change.
    TextFragment copy = new TextFragment(fragment.getFont(), color, secondaryColor, fragment.getPosition(), fragment.getText(), fragment.getLayout(), fragment.getAttributes(), fragment.getRenderMode(), fragment.getBaseline());
    copy.setTransform(fragment.getTransform());
    return copy;
  }
  
  private static Group buildGlyphs(TextFragment fragment, StrokeStyle stroke, Result fill)
    throws Exception
  {
    Group group = new Group();
    CharMetrics metrics = fragment.getFont().getMetrics();
    GlyphOutlineSource outlines = new GlyphOutlineSource(fragment.getFont(), fragment.getText());
    // Outlines are laid out along the baseline with a running advance, each character adding its
    // width at the font size; with advances 6 and 4, the third character starts at 10. Spaces and
    // characters without an outline add no path but still move the advance.
    float advance = 0.0F;
    for (int i = 0; i < fragment.getText().length(); i++)
    {
      char c = fragment.getText().charAt(i);
      if (c != ' ')
      {
        Polyline outline = outlines.getOutline(c);
        if (outline != null) {
          translatePath(outline, advance, 0.0F);
          outline.setStroke(stroke);
          outline.setFill(fill);
          group.add(outline);
        }
      }
      advance += metrics.getAdvance(c, fragment.getFont().getSize());
    }
    // The whole group is then moved to the fragment's position, decoded by PointCodec.
    group.setTransform(new Matrix());
    group.getTransform().translate(PointCodec.getX(fragment.getPosition()), PointCodec.getY(fragment.getPosition()));
    return group;
  }
  
  private static void translatePath(Polyline path, float dx, float dy)
    throws Exception
  {
    Matrix matrix = new Matrix();
    matrix.translate(dx, dy);
    transformPath(path, matrix);
  }
  
  private static void transformPath(Polyline path, Matrix matrix)
    throws Exception
  {
    PathTransformer transformer = new PathTransformer(matrix);
    transformer.apply(path);
  }
  
  public double getLeftExtent()
    throws Exception
  {
    // Measured on first call only; later calls return the cached value.
    if (Double.isNaN(leftExtent)) {
      computeExtents();
    }
    return leftExtent;
  }
  
  public double getBottomExtent()
    throws Exception
  {
    if (Double.isNaN(bottomExtent)) {
      computeExtents();
    }
    return bottomExtent;
  }
  
  public boolean hasPlainFill()
  {
    // Fill type 1 counts as plain; isSized is its negation.
    return fill.getFillType() == 1;
  }
  
  // Measures how far the rendered effects reach beyond a sample text, relative to the font height.
  private void computeExtents()
    throws Exception
  {
    // Renders the word with NaN offset and width, so resolveTextFill measures it itself, and
    // compares drawn bounds with plain text bounds. Drawn left -3, text left 0 and font height 12
    // give a left extent of 3 / 12 = 0.25. A negative overhang is clamped to 0, as is everything
    // under effect mode 1.
    TextFragment sample = new TextFragment(font, new SolidResult(ResultValue.DEFAULT), 0L, "test", 0.0F);
    Drawable drawn = renderText(sample, Float.NaN, Float.NaN);
    Measurer measurer = new Measurer();
    Rect textBounds = measurer.measure(sample);
    Rect drawnBounds = measurer.measure(drawn);
    double left = textBounds.getLeft() - drawnBounds.getLeft();
    double bottom = drawnBounds.getBottom() - textBounds.getBottom();
    leftExtent = (left > 0.0D ? left / font.getHeight() : 0.0D);
    bottomExtent = (bottom > 0.0D ? bottom / font.getHeight() : 0.0D);
  }

  /** The effects applied to drawn text (PageLayouter's decorator): a text span is drawn as a text fragment with the effects. */
  Drawable decorate(Drawable drawn, float leading, float total)
    throws Exception
  {
    // A TextFragment goes straight to renderText. A TextSpan is rebuilt as a fragment with the
    // default color and no secondary color or layout. Anything else is returned untouched.
    if (drawn instanceof TextFragment) {
      return renderText((TextFragment) drawn, leading, total);
    }
    if (drawn instanceof app.stream.TextSpan) {
      app.stream.TextSpan span = (app.stream.TextSpan) drawn;
      return renderText(new TextFragment(span.getFont(), ResultValue.DEFAULT, null, span.getPosition(), span.getText(), null), leading, total);
    }
    return drawn;
  }

  /** Same as renderPath: a line of the text (strike, underline) with the effects. */
  Drawable decorate(Polyline line)
    throws Exception
  {
    return renderPath(line);
  }

  /** A fill other than a plain one needs the run's extent (the space before and the whole space of the run). */
  boolean isSized()
  {
    return !hasPlainFill();
  }
}

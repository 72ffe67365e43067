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

/**
 * Builds drawables for text fragments and paths, adding outline, non-solid fill, shadow, glow and
 * reflection. The effect settings are copies made for one font. Works out, on first use, how far
 * the effects reach beyond the text.
 */
class EffectApplier
{
  private FontInfo font = null;
  
  private DataLabel lineFormat = null;
  
  private Fill fill = null;
  
  private EffectList effects = null;
  
  private RenderContext context = null;
  
  private SeriesFormatter formatter = null;
  
  /**
   * NaN means not yet computed. computeExtents sets this and bottomExtent together.
   */
  private double leftExtent = Double.NaN;
  
  private double bottomExtent = Double.NaN;
  
  private EffectApplier(FontInfo paramFontInfo, DataLabel paramDataLabel, Fill paramFill, EffectList paramEffectList, RenderContext paramRenderContext, SeriesFormatter paramSeriesFormatter)
  {
    font = paramFontInfo;
    lineFormat = paramDataLabel;
    fill = paramFill;
    effects = paramEffectList;
    context = paramRenderContext;
    formatter = paramSeriesFormatter;
  }
  
  /**
   * Every input is copied before it is scaled or neutralized, so the caller's objects are never
   * changed. Empty or null effects are left out of the list. Shadow distance uses the raw font
   * size, while shadow blur and glow radius use EffectScale.adjustSize.
   */
  public static EffectApplier create(FontInfo paramFontInfo, RenderContext paramRenderContext, DataLabel paramDataLabel, Fill paramFill, OuterShadowEffect paramShadow, GlowEffect paramGlow, ReflectionEffect paramReflection)
  {
    EffectList localEffectList = new EffectList();
    DataLabel localDataLabel = copyLineFormat(paramDataLabel, true);
    Fill localFill = copyFill(paramFill);
    float f1;
    if ((paramShadow != null) && (!paramShadow.isEmpty()))
    {
      paramShadow = (OuterShadowEffect)paramShadow.deepClone();
      paramShadow.setDerived(true);
      paramShadow.setColor(copyPalette(paramShadow.getColor()));
      // Worked example: toPoints gives 20 and font size is 10, so 20 / 20 * 10^0.7 ≈ 5.01.
      paramShadow.setDistance(Codes.toPoints(paramShadow.getDistance()) / 20.0D * Math.pow(paramFontInfo.getSize(), 0.7D));
      f1 = EffectScale.adjustSize(paramFontInfo.getSize());
      paramShadow.setBlurRadius(Codes.toPoints(paramShadow.getBlurRadius()) / 20.0D * Math.pow(f1, 0.7D));
      localEffectList.add(paramShadow);
    }
    if ((paramGlow != null) && (!paramGlow.isEmpty()))
    {
      paramGlow = (GlowEffect)paramGlow.deepClone();
      paramGlow.setDerived(true);
      paramGlow.setColor(copyPalette(paramGlow.getColor()));
      f1 = EffectScale.adjustSize(paramFontInfo.getSize());
      // The glow divides by 15, not 20. With toPoints 15 and an adjusted size of 10 the radius is
      // 10^0.7 ≈ 5.01.
      paramGlow.setRadius(Codes.toPoints(paramGlow.getRadius()) / 15.0D * Math.pow(f1, 0.7D));
      localEffectList.add(paramGlow);
    }
    if ((paramReflection != null) && (!paramReflection.isEmpty()))
    {
      paramReflection = (ReflectionEffect)paramReflection.deepClone();
      paramReflection.setDerived(true);
      // Distance grows linearly with font size: toPoints 10 at size 12 gives 10 * 0.06 * 12 = 7.2.
      paramReflection.setDistance(Codes.toPoints(paramReflection.getDistance()) * 0.06D * paramFontInfo.getSize());
      paramReflection.setBlurRadius(Codes.toPoints(paramReflection.getBlurRadius()));
      // Extends the end position by the font's descent taken as a fraction of its height.
      paramReflection.setEndPosition(paramReflection.getEndPosition() + paramFontInfo.getDescent() / paramFontInfo.getHeight());
      localEffectList.add(paramReflection);
    }
    // Each applier owns its own formatter. resolveFill temporarily rewrites its path and bounds.
    SeriesFormatter localSeriesFormatter = new SeriesFormatter(new ColorSchemeRef(0), paramRenderContext, new ColorMapRef());
    return new EffectApplier(paramFontInfo, localDataLabel, localFill, localEffectList, paramRenderContext, localSeriesFormatter);
  }
  
  /**
   * A null label gives a fresh DataLabel with nothing converted. Otherwise the copy's width is
   * converted only when the flag is true, and its color palette is replaced by a neutralized copy.
   */
  static DataLabel copyLineFormat(DataLabel paramDataLabel, boolean paramBoolean)
  {
    DataLabel localDataLabel;
    if (paramDataLabel == null)
    {
      localDataLabel = new DataLabel();
    }
    else
    {
      localDataLabel = paramDataLabel.copy();
      if (paramBoolean) {
        localDataLabel.setWidth(Codes.toPoints(localDataLabel.getWidth()));
      }
      localDataLabel.setColor(copyPalette(localDataLabel.getColor()));
    }
    return localDataLabel;
  }
  
  /**
   * A null fill becomes DefaultFill. A type 5 fill (ColorFill) also gets its palette swapped for a
   * neutralized copy.
   */
  static Fill copyFill(Fill paramFill)
  {
    Fill localFill;
    if (paramFill == null)
    {
      localFill = new DefaultFill();
    }
    else
    {
      localFill = paramFill.duplicate();
      if (localFill.getFillType() == 5) {
        ((ColorFill)localFill).setBackgroundPaint(copyPalette(((ColorFill)localFill).getColors()));
      }
    }
    return localFill;
  }
  
  /**
   * The palette must not be null. Every transform of type 0 in the returned copy is neutralized,
   * and other transforms are kept as they are.
   */
  static Palette copyPalette(Palette paramPalette)
  {
    Palette localPalette = paramPalette.copy();
    Iterator localIterator = localPalette.getModifiers().iterator();
    while (localIterator.hasNext())
    {
      ColorModifier localPaint = (ColorModifier)localIterator.next();
      if (localPaint.getType() == 0) {
        ((AlphaModifier)localPaint).neutralize();
      }
    }
    return localPalette;
  }
  
  /**
   * Returns the fragment unchanged when its trimmed text is blank or the effect mode is 1. A NaN
   * offset or width falls back to 0 or to the measured layout width.
   */
  public Drawable renderText(TextFragment paramTextFragment, float paramFloat1, float paramFloat2)
    throws Exception
  {
    if (!Strings.hasText(MessageFormat.trim(paramTextFragment.getText()))) {
      return paramTextFragment;
    }
    if (context.getSettings().getEffectMode() == 1) {
      return paramTextFragment;
    }
    Result localResult = resolveTextFill(paramTextFragment, paramFloat1, paramFloat2);
    StrokeStyle localStrokeStyle = createStroke();
    // An empty fill falls back to a solid fill in the fragment's own color.
    if (localResult.isEmpty()) {
      localResult = new SolidResult(paramTextFragment.getColor());
    }
    // Only a type 0 result reaches the SolidResult casts below. A non-solid fill or any stroke
    // forces glyph drawing.
    boolean bool = (localResult.getType() != 0) || (localStrokeStyle != null);
    if ((bool) || (effects.getCount() != 0))
    {
      // Glow is added before shadow, so the shadow is drawn over the glow.
      Group localShadow = buildShadow(paramTextFragment);
      Group localGlow = buildGlow(paramTextFragment);
      Composite localComposite = new Composite();
      if (localGlow != null) {
        localComposite.add((Drawable)localGlow);
      }
      if (localShadow != null) {
        localComposite.add((Drawable)localShadow);
      }
      TextFragment localTextFragment = paramTextFragment;
      if (bool)
      {
        // Text with a non-solid fill or an outline is drawn as glyph outlines; the text itself stays without colors.
        localComposite.add((Drawable)buildGlyphs(paramTextFragment, localStrokeStyle, localResult));
        localTextFragment = withColors(paramTextFragment, ResultValue.EMPTY, ResultValue.EMPTY);
      }
      // Built after the glyphs are added, so the reflection mirrors glow, shadow and glyphs. It
      // carries its own copy of the text.
      Group localReflection = buildReflection(paramTextFragment, localComposite, bool);
      if (localReflection != null) {
        // Inserted at index 0 so the reflection is drawn beneath everything else.
        localComposite.insert(0, localReflection);
      }
      // The text goes last, so it is drawn on top. When glyphs were drawn it has no colors.
      localComposite.add(localTextFragment);
      return localComposite;
    }
    // Without effects or outline, a new fragment is made only when the resolved color differs, and
    // the input fragment is not modified.
    if (!ResultValue.areEqual(((SolidResult)localResult).getColor(), paramTextFragment.getColor())) {
      paramTextFragment = withColors(paramTextFragment, ((SolidResult)localResult).getColor(), ResultValue.EMPTY);
    }
    return paramTextFragment;
  }
  
  /**
   * Returns null without a reflection effect. The group being mirrored holds the composite plus a
   * text copy, and that copy is colorless when glyphs already paint the text.
   */
  private Group buildReflection(TextFragment paramTextFragment, Composite paramComposite, boolean paramBoolean)
    throws Exception
  {
    ReflectionEffect localReflectionEffect = (ReflectionEffect)effects.getByType(7);
    if (localReflectionEffect != null)
    {
      ReflectionRenderer localReflectionRenderer = new ReflectionRenderer(localReflectionEffect, context, 1);
      Group localGroup1 = new Group();
      localGroup1.add((Drawable)paramComposite);
      if (paramBoolean) {
        localGroup1.add(new TextFragment(paramTextFragment.getFont(), ResultValue.EMPTY, ResultValue.EMPTY, paramTextFragment.getPosition(), paramTextFragment.getText(), paramTextFragment.getAttributes()));
      } else {
        localGroup1.add(new TextFragment(paramTextFragment.getFont(), paramTextFragment.getColor(), paramTextFragment.getSecondaryColor(), paramTextFragment.getPosition(), paramTextFragment.getText(), paramTextFragment.getAttributes()));
      }
      Measurer localMeasurer = new Measurer();
      // The last child is the text copy just added.
      Rect localRect1 = localMeasurer.measure(localGroup1.getChild(localGroup1.getChildCount() - 1));
      Rect localRect2 = localMeasurer.measure((Drawable)localGroup1);
      // Example: text bottom 10, group bottom 14 and descent 3 give (10 − 14 − 3) * 2 = −14.
      float f1 = (localRect1.getBottom() - localRect2.getBottom() - paramTextFragment.getFont().getDescent()) * 2.0F;
      Group localGroup2 = localReflectionRenderer.render(localGroup1);
      // A transform is created when absent so the offset below has one to apply to.
      if (localGroup2.getTransform() == null) {
        localGroup2.setTransform(new Matrix());
      }
      localGroup2.getTransform().translateOrdered(0.0F, f1, 1);
      return localGroup2;
    }
    return null;
  }
  
  /**
   * Returns null when the list has no type 5 effect. Otherwise the glow is rendered against the
   * context target.
   */
  private Group buildGlow(TextFragment paramTextFragment)
    throws Exception
  {
    GlowEffect localGlowEffect = (GlowEffect)effects.getByType(5);
    Group localGroup = null;
    if (localGlowEffect != null) {
      localGroup = context.getEffectRenderer().renderGlow(paramTextFragment, localGlowEffect, context.getTarget());
    }
    return localGroup;
  }
  
  /**
   * Returns null when the list has no type 6 effect.
   */
  private Group buildShadow(TextFragment paramTextFragment)
    throws Exception
  {
    OuterShadowEffect localOuterShadowEffect = (OuterShadowEffect)effects.getByType(6);
    Group localGroup = null;
    if (localOuterShadowEffect != null) {
      localGroup = context.getEffectRenderer().renderShadow(paramTextFragment, localOuterShadowEffect, context.getTarget());
    }
    return localGroup;
  }
  
  /**
   * Works on a copy of the polyline. A stroke's own fill becomes the copy's fill first, a
   * non-empty resolved fill then replaces it, and the stroke is applied only when its fill is
   * non-empty.
   */
  public Drawable renderPath(Polyline paramPolyline)
    throws Exception
  {
    Polyline localPolyline = PathUtils.copyOf(paramPolyline);
    if ((paramPolyline.getStroke() != null) && (paramPolyline.getStroke().getFill() != null)) {
      localPolyline.setFill(paramPolyline.getStroke().getFill());
    }
    // With 12700, resolvePathFill scales the bounds by exactly 1.
    Result localResult = resolvePathFill(localPolyline, 12700);
    StrokeStyle localStrokeStyle = createStroke();
    if (!localResult.isEmpty()) {
      localPolyline.setFill(localResult);
    }
    if ((localStrokeStyle != null) && (localStrokeStyle.getFill() != null) && (!localStrokeStyle.getFill().isEmpty())) {
      localPolyline.setStroke(localStrokeStyle);
    }
    Group localGroup = new Group();
    localGroup.add((Drawable)localPolyline);
    return (Group)EffectCompositor.apply(effects, localGroup, context, 1);
  }
  
  /**
   * A missing color or a color of type 3 gives null, which means no outline. In that case
   * renderText does not switch to glyph drawing.
   */
  private StrokeStyle createStroke()
    throws Exception
  {
    if ((lineFormat.getColor() == null) || (lineFormat.getColor().getType() == 3)) {
      return null;
    }
    return lineFormat.toStroke(formatter);
  }
  
  /**
   * The rectangle starts at minus the offset and minus the ascent, and spans the given or measured
   * width by the font height.
   */
  private Result resolveTextFill(TextFragment paramTextFragment, float paramFloat1, float paramFloat2)
    throws Exception
  {
    float f1 = Float.isNaN(paramFloat1) ? 0.0F : paramFloat1;
    float f2 = Float.isNaN(paramFloat2) ? TextMeasure.measureWidth(paramTextFragment.getLayout()) : paramFloat2;
    Rect localRect = new Rect(-f1, -paramTextFragment.getFont().getAscent(), f2, paramTextFragment.getFont().getHeight());
    return resolveFill(localRect);
  }
  
  /**
   * Bounds are scaled by 12700 / paramInt: 6350 doubles them and 25400 halves them.
   */
  private Result resolvePathFill(Polyline paramPolyline, int paramInt)
    throws Exception
  {
    Measurer localMeasurer = new Measurer();
    float f1 = 12700.0F / paramInt;
    Matrix localMatrix = new Matrix();
    localMatrix.scale(f1, f1, 1);
    Rect localRect = localMatrix.transformRect(localMeasurer.measure((Drawable)paramPolyline));
    return resolveFill(localRect);
  }
  
  /**
   * The fill sees the rectangle through the formatter. The previous path and bounds are restored
   * in finally, even when resolution throws.
   */
  private Result resolveFill(Rect paramRect)
    throws Exception
  {
    SeriesFormatter localSeriesFormatter = formatter;
    Polyline localPolyline = Polyline.fromRect(paramRect);
    Polyline localPolyline1 = localSeriesFormatter.getPath();
    Rect localRect = localSeriesFormatter.getBounds();
    try
    {
      localSeriesFormatter.setPath(localPolyline);
      localSeriesFormatter.setBounds(paramRect);
      return fill.resolveFill(localSeriesFormatter);
    }
    finally
    {
      localSeriesFormatter.setPath(localPolyline1);
      localSeriesFormatter.setBounds(localRect);
    }
  }
  
  /**
   * Returns a new fragment with both colors replaced and every other field, including the
   * transform, carried over.
   */
  private static TextFragment withColors(TextFragment paramTextFragment, ResultValue paramResultValue1, ResultValue paramResultValue2)
  {
    TextFragment localTextFragment = new TextFragment(paramTextFragment.getFont(), paramResultValue1, paramResultValue2, paramTextFragment.getPosition(), paramTextFragment.getText(), paramTextFragment.getLayout(), paramTextFragment.getAttributes(), paramTextFragment.getRenderMode(), paramTextFragment.getBaseline());
    localTextFragment.setTransform(paramTextFragment.getTransform());
    return localTextFragment;
  }
  
  /**
   * Each glyph outline is shifted by the running advance and shares the same stroke and fill
   * objects. The whole group is then moved to the fragment's position.
   */
  private static Group buildGlyphs(TextFragment paramTextFragment, StrokeStyle paramStrokeStyle, Result paramResult)
    throws Exception
  {
    Group localGroup = new Group();
    CharMetrics localCharMetrics = paramTextFragment.getFont().getMetrics();
    GlyphOutlineSource localGlyphOutlineSource = new GlyphOutlineSource(paramTextFragment.getFont(), paramTextFragment.getText());
    float f1 = 0.0F;
    for (int i = 0; i < paramTextFragment.getText().length(); i++)
    {
      char c = paramTextFragment.getText().charAt(i);
      // Spaces get no outline but still add their advance.
      if (c != ' ')
      {
        Polyline localPolyline = localGlyphOutlineSource.getOutline(c);
        if (localPolyline != null) {
          translatePath(localPolyline, f1, 0.0F);
          localPolyline.setStroke(paramStrokeStyle);
          localPolyline.setFill(paramResult);
          localGroup.add((Drawable)localPolyline);
        }
      }
      f1 += localCharMetrics.getAdvance(c, paramTextFragment.getFont().getSize());
    }
    localGroup.setTransform(new Matrix());
    localGroup.getTransform().translate(PointCodec.getX(paramTextFragment.getPosition()), PointCodec.getY(paramTextFragment.getPosition()));
    return localGroup;
  }
  
  private static void translatePath(Polyline paramPolyline, float paramFloat1, float paramFloat2)
    throws Exception
  {
    Matrix localMatrix = new Matrix();
    localMatrix.translate(paramFloat1, paramFloat2);
    transformPath(paramPolyline, localMatrix);
  }
  
  private static void transformPath(Polyline paramPolyline, Matrix paramMatrix)
    throws Exception
  {
    PathTransformer localPathTransformer = new PathTransformer(paramMatrix);
    localPathTransformer.apply(paramPolyline);
  }
  
  /**
   * Computed lazily on the first call of either getter, which renders sample text.
   */
  public double getLeftExtent()
    throws Exception
  {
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
    return fill.getFillType() == 1;
  }
  
  // Measures how far the rendered effects reach beyond a sample text, relative to the font height.
  private void computeExtents()
    throws Exception
  {
    TextFragment localTextFragment = new TextFragment(font, new SolidResult(ResultValue.DEFAULT), 0L, "test", 0.0F);
    // In effect mode 1 the fragment comes back unchanged, so both extents are 0.
    Drawable localDrawable = renderText(localTextFragment, Float.NaN, Float.NaN);
    Measurer localMeasurer = new Measurer();
    Rect localRect1 = localMeasurer.measure((Drawable)localTextFragment);
    Rect localRect2 = localMeasurer.measure(localDrawable);
    double d1 = localRect1.getLeft() - localRect2.getLeft();
    double d2 = localRect2.getBottom() - localRect1.getBottom();
    // Negative overhangs clamp to 0. Example: effects reaching 6 past the text at font height 12
    // give 0.5.
    leftExtent = (d1 > 0.0D ? d1 / font.getHeight() : 0.0D);
    bottomExtent = (d2 > 0.0D ? d2 / font.getHeight() : 0.0D);
  }

  /** The effects applied to drawn text (PageLayouter's decorator): a text span is drawn as a text fragment with the effects. */
  Drawable decorate(Drawable drawn, float leading, float total)
    throws Exception
  {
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

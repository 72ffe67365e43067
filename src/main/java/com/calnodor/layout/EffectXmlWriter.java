package com.calnodor.layout;

import app.stream.MessageFormat;
import java.util.Iterator;

class EffectXmlWriter
{
  /**
   * Writes nothing, not even an empty a:effectLst, for a null or empty list. Effects are written
   * in list order.
   */
  static void write(EffectList paramEffectList, DocxExporter paramDocxExporter)
    throws Exception
  {
    if ((paramEffectList == null) || (paramEffectList.getCount() == 0)) {
      return;
    }
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeStartElement("a:effectLst");
    Iterator localIterator = paramEffectList.iterator();
    while (localIterator.hasNext())
    {
      RenderSetting localShapeEffect = (RenderSetting)localIterator.next();
      writeEffect(localShapeEffect, paramDocxExporter);
    }
    localXmlWriter2.writeEndElement("a:effectLst");
  }
  
  static void writeEffect(RenderSetting paramShapeEffect, DocxExporter paramDocxExporter)
    throws Exception
  {
    // An unknown type throws before a:effectLst is closed, so the writer is left inside an open
    // element.
    switch (paramShapeEffect.getEffectType())
    {
    case 1: 
      writeInnerShadow((InnerShadowEffect)paramShapeEffect, paramDocxExporter);
      break;
    case 6: 
      writeOuterShadow((OuterShadowEffect)paramShapeEffect, paramDocxExporter, false);
      break;
    case 2: 
      writePresetShadow((PresetShadowEffect)paramShapeEffect, paramDocxExporter);
      break;
    case 0: 
      writeComposite((EffectContainer)paramShapeEffect, paramDocxExporter);
      break;
    case 4: 
      writeLinked((LinkedEffect)paramShapeEffect, paramDocxExporter);
      break;
    case 5: 
      writeGlow((GlowEffect)paramShapeEffect, paramDocxExporter, false);
      break;
    case 7: 
      writeReflection((ReflectionEffect)paramShapeEffect, paramDocxExporter, false);
      break;
    case 3: 
      // Type 3 is written as a:softEdge with rad taken from getScale.
      writeSoftEdge((ZoomLevel)paramShapeEffect, paramDocxExporter);
      break;
    default: 
      throw new IllegalArgumentException("Unexpected Dml shape effect type.");
    }
  }
  
  private static void writeSoftEdge(ZoomLevel paramZoomLevel, DocxExporter paramDocxExporter)
  {
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeElement("a:softEdge", new Object[] { "rad", Double.valueOf(paramZoomLevel.getScale()) });
  }
  
  /**
   * The flag selects the w14 prefix for the element and every attribute, and "a" otherwise.
   */
  static void writeReflection(ReflectionEffect paramReflectionEffect, DocxExporter paramDocxExporter, boolean paramBoolean)
  {
    String str1 = paramBoolean ? "w14" : "a";
    String str2 = MessageFormat.format("{0}:reflection", new Object[] { str1 });
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeStartElement(str2);
    // Blur radius and distance are written as stored. Alphas, positions and scales go through
    // AngleUnits.toPercentage.
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "blurRad"), paramReflectionEffect.getBlurRadius());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "stA"), PercentUtil.toPercentUnits(paramReflectionEffect.getStartAlpha()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "stPos"), PercentUtil.toPercentUnits(paramReflectionEffect.getStartPosition()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "endA"), PercentUtil.toPercentUnits(paramReflectionEffect.getEndAlpha()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "endPos"), PercentUtil.toPercentUnits(paramReflectionEffect.getEndPosition()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "dist"), paramReflectionEffect.getDistance());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "dir"), paramReflectionEffect.getDirection().getValue());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "fadeDir"), paramReflectionEffect.getFadeDirection().getValue());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "sx"), PercentUtil.toPercentUnits(paramReflectionEffect.getScaleX()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "sy"), PercentUtil.toPercentUnits(paramReflectionEffect.getScaleY()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "kx"), paramReflectionEffect.getSkewX().getValue());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "ky"), paramReflectionEffect.getSkewY().getValue());
    localXmlWriter2.writeStringAttribute(XmlNamespaces.qualify(str1, "algn"), DmlEnums.alignmentName(paramReflectionEffect.getAlignment()));
    // rotWithShape is written only when false and omitted when true.
    if (!paramReflectionEffect.isRotateWithShape()) {
      localXmlWriter2.writeBooleanAttribute(XmlNamespaces.qualify(str1, "rotWithShape"), paramReflectionEffect.isRotateWithShape());
    }
    localXmlWriter2.writeEndElement(str2);
  }
  
  private static void writePresetShadow(PresetShadowEffect paramPresetShadowEffect, DocxExporter paramDocxExporter)
  {
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeStartElement("a:prstShdw");
    // The preset is written by name. The color element follows the attributes.
    localXmlWriter2.writeStringAttribute("prst", DmlEnums.presetShadowName(paramPresetShadowEffect.getPreset()));
    localXmlWriter2.writeAttribute("dist", paramPresetShadowEffect.getDistance());
    localXmlWriter2.writeAttribute("dir", paramPresetShadowEffect.getDirection().getValue());
    ColorWriter.write(paramPresetShadowEffect.getColor(), paramDocxExporter);
    localXmlWriter2.writeEndElement("a:prstShdw");
  }
  
  static void writeOuterShadow(OuterShadowEffect paramOuterShadowEffect, DocxExporter paramDocxExporter, boolean paramBoolean)
  {
    String str1 = paramBoolean ? "w14" : "a";
    // The element names differ, not only the prefix: w14:shadow versus a:outerShdw.
    String str2 = paramBoolean ? "w14:shadow" : "a:outerShdw";
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeStartElement(str2);
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "blurRad"), paramOuterShadowEffect.getBlurRadius());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "dist"), paramOuterShadowEffect.getDistance());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "dir"), paramOuterShadowEffect.getDirection().getValue());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "sx"), PercentUtil.toPercentUnits(paramOuterShadowEffect.getScaleX()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "sy"), PercentUtil.toPercentUnits(paramOuterShadowEffect.getScaleY()));
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "kx"), paramOuterShadowEffect.getSkewX().getValue());
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "ky"), paramOuterShadowEffect.getSkewY().getValue());
    localXmlWriter2.writeStringAttribute(XmlNamespaces.qualify(str1, "algn"), DmlEnums.alignmentName(paramOuterShadowEffect.getAlignment()));
    if (!paramOuterShadowEffect.isRotateWithShape()) {
      localXmlWriter2.writeBooleanAttribute(XmlNamespaces.qualify(str1, "rotWithShape"), paramOuterShadowEffect.isRotateWithShape());
    }
    // The color child element is written after all attributes, because attributes cannot follow
    // child content.
    ColorWriter.writePrefixed(str1, paramOuterShadowEffect.getColor(), paramDocxExporter);
    localXmlWriter2.writeEndElement(str2);
  }
  
  private static void writeComposite(EffectContainer paramCompositeEffect, DocxExporter paramDocxExporter)
    throws Exception
  {
    EffectPartWriter.writeCompositeContent(paramCompositeEffect.getContent(), paramDocxExporter);
  }
  
  private static void writeInnerShadow(InnerShadowEffect paramInnerShadowEffect, DocxExporter paramDocxExporter)
  {
    // Always uses the "a" prefix and writes no scale, skew or alignment.
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeStartElement("a:innerShdw");
    localXmlWriter2.writeAttribute("blurRad", paramInnerShadowEffect.getBlurRadius());
    localXmlWriter2.writeAttribute("dist", paramInnerShadowEffect.getDistance());
    localXmlWriter2.writeAttribute("dir", paramInnerShadowEffect.getDirection().getValue());
    ColorWriter.write(paramInnerShadowEffect.getColor(), paramDocxExporter);
    localXmlWriter2.writeEndElement("a:innerShdw");
  }
  
  /**
   * The flag selects the w14 or "a" prefix for both the element and its radius attribute.
   */
  static void writeGlow(GlowEffect paramGlowEffect, DocxExporter paramDocxExporter, boolean paramBoolean)
  {
    String str1 = paramBoolean ? "w14" : "a";
    String str2 = MessageFormat.format("{0}:glow", new Object[] { str1 });
    XmlWriter2 localXmlWriter2 = paramDocxExporter.currentWriter();
    localXmlWriter2.writeStartElement(str2);
    localXmlWriter2.writeAttribute(XmlNamespaces.qualify(str1, "rad"), paramGlowEffect.getRadius());
    ColorWriter.writePrefixed(str1, paramGlowEffect.getColor(), paramDocxExporter);
    localXmlWriter2.writeEndElement(str2);
  }
  
  private static void writeLinked(LinkedEffect paramLinkedEffect, DocxExporter paramDocxExporter)
  {
    EffectPartWriter.writeLinkedContent(paramLinkedEffect.getTarget(), paramDocxExporter);
  }
}

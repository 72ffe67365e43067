/*
 * Serializes effects as DrawingML XML through the exporter's current writer. write wraps the list
 * in an a:effectLst element, and writeEffect picks one writer per effect type code. The outer
 * shadow, glow and reflection writers take a w14 flag that swaps both the element and attribute
 * prefixes from "a" to "w14"; inside the list they are called with false. Composite and linked
 * effects are handed to EffectPartWriter. Colors are written by ColorWriter as children after the
 * attributes.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;
import java.util.Iterator;

class EffectXmlWriter
{
  static void write(EffectList effects, DocxExporter exporter)
    throws Exception
  {
    // A null or empty list writes nothing at all, not even an empty a:effectLst.
    if ((effects == null) || (effects.getCount() == 0)) {
      return;
    }
    XmlWriter2 writer = exporter.currentWriter();
    writer.writeStartElement("a:effectLst");
    Iterator iterator = effects.iterator();
    while (iterator.hasNext())
    {
      RenderSetting effect = (RenderSetting)iterator.next();
      writeEffect(effect, exporter);
    }
    writer.writeEndElement("a:effectLst");
  }
  
  static void writeEffect(RenderSetting effect, DocxExporter exporter)
    throws Exception
  {
    // Type codes are 0 container, 1 inner shadow, 2 preset shadow, 3 soft edge (read as
    // ZoomLevel), 4 linked, 5 glow, 6 outer shadow and 7 reflection. Any other code throws
    // IllegalArgumentException.
    switch (effect.getEffectType())
    {
    case 1: 
      writeInnerShadow((InnerShadowEffect)effect, exporter);
      break;
    case 6: 
      writeOuterShadow((OuterShadowEffect)effect, exporter, false);
      break;
    case 2: 
      writePresetShadow((PresetShadowEffect)effect, exporter);
      break;
    case 0: 
      writeComposite((EffectContainer)effect, exporter);
      break;
    case 4: 
      writeLinked((LinkedEffect)effect, exporter);
      break;
    case 5: 
      writeGlow((GlowEffect)effect, exporter, false);
      break;
    case 7: 
      writeReflection((ReflectionEffect)effect, exporter, false);
      break;
    case 3: 
      writeSoftEdge((ZoomLevel)effect, exporter);
      break;
    default: 
      throw new IllegalArgumentException("Unexpected Dml shape effect type.");
    }
  }
  
  private static void writeSoftEdge(ZoomLevel effect, DocxExporter exporter)
  {
    XmlWriter2 writer = exporter.currentWriter();
    // The soft edge's rad attribute is the ZoomLevel's getScale value, boxed as a Double.
    writer.writeElement("a:softEdge", new Object[] { "rad", Double.valueOf(effect.getScale()) });
  }
  
  static void writeReflection(ReflectionEffect effect, DocxExporter exporter, boolean w14)
  {
    String prefix = w14 ? "w14" : "a";
    // The prefix decides the element name, "a:reflection" or "w14:reflection", and every attribute
    // is qualified with the same prefix.
    String element = MessageFormat.format("{0}:reflection", new Object[] { prefix });
    XmlWriter2 writer = exporter.currentWriter();
    writer.writeStartElement(element);
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "blurRad"), effect.getBlurRadius());
    // Alphas, positions and scale factors pass through PercentUtil.toPercentUnits; blur, distance,
    // angles and skews are written as stored.
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "stA"), PercentUtil.toPercentUnits(effect.getStartAlpha()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "stPos"), PercentUtil.toPercentUnits(effect.getStartPosition()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "endA"), PercentUtil.toPercentUnits(effect.getEndAlpha()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "endPos"), PercentUtil.toPercentUnits(effect.getEndPosition()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "dist"), effect.getDistance());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "dir"), effect.getDirection().getValue());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "fadeDir"), effect.getFadeDirection().getValue());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "sx"), PercentUtil.toPercentUnits(effect.getScaleX()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "sy"), PercentUtil.toPercentUnits(effect.getScaleY()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "kx"), effect.getSkewX().getValue());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "ky"), effect.getSkewY().getValue());
    writer.writeStringAttribute(XmlNamespaces.qualify(prefix, "algn"), DmlEnums.alignmentName(effect.getAlignment()));
    // rotWithShape is emitted only when it is false; when true the attribute is left out entirely.
    if (!effect.isRotateWithShape()) {
      writer.writeBooleanAttribute(XmlNamespaces.qualify(prefix, "rotWithShape"), effect.isRotateWithShape());
    }
    writer.writeEndElement(element);
  }
  
  private static void writePresetShadow(PresetShadowEffect effect, DocxExporter exporter)
  {
    XmlWriter2 writer = exporter.currentWriter();
    writer.writeStartElement("a:prstShdw");
    // Preset shadow attributes are unqualified and its color goes through ColorWriter.write, so it
    // has no w14 form.
    writer.writeStringAttribute("prst", DmlEnums.presetShadowName(effect.getPreset()));
    writer.writeAttribute("dist", effect.getDistance());
    writer.writeAttribute("dir", effect.getDirection().getValue());
    ColorWriter.write(effect.getColor(), exporter);
    writer.writeEndElement("a:prstShdw");
  }
  
  static void writeOuterShadow(OuterShadowEffect effect, DocxExporter exporter, boolean w14)
  {
    String prefix = w14 ? "w14" : "a";
    // Unlike glow and reflection, the w14 outer shadow also changes its local name: w14:shadow
    // instead of a:outerShdw.
    String element = w14 ? "w14:shadow" : "a:outerShdw";
    XmlWriter2 writer = exporter.currentWriter();
    writer.writeStartElement(element);
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "blurRad"), effect.getBlurRadius());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "dist"), effect.getDistance());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "dir"), effect.getDirection().getValue());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "sx"), PercentUtil.toPercentUnits(effect.getScaleX()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "sy"), PercentUtil.toPercentUnits(effect.getScaleY()));
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "kx"), effect.getSkewX().getValue());
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "ky"), effect.getSkewY().getValue());
    writer.writeStringAttribute(XmlNamespaces.qualify(prefix, "algn"), DmlEnums.alignmentName(effect.getAlignment()));
    if (!effect.isRotateWithShape()) {
      writer.writeBooleanAttribute(XmlNamespaces.qualify(prefix, "rotWithShape"), effect.isRotateWithShape());
    }
    // The color child is written after all attributes, inside the open element, with the same
    // prefix.
    ColorWriter.writePrefixed(prefix, effect.getColor(), exporter);
    writer.writeEndElement(element);
  }
  
  private static void writeComposite(EffectContainer effect, DocxExporter exporter)
    throws Exception
  {
    EffectPartWriter.writeCompositeContent(effect.getContent(), exporter);
  }
  
  private static void writeInnerShadow(InnerShadowEffect effect, DocxExporter exporter)
  {
    XmlWriter2 writer = exporter.currentWriter();
    // An inner shadow carries only blur, distance and direction plus its color, with no scale,
    // skew or alignment.
    writer.writeStartElement("a:innerShdw");
    writer.writeAttribute("blurRad", effect.getBlurRadius());
    writer.writeAttribute("dist", effect.getDistance());
    writer.writeAttribute("dir", effect.getDirection().getValue());
    ColorWriter.write(effect.getColor(), exporter);
    writer.writeEndElement("a:innerShdw");
  }
  
  static void writeGlow(GlowEffect effect, DocxExporter exporter, boolean w14)
  {
    String prefix = w14 ? "w14" : "a";
    String element = MessageFormat.format("{0}:glow", new Object[] { prefix });
    XmlWriter2 writer = exporter.currentWriter();
    writer.writeStartElement(element);
    // A glow has a single radius attribute followed by its color.
    writer.writeAttribute(XmlNamespaces.qualify(prefix, "rad"), effect.getRadius());
    ColorWriter.writePrefixed(prefix, effect.getColor(), exporter);
    writer.writeEndElement(element);
  }
  
  private static void writeLinked(LinkedEffect effect, DocxExporter exporter)
  {
    EffectPartWriter.writeLinkedContent(effect.getTarget(), exporter);
  }
}

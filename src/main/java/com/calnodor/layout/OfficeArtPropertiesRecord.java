/*
 * Reads and writes one OfficeArt record holding a property table, where the record header's
 * instance field is the property count. toString lists each property by id, value and kind.
 */
package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;
import app.stream.TextBuilder;

class OfficeArtPropertiesRecord
  extends OfficeArtRecord
{
  private OfficeArtPropertyTable properties = new OfficeArtPropertyTable();
  
  OfficeArtPropertiesRecord()
  {
    this(false);
  }
  
  OfficeArtPropertiesRecord(boolean tertiary)
  {
    // The flag only chooses the record type; both types share this body layout.
    super(tertiary ? 61730 : 61451, 3);
  }
  
  OfficeArtPropertyTable getProperties()
  {
    return this.properties;
  }
  
  @Override
  protected void readBody(DataReader reader)
    throws Exception
  {
    // Clearing first makes a reread replace the table, since duplicate ids would otherwise be
    // ignored with a warning.
    this.properties.clear();
    this.properties.readProperties(reader, getHeader().getInstance(), getMessageSink());
  }
  
  @Override
  protected void writeBody(DataWriter writer)
    throws Exception
  {
    // The count is refreshed from the table so the instance field matches what readBody will
    // expect for this body.
    getHeader().setInstance(this.properties.size());
    this.properties.writeProperties(writer);
  }
  
  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    TextBuilder.append(text, super.toString());
    TextBuilder.append(text, "\r\n");
    for (int i = 0; i < this.properties.size(); i++)
    {
      OfficeArtProperty property = (OfficeArtProperty)this.properties.get(
        this.properties.keyAt(i));
      TextBuilder.appendFormat(text, "  0x{0:x4}:0x{1:x}, {2}", new Object[] {
        Integer.valueOf(property.getPropertyId()), 
        Integer.valueOf(property.getValue()), 
        property.isComplex() ? "complex" : "simple" });
      // Ids 511, 831 and 959 also get the value repeated in decimal, e.g. 0x1f4 followed by (500).
      switch (property.getPropertyId())
      {
      case 511: 
        TextBuilder.appendFormat(text, " ({0})", new Object[] {
          Integer.valueOf(property.getValue()) });
        break;
      case 831: 
        TextBuilder.appendFormat(text, " ({0})", new Object[] {
          Integer.valueOf(property.getValue()) });
        break;
      case 959: 
        TextBuilder.appendFormat(text, " ({0})", new Object[] {
          Long.valueOf(property.getValue()) });
        break;
      }
      TextBuilder.append(text, "\r\n");
    }
    return text.toString();
  }
}

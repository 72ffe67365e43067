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
  
  OfficeArtPropertiesRecord(boolean paramBoolean)
  {
    super(paramBoolean ? 61730 : 61451, 3);
  }
  
  OfficeArtPropertyTable getProperties()
  {
    return this.properties;
  }
  
  @Override
  protected void readBody(DataReader paramReader)
    throws Exception
  {
    this.properties.clear();
    this.properties.readProperties(paramReader, getHeader().getInstance(), getMessageSink());
  }
  
  @Override
  protected void writeBody(DataWriter paramWriter)
    throws Exception
  {
    getHeader().setInstance(this.properties.size());
    this.properties.writeProperties(paramWriter);
  }
  
  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    TextBuilder.append(localStringBuilder, super.toString());
    TextBuilder.append(localStringBuilder, "\r\n");
    for (int i = 0; i < this.properties.size(); i++)
    {
      OfficeArtProperty localOfficeArtProperty = (OfficeArtProperty)this.properties.get(
        this.properties.keyAt(i));
      TextBuilder.appendFormat(localStringBuilder, "  0x{0:x4}:0x{1:x}, {2}", new Object[] {
        Integer.valueOf(localOfficeArtProperty.getPropertyId()), 
        Integer.valueOf(localOfficeArtProperty.getValue()), 
        localOfficeArtProperty.isComplex() ? "complex" : "simple" });
      switch (localOfficeArtProperty.getPropertyId())
      {
      case 511: 
        TextBuilder.appendFormat(localStringBuilder, " ({0})", new Object[] {
          Integer.valueOf(localOfficeArtProperty.getValue()) });
        break;
      case 831: 
        TextBuilder.appendFormat(localStringBuilder, " ({0})", new Object[] {
          Integer.valueOf(localOfficeArtProperty.getValue()) });
        break;
      case 959: 
        TextBuilder.appendFormat(localStringBuilder, " ({0})", new Object[] {
          Long.valueOf(localOfficeArtProperty.getValue()) });
        break;
      }
      TextBuilder.append(localStringBuilder, "\r\n");
    }
    return localStringBuilder.toString();
  }
}

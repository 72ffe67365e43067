/*
 * Carries a complex OfficeArt property whose body is raw bytes. The size constructor leaves data
 * null until readBody reads exactly getSize() bytes, and the array constructor takes its size from
 * the array length.
 */
package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;

class BinaryComplexProperty
  extends ComplexProperty
{
  private byte[] data;
  
  BinaryComplexProperty(int propertyId, int size)
  {
    super(propertyId, size);
  }
  
  BinaryComplexProperty(int propertyId, byte[] data)
  {
    super(propertyId, data.length);
    this.data = data;
  }
  
  @Override
  void readBody(DataReader reader)
    throws Exception
  {
    this.data = reader.readBytes(getSize());
  }
  
  @Override
  void writeBody(DataWriter writer)
    throws Exception
  {
    writer.writeBytes(this.data);
  }
  
  byte[] getData()
  {
    return this.data;
  }
}

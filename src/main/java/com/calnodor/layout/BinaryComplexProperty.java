package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;

class BinaryComplexProperty
  extends ComplexProperty
{
  private byte[] data;
  
  BinaryComplexProperty(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }
  
  BinaryComplexProperty(int paramInt, byte[] paramArrayOfByte)
  {
    super(paramInt, paramArrayOfByte.length);
    this.data = paramArrayOfByte;
  }
  
  @Override
  void readBody(DataReader paramReader)
    throws Exception
  {
    this.data = paramReader.readBytes(getSize());
  }
  
  @Override
  void writeBody(DataWriter paramWriter)
    throws Exception
  {
    paramWriter.writeBytes(this.data);
  }
  
  byte[] getData()
  {
    return this.data;
  }
}

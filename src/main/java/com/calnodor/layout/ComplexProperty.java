package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;

abstract class ComplexProperty extends OfficeArtProperty
{
  private int size;
  
  protected ComplexProperty(int paramInt1, int paramInt2)
  {
    super(paramInt1);
    this.size = paramInt2;
  }
  
  @Override
  boolean isComplex()
  {
    return true;
  }
  
  @Override
  int getValue()
  {
    return 0;
  }
  
  abstract void readBody(DataReader paramReader)
    throws Exception;
  
  abstract void writeBody(DataWriter paramWriter)
    throws Exception;
  
  int getSize()
  {
    return this.size;
  }
  
  void setSize(int paramInt)
  {
    this.size = paramInt;
  }
}

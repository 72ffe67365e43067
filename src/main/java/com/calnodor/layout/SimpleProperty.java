package com.calnodor.layout;

class SimpleProperty extends OfficeArtProperty
{
  private int value;
  
  SimpleProperty(int paramInt1, int paramInt2)
  {
    super(paramInt1);
    this.value = paramInt2;
  }
  
  @Override
  boolean isComplex()
  {
    return false;
  }
  
  @Override
  int getValue()
  {
    return this.value;
  }
}

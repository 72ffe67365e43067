package com.calnodor.layout;

abstract class OfficeArtProperty
{
  private int propertyId;
  
  OfficeArtProperty(int paramInt)
  {
    this.propertyId = paramInt;
  }
  
  int getPropertyId()
  {
    return this.propertyId;
  }
  
  abstract boolean isComplex();
  
  abstract int getValue();
}

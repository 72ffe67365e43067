/*
 * Base of all OfficeArt properties: a fixed id, a complex flag and the entry's 32-bit value.
 */
package com.calnodor.layout;

abstract class OfficeArtProperty
{
  private int propertyId;
  
  OfficeArtProperty(int propertyId)
  {
    this.propertyId = propertyId;
  }
  
  int getPropertyId()
  {
    return this.propertyId;
  }
  
  abstract boolean isComplex();
  
  abstract int getValue();
}

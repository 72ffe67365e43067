/*
 * Holds an OfficeArt property whose 32-bit value sits in the table entry itself; it is never
 * complex and has no body.
 */
package com.calnodor.layout;

class SimpleProperty extends OfficeArtProperty
{
  private int value;
  
  SimpleProperty(int propertyId, int value)
  {
    super(propertyId);
    this.value = value;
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

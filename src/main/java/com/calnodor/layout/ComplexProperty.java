/*
 * Base for OfficeArt properties whose payload lies outside the fixed entry. The size is written in
 * the entry's value slot, getValue reports 0, and subclasses read and write the body that follows
 * all entries.
 */
package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;

abstract class ComplexProperty extends OfficeArtProperty
{
  private int size;
  
  protected ComplexProperty(int propertyId, int size)
  {
    super(propertyId);
    this.size = size;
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
  
  abstract void readBody(DataReader reader)
    throws Exception;
  
  abstract void writeBody(DataWriter writer)
    throws Exception;
  
  int getSize()
  {
    return this.size;
  }
  
  void setSize(int size)
  {
    this.size = size;
  }
}

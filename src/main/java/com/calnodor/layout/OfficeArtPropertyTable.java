/*
 * Keeps OfficeArt properties keyed by id while remembering insertion order, and uses a two-pass
 * layout: first a six-byte entry per property, then the bodies of the complex ones in entry order.
 * Reading picks a property type from the id and warns on unknown or repeated ids before filling
 * bodies; writing derives each entry's flag bits and returns the byte count.
 */
package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;
import app.stream.IntMap;

class OfficeArtPropertyTable
  extends IntMap
{
  /** The property ids in the order the properties were added (read), which is the order of their complex bodies. */
  private final java.util.ArrayList<Object> order = new java.util.ArrayList<Object>();

  @Override
  public void put(Object key, Object value)
  {
    // Only new ids are appended, so replacing a property keeps its position and therefore its
    // body's place in the stream.
    if (!containsKey(key)) {
      order.add(key);
    }
    super.put(key, value);
  }

  @Override
  public Object remove(Object key)
  {
    order.remove(key);
    return super.remove(key);
  }

  @Override
  public void clear()
  {
    order.clear();
    super.clear();
  }

  /** The id of the property at that position. */
  int keyAt(int index)
  {
    return (Integer) order.get(index);
  }

  /** The property at that position. */
  Object valueAt(int index)
  {
    return get(order.get(index));
  }

  /** The simple (non-complex) property of that id, or null. */
  OfficeArtProperty findSimple(int propertyId)
  {
    OfficeArtProperty property = get(Integer.valueOf(propertyId));
    return property != null && !property.isComplex() ? property : null;
  }

  void addProperty(OfficeArtProperty property)
  {
    put(property.getPropertyId(), property);
  }
  
  void addIntProperty(int propertyId, int value)
  {
    addProperty(new SimpleProperty(propertyId, value));
  }
  
  void addStringProperty(int propertyId, String value)
  {
    addProperty(new BinaryRecord(propertyId, value));
  }
  
  void readProperties(DataReader reader, int count, MessageSink warnings)
    throws Exception
  {
    for (int i = 0; i < count; i++)
    {
      // The id word is read unsigned: bits 0-13 are the id and bit 15 marks a complex property.
      // Bit 14 is dropped. E.g. 0xC1C6 gives id 454, complex.
      int opid = reader.readShort() & 0xFFFF;
      int propertyId = opid & 0x3FFF;
      boolean complex = (opid & 0x8000) != 0;
      // For a complex property this value is the body size passed to its constructor.
      int value = reader.readInt();
      Object property;
      if (complex) {
        // Clearing the low six bits groups ids into blocks of 64; e.g. ids 448-511 map to 448.
        // These six blocks go to createProperty.
        switch (propertyId & 0xFFFFFFC0)
        {
        case 448: 
        case 1344: 
        case 1408: 
        case 1472: 
        case 1536: 
        case 1600: 
          property = createProperty(propertyId, value, warnings);
          break;
        default: 
          property = createPropertyByType(propertyId, value, warnings);
        }
      } else {
        property = new SimpleProperty(propertyId, value);
      }
      if (property != null) {
        // A repeated id is reported, and the first property read is kept.
        if (containsKey(((OfficeArtProperty)property).getPropertyId())) {
          WarningReporter.warn(warnings, 
          
            11, 
            "OfficeArt property with duplicated Id {0} was read, ignored.", 
            new Object[] { Integer.valueOf(propertyId) });
        } else {
          addProperty((OfficeArtProperty)property);
        }
      }
    }
    // Bodies follow all entries in entry order, which the order list preserves.
    for (int i = 0; i < size(); i++)
    {
      OfficeArtProperty property = (OfficeArtProperty)valueAt(i);
      if (property.isComplex()) {
        ((ComplexProperty)property).readBody(reader);
      }
    }
  }
  
  private static OfficeArtProperty createProperty(int propertyId, int size, MessageSink warnings)
  {
    // Adds the block's offset from 448 to the id, so only ids 454 and 463 in the 448 block reach a
    // case. E.g. 1350 in the 1344 block gives 1350 + 896 = 2246 and is reported as unknown.
    switch (propertyId + ((propertyId & 0xFFFFFFC0) - 448))
    {
    case 454: 
      return new BinaryRecord(propertyId, size);
    case 463: 
      return new ArrayPropertyRecord(propertyId, size);
    }
    WarningReporter.warn(warnings, 11, "Unknown OfficeArt property found 0x{0:x4}, ignored.", 
      new Object[] { Integer.valueOf(propertyId) });
    return new UnrecognizedProperty(propertyId, size);
  }
  
  private static OfficeArtProperty createPropertyByType(int propertyId, int size, MessageSink warnings)
  {
    switch (propertyId)
    {
    case 192: 
    case 197: 
    case 261: 
    case 272: 
    case 391: 
    case 896: 
    case 897: 
    case 909: 
    case 910: 
    case 919: 
    case 922: 
      return new BinaryRecord(propertyId, size);
    case 780: 
      return new BinaryComplexProperty(propertyId, size);
    case 898: 
      return new HyperlinkRecord(propertyId, size);
    case 1792: 
      return new ImageRecord(propertyId, size);
    case 1921: 
    case 1922: 
    case 1923: 
    case 1924: 
    case 1925: 
    case 1926: 
    case 1927: 
    case 1928: 
      return new BinaryRecord(propertyId, size);
    case 325: 
    case 326: 
    case 337: 
    case 338: 
    case 341: 
    case 342: 
    case 343: 
    case 407: 
    case 899: 
    case 1284: 
    case 1288: 
      return new ArrayPropertyRecord(propertyId, size);
    }
    // An unknown id is reported and kept as an unrecognized property created with the given size.
    WarningReporter.warn(warnings, 11, "Unknown OfficeArt property found 0x{0:x4}, ignored.", 
      new Object[] { Integer.valueOf(propertyId) });
    return new UnrecognizedProperty(propertyId, size);
  }
  
  int writeProperties(DataWriter writer)
    throws Exception
  {
    // Measured from the stream position, so the result is the number of bytes written for entries
    // and bodies together.
    int start = (int)writer.getStream().getPosition();
    for (int j = 0; j < size(); j++)
    {
      OfficeArtProperty property = (OfficeArtProperty)valueAt(j);
      int opid = property.getPropertyId();
      if (isPairedProperty(property.getPropertyId())) {
        // Bit 14 is set for the paired ids below; readProperties masks it away again.
        opid |= 0x4000;
      }
      if (property.isComplex()) {
        opid |= 0x8000;
      }
      writer.writeShort((short)opid);
      
      // Complex entries carry their body size in place of a value, and readProperties hands it
      // back as the size.
      writer.writeInt(
        property.isComplex() ? ((ComplexProperty)property).getSize() : property.getValue());
    }
    for (int j = 0; j < size(); j++)
    {
      OfficeArtProperty property = (OfficeArtProperty)valueAt(j);
      if (property.isComplex()) {
        ((ComplexProperty)property).writeBody(writer);
      }
    }
    
    return (int)writer.getStream().getPosition() - start;
  }
  
  private static boolean isPairedProperty(int propertyId)
  {
    switch (propertyId)
    {
    case 260: 
    case 261: 
    case 390: 
    case 391: 
    case 453: 
    case 454: 
      return true;
    }
    return false;
  }
}

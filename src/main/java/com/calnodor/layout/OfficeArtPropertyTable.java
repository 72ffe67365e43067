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

  void addProperty(OfficeArtProperty paramOfficeArtProperty)
  {
    put(paramOfficeArtProperty.getPropertyId(), paramOfficeArtProperty);
  }
  
  void addIntProperty(int paramInt1, int paramInt2)
  {
    addProperty(new SimpleProperty(paramInt1, paramInt2));
  }
  
  void addStringProperty(int paramInt, String paramString)
  {
    addProperty(new BinaryRecord(paramInt, paramString));
  }
  
  void readProperties(DataReader paramReader, int paramInt, MessageSink paramMessageSink)
    throws Exception
  {
    for (int i = 0; i < paramInt; i++)
    {
      int j = paramReader.readShort() & 0xFFFF;
      int k = j & 0x3FFF;
      boolean bool = (j & 0x8000) != 0;
      int m = paramReader.readInt();
      Object localObject;
      if (bool) {
        switch (k & 0xFFFFFFC0)
        {
        case 448: 
        case 1344: 
        case 1408: 
        case 1472: 
        case 1536: 
        case 1600: 
          localObject = createProperty(k, m, paramMessageSink);
          break;
        default: 
          localObject = createPropertyByType(k, m, paramMessageSink);
        }
      } else {
        localObject = new SimpleProperty(k, m);
      }
      if (localObject != null) {
        if (containsKey(((OfficeArtProperty)localObject).getPropertyId())) {
          WarningReporter.warn(paramMessageSink, 
          
            11, 
            "OfficeArt property with duplicated Id {0} was read, ignored.", 
            new Object[] { Integer.valueOf(k) });
        } else {
          addProperty((OfficeArtProperty)localObject);
        }
      }
    }
    for (int i = 0; i < size(); i++)
    {
      OfficeArtProperty localOfficeArtProperty = (OfficeArtProperty)valueAt(i);
      if (localOfficeArtProperty.isComplex()) {
        ((ComplexProperty)localOfficeArtProperty).readBody(paramReader);
      }
    }
  }
  
  private static OfficeArtProperty createProperty(int paramInt1, int paramInt2, MessageSink paramMessageSink)
  {
    switch (paramInt1 + ((paramInt1 & 0xFFFFFFC0) - 448))
    {
    case 454: 
      return new BinaryRecord(paramInt1, paramInt2);
    case 463: 
      return new ArrayPropertyRecord(paramInt1, paramInt2);
    }
    WarningReporter.warn(paramMessageSink, 11, "Unknown OfficeArt property found 0x{0:x4}, ignored.", 
      new Object[] { Integer.valueOf(paramInt1) });
    return new UnrecognizedProperty(paramInt1, paramInt2);
  }
  
  private static OfficeArtProperty createPropertyByType(int paramInt1, int paramInt2, MessageSink paramMessageSink)
  {
    switch (paramInt1)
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
      return new BinaryRecord(paramInt1, paramInt2);
    case 780: 
      return new BinaryComplexProperty(paramInt1, paramInt2);
    case 898: 
      return new HyperlinkRecord(paramInt1, paramInt2);
    case 1792: 
      return new ImageRecord(paramInt1, paramInt2);
    case 1921: 
    case 1922: 
    case 1923: 
    case 1924: 
    case 1925: 
    case 1926: 
    case 1927: 
    case 1928: 
      return new BinaryRecord(paramInt1, paramInt2);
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
      return new ArrayPropertyRecord(paramInt1, paramInt2);
    }
    WarningReporter.warn(paramMessageSink, 11, "Unknown OfficeArt property found 0x{0:x4}, ignored.", 
      new Object[] { Integer.valueOf(paramInt1) });
    return new UnrecognizedProperty(paramInt1, paramInt2);
  }
  
  int writeProperties(DataWriter paramWriter)
    throws Exception
  {
    int i = (int)paramWriter.getStream().getPosition();
    for (int j = 0; j < size(); j++)
    {
      OfficeArtProperty localOfficeArtProperty = (OfficeArtProperty)valueAt(j);
      int k = localOfficeArtProperty.getPropertyId();
      if (isPairedProperty(localOfficeArtProperty.getPropertyId())) {
        k |= 0x4000;
      }
      if (localOfficeArtProperty.isComplex()) {
        k |= 0x8000;
      }
      paramWriter.writeShort((short)k);
      
      paramWriter.writeInt(
        localOfficeArtProperty.isComplex() ? ((ComplexProperty)localOfficeArtProperty).getSize() : localOfficeArtProperty.getValue());
    }
    for (int j = 0; j < size(); j++)
    {
      OfficeArtProperty localObject = (OfficeArtProperty)valueAt(j);
      if (localObject.isComplex()) {
        ((ComplexProperty)localObject).writeBody(paramWriter);
      }
    }
    
    return (int)paramWriter.getStream().getPosition() - i;
  }
  
  private static boolean isPairedProperty(int paramInt)
  {
    switch (paramInt)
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

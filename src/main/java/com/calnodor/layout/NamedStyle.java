/*
 * Document node of type 30 holding one named entry: name, category, description, GUID, type,
 * order, style string and sort index, each starting from a fixed default. enterNode and exitNode
 * report it to the visitor through visitNamedStyleStart and visitNamedStyleEnd, and accept visits
 * its children. Content lookups use findChild for node type 2 and cast the result to
 * ParagraphMarker. A SectionCollection bound to this node is made on first request and dropped
 * from clones.
 */
package com.calnodor.layout;

import app.stream.GuidValue;
import app.stream.Strings;
import java.util.UUID;

public class NamedStyle
  extends NodeList2<ContainerNode>
{
  private String name = "(Empty Name)";
  private boolean builtIn = false;
  private GuidValue guid = GuidValue.EMPTY;
  private String description = "";
  private int type = 0;
  private String category = "(Empty Category)";
  private int order = 0;
  private String style = "";
  private int sortIndex = 0;
  private SectionCollection elements = null;
  
  public NamedStyle(DocumentBase document)
  {
    super(document);
  }
  
  @Override
  public int getNodeType()
  {
    return 30;
  }
  
  @Override
  public boolean accept(Visitor visitor)
    throws Exception
  {
    return visitChildren(visitor);
  }
  
  @Override
  int enterNode(Visitor visitor)
    throws Exception
  {
    return visitor.visitNamedStyleStart(this);
  }
  
  @Override
  int exitNode(Visitor visitor)
    throws Exception
  {
    return visitor.visitNamedStyleEnd(this);
  }
  
  @Override
  ContainerNode cloneNodeWithCallback(boolean isCloneChildren, CloneContext2 context)
    throws Exception
  {
    NamedStyle clone = (NamedStyle)super.cloneNodeWithCallback(isCloneChildren, context);
    // The original's collection was built for the original node, so the clone's is cleared; the
    // clone makes its own on the first buildChildMarkup call.
    clone.elements = null;
    return clone;
  }
  
  @Override
  boolean buildAncestorStack(ContainerNode node)
  {
    // Only nodes of type 2 answer true.
    return node.getNodeType() == 2;
  }
  
  void setNameIfValid(String value)
  {
    // Unlike setName, which calls Strings.requireNotEmpty, a value without text is ignored and the
    // current name kept. setCategoryIfValid does the same for the category.
    if (Strings.hasText(value)) {
      name = value;
    }
  }
  
  void setCategoryIfValid(String value)
  {
    if (Strings.hasText(value)) {
      category = value;
    }
  }
  
  public SectionCollection buildChildMarkup()
  {
    if (elements == null) {
      elements = new SectionCollection(this);
    }
    return elements;
  }
  
  /** The first section of the building block: its content. */
  ParagraphMarker getContent()
  {
    // Same lookup as getFirstChild3, index 0 of node type 2; getLastChild3 passes -1 instead.
    return (ParagraphMarker)findChild(2, 0, false);
  }

  public ParagraphMarker getFirstChild3()
  {
    return (ParagraphMarker)findChild(2, 0, false);
  }
  
  public ParagraphMarker getLastChild3()
  {
    return (ParagraphMarker)findChild(2, -1, false);
  }
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String value)
  {
    Strings.requireNotEmpty(value, "name");
    name = value;
  }
  
  boolean isBuiltIn()
  {
    return builtIn;
  }
  
  void setBuiltIn(boolean value)
  {
    builtIn = value;
  }
  
  GuidValue getGuid()
  {
    return guid;
  }
  
  public UUID getId()
  {
    // The UUID is derived from the stored GuidValue on each call, and setId stores the converted
    // form back through setGuid.
    return GuidValue.toUuid(getGuid());
  }
  
  void setGuid(GuidValue value)
  {
    guid = value;
  }
  
  public void setId(UUID value)
  {
    setGuid(GuidValue.fromUuid(value));
  }
  
  public String getDescription()
  {
    return description;
  }
  
  public void setDescription(String value)
  {
    // Description and style only need to be non-null, so an empty string is accepted, unlike name
    // and category.
    Strings.requireNotNull(value, "description");
    description = value;
  }
  
  public int getType()
  {
    return type;
  }
  
  public void setType(int value)
  {
    type = value;
  }
  
  public String getCategory()
  {
    return category;
  }
  
  public void setCategory(String value)
  {
    Strings.requireNotEmpty(value, "category");
    category = value;
  }
  
  /** Same as setCategory. */
  void setGroup(String value)
  {
    setCategory(value);
  }

  /** Same as setStyle: the style the entry stands for (DocumentReader.addStyleDefinition). */
  void setValue(String value)
  {
    setStyle(value);
  }

  /** Same as setSortIndex (the style type code the entry sorts by). */
  void setKey(int value)
  {
    setSortIndex(value);
  }

  public int getOrder()
  {
    return order;
  }
  
  public void setOrder(int value)
  {
    order = value;
  }
  
  /** The target of the entry, as DocumentCopier hands it to PartFilter: the style it stands for. */
  String getTarget()
  {
    return getStyle();
  }

  String getStyle()
  {
    return style;
  }
  
  void setStyle(String value)
  {
    Strings.requireNotNull(value, "style");
    style = value;
  }
  
  public int getSortIndex()
  {
    return sortIndex;
  }
  
  public void setSortIndex(int value)
  {
    sortIndex = value;
  }
}

/*
 * Holds one page-template entry in one of two shapes: a content node with its handler, or a parsed
 * condition with the anchor it resolves to. Fields the chosen constructor does not set stay null,
 * and only contextType is set by both constructors.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.types.ContextType;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.book.model.element.anchor.NodeAnchor;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.template.page.conditions.model.PageTemplateCondition;

public class PageTemplateItem
{
  private final ContentNode element;
  private final ContextType contextType;
  private final HtmlElement handler;
  private final PageTemplateCondition condition;
  private final NodeAnchor anchor;
  
  /**
   * Element form: getCondition and getAnchor return null, and addContextAnchors takes the item's
   * position from getElement.
   */
  public PageTemplateItem(ContentNode pageTemplateElement, ContextType contextType, HtmlElement handler)
  {
    this.element = pageTemplateElement;
    this.contextType = contextType;
    this.handler = handler;
    this.condition = null;
    this.anchor = null;
  }
  
  /**
   * Condition form, which PageTemplateResolver builds for anchor-based templates; getElement and
   * getHandler return null.
   */
  public PageTemplateItem(PageTemplateCondition condition, NodeAnchor anchor, ContextType contextType)
  {
    this.condition = condition;
    this.contextType = contextType;
    this.anchor = anchor;
    this.element = null;
    this.handler = null;
  }
  
  public NodeAnchor getAnchor()
  {
    return this.anchor;
  }
  
  public PageTemplateCondition getCondition()
  {
    return this.condition;
  }
  
  public ContentNode getElement()
  {
    return this.element;
  }
  
  public ContextType getContextType()
  {
    return this.contextType;
  }
  
  public HtmlElement getHandler()
  {
    return this.handler;
  }
}

/*
 * Turns page-template conditions into conditional blocks and adds them to the conversion output.
 * build asks PageTemplateResolver for range and anchor items sorted by position, then merges in
 * anchors from the context. It then walks the ranges in order and consumes anchors from the head
 * of the anchor list. Each range yields a fixed-layout container bound to an anchor at the range's
 * end node. Each anchor inside a range yields either its own anchor-bound block or float blocks
 * built against the range's content. Bleed margins are applied to every output block last; both
 * builders share the same steps: parse styles, add page elements, finishElement, then
 * applyMargins.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.ids.registry.IdRegistry;
import com.amazon.adapter.common.layout.floatlayout.model.AnchorItem;
import com.amazon.adapter.common.layout.floatlayout.model.RangeItem;
import com.amazon.adapter.common.style.builder.StyleBuilder;
import com.amazon.adapter.common.types.ContextType;
import com.amazon.adapter.html.dom.DomUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.html.dom.StyleParser;
import com.amazon.B.d.entity.Section;
import com.amazon.ebook.document.binding.BindingOperator;
import com.amazon.book.model.element.ConditionalBlock;
import com.amazon.book.model.element.anchor.NodeAnchor;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.reader.document.entity.node2.Layout;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.PropertyValue2;
import com.amazon.errors.ConversionException;
import com.amazon.format.css.style.name.StyleNameBuilder;
import com.amazon.template.page.conditions.model.PageElement;
import com.amazon.template.page.conditions.model.PageTemplateCondition;
import com.amazon.util.id.IdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class PageTemplateBuilder
{
  /**
   * Path handed to the condition parser in build; page element ids are resolved against the
   * context's source path instead.
   */
  private final String source;
  private final ConversionContext context;
  
  public PageTemplateBuilder(ConversionContext context, String path)
  {
    this.context = context;
    this.source = path;
  }
  
  /**
   * The consumption loop relies on both lists being sorted and ranges ascending, since removed
   * anchors are never revisited. Example: ranges [10,20] and [30,40] with anchors at 5, 15, 25, 35
   * and 45: 5 is dropped, 15 is consumed by the first range, 25 is dropped, 35 is consumed by the
   * second, and 45 stays in the list and produces no output.
   */
  public void build()
    throws ConversionException
  {
    List<RangeItem> rangeItems = new ArrayList();
    List<AnchorItem> anchorItems = new ArrayList();
    PageTemplateResolver.resolve(this.source, rangeItems, anchorItems, this.context);
    
    PageTemplateResolver.addContextAnchors(anchorItems, this.context);
    
    // Every block built in this call refers to this one current section, through the section node
    // that applyMargins appends.
    Section event = this.context.getOutput().getSections().getCurrent();
    for (RangeItem item : rangeItems)
    {
      long eventStart = item.getStartPosition();
      long eventEnd = item.getEndPosition();
      
      // Built before its anchors so float blocks can take its content as their range element, but
      // added to the output only after them.
      ConditionalBlock rangePageTemplate = buildContent(item.getConditions(), event, item);
      // Anchors before the range start lie in no remaining range and are dropped
      while ((anchorItems.size() > 0) && (anchorItems.get(0).getPosition() < eventStart)) {
        anchorItems.remove(0);
      }
      // Consume the sorted anchor items that fall inside the current range
      while ((anchorItems.size() > 0) && 
        (eventStart <= anchorItems.get(0).getPosition()) && 
        (eventEnd >= anchorItems.get(0).getPosition()))
      {
        AnchorItem anchorItem = anchorItems.get(0);
        // Anchor items created by the resolver carry the page-template context type; context items
        // carry whatever type they were created with and go to FloatBlockBuilder.
        if (anchorItem.getTemplateItem().getContextType().compareTo(ContextType.CONTEXT_TYPE_PAGE_TEMPLATE) == 0)
        {
          ConditionalBlock anchorPageTemplate = buildAnchorContent(anchorItem, event);
          this.context.getOutput().getConditionalBlocks().add(anchorPageTemplate);
        }
        else
        {
          ContentNode rangeElement = rangePageTemplate.getContent();
          
          List<ConditionalBlock> elements = FloatBlockBuilder.build(anchorItem.getTemplateItem(), event, this.context, rangeElement);
          for (ConditionalBlock element : elements) {
            this.context.getOutput().getConditionalBlocks().add(element);
          }
        }
        anchorItems.remove(0);
      }
      this.context.getOutput().getConditionalBlocks().add(rangePageTemplate);
    }
    // Runs over every conditional block in the output, including blocks that were present before
    // this call.
    applyBleed();
  }
  
  private void applyBleed()
  {
    for (ConditionalBlock conditionalBlock : this.context.getOutput().getConditionalBlocks().getAll()) {
      PageTemplateResolver.applyPageBleed(conditionalBlock, this.context);
    }
  }
  
  /**
   * One style map is shared by all conditions of the range, so declarations accumulate across
   * them, and each condition's page elements see the map as parsed so far.
   */
  private ConditionalBlock buildContent(List<PageTemplateCondition> conditions, Section event, RangeItem range)
    throws ConversionException
  {
    IdRegistry directives = this.context.getDocument().getIdRegistry();
    String pagesSource = this.context.getSource().getPath();
    
    Map<String, String> globalStyleMap = new HashMap();
    
    ContainerNode storyLine = this.context.getDocument().getNodeFactory().createContainer();
    storyLine.setLayout(Layout.FIXED);
    for (PageTemplateCondition condition : conditions)
    {
      StyleParser.parseDeclarations(condition.getStyle(), globalStyleMap);
      addPageElements(condition.getPageElements(), directives, pagesSource, globalStyleMap, storyLine);
    }
    // Must precede applyMargins, which reads the style that finishElement sets on the container.
    finishElement(storyLine, globalStyleMap);
    applyMargins(storyLine, event, globalStyleMap);
    ConditionalBlock pageTemplateElement = this.context.getDocument().getNodeFactory().createConditionalBlock(storyLine);
    
    // The block gets a LESS_THAN condition against a fresh anchor on the range's end node.
    linkAnchor(range.getEndNode(), pageTemplateElement);
    return pageTemplateElement;
  }
  
  /**
   * Same steps as buildContent for a single condition, but the block is bound EQUAL to the item's
   * own anchor and the container gets a COLLISION list.
   */
  private ConditionalBlock buildAnchorContent(AnchorItem anchorItem, Section event)
    throws ConversionException
  {
    IdRegistry directives = this.context.getDocument().getIdRegistry();
    String pagesSource = this.context.getSource().getPath();
    
    Map<String, String> globalStyleMap = new HashMap();
    
    ContainerNode storyLine = this.context.getDocument().getNodeFactory().createContainer();
    storyLine.setLayout(Layout.FIXED);
    PageTemplateCondition condition = anchorItem.getTemplateItem().getCondition();
    StyleParser.parseDeclarations(condition.getStyle(), globalStyleMap);
    addPageElements(condition.getPageElements(), directives, pagesSource, globalStyleMap, storyLine);
    
    finishElement(storyLine, globalStyleMap);
    
    applyMargins(storyLine, event, globalStyleMap);
    
    ConditionalBlock pageTemplate = this.context.getDocument().getNodeFactory().createConditionalBlock(storyLine);
    PropertyValue2 condEvent = this.context.getDocument().getValueFactory().createString("always");
    
    PropertyValue2 lower = this.context.getDocument().getValueFactory().createString("yj.queue");
    
    // Set on the container, not on the conditional block, as the two-element list "always",
    // "yj.queue".
    storyLine.getProperties().set(PropertyKey.COLLISION, this.context.getDocument().getValueFactory().createList(Arrays.asList(new PropertyValue2[] { condEvent, lower })));
    
    pageTemplate.addCondition(this.context.getDocument().getNodeFactory().createCondition(BindingOperator.EQUAL, anchorItem.getTemplateItem().getAnchor()));
    return pageTemplate;
  }
  
  /**
   * The section node is appended after all page elements, even when the container has no style.
   * For each of the four user margin percentages present in the style, the value must print as
   * "decimal:-100.0", ignoring case, and 100.0 is set on the section node. Example: a style with
   * only a top margin gives the section node a top margin of 100 and nothing else.
   */
  private void applyMargins(ContainerNode storyLine, Section event, Map<String, String> globalStyleMap)
  {
    SectionNode sectionNode = this.context.getDocument().getNodeFactory().createSection();
    sectionNode.setSection(event);
    storyLine.addChild(sectionNode);
    
    Style existingStyle = storyLine.getStyle();
    if (existingStyle == null) {
      return;
    }
    PropertyKey[] marginsAttributeList = { PropertyKey.USER_MARGIN_TOP_PERCENTAGE, PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE, PropertyKey.USER_MARGIN_LEFT_PERCENTAGE, PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE };
    for (PropertyKey marginAttr : marginsAttributeList)
    {
      PropertyValue2 marginVal = existingStyle.getProperties().get(marginAttr);
      if (marginVal != null)
      {
        // Validate.isTrue throws IllegalArgumentException when the value does not match.
        Validate.isTrue(marginVal.toString().equalsIgnoreCase("decimal:-100.0"), "Page Template user margin value should be 100 only");
        PropertyValue2 dval = this.context.getDocument().getValueFactory().createDecimal(100.0D);
        sectionNode.getProperties().set(marginAttr, dval);
      }
    }
  }
  
  private void finishElement(ContentNode pageTemplateElement, Map<String, String> globalStyleMap)
    throws ConversionException
  {
    // Order matters: the style comes first, then document defaults, then the include property.
    addDisplayContent(pageTemplateElement, globalStyleMap);
    DomUtils.applyDefaults(pageTemplateElement, this.context.getDocument());
    addIncludeStyle(pageTemplateElement);
  }
  
  private void addIncludeStyle(ContentNode pageTemplateElement)
  {
    // Without the include option the element gets no INCLUDE property.
    if (!this.context.getDocument().getOptions().isIncludeEnabled()) {
      return;
    }
    PropertyValue2 sval = DomUtils.createIncludeValue(this.context.getDocument().getIncludeSource());
    pageTemplateElement.getProperties().set(PropertyKey.INCLUDE, sval);
  }
  
  private void addDisplayContent(ContentNode pageTemplateElement, Map<String, String> globalStyleMap)
    throws ConversionException
  {
    // Forced into the shared map, replacing any display declaration from the conditions.
    globalStyleMap.put("display", "block");
    // The style is built from one synthetic element with a null tag and the merged declarations. A
    // null result leaves the node unstyled, so applyMargins later checks no margins.
    Style displayStyle = StyleBuilder.build(new StyleNameBuilder(), Arrays.asList(new HtmlElement[] { new HtmlElement(null, globalStyleMap) }), null, this.context);
    if (displayStyle != null) {
      pageTemplateElement.setStyle(this.context.getDocument().getStyleRegistry().internStyle(displayStyle));
    }
  }
  
  private void linkAnchor(ContentNode endElement, ConditionalBlock pageTemplateElement)
  {
    // Each call creates a new anchor named "anchor-" plus the next generated id.
    NodeAnchor endAnchor = this.context.getDocument().getNodeFactory().createAnchor("anchor-" + IdGenerator.next(), endElement);
    pageTemplateElement.addCondition(this.context.getDocument().getNodeFactory().createCondition(BindingOperator.LESS_THAN, endAnchor));
  }
  
  private void addPageElements(List<PageElement> pageElements, IdRegistry directives, String pagesSource, Map<String, String> globalStyleMap, ContainerNode storyLine)
    throws ConversionException
  {
    // Each element id is looked up as "sourcePath#id"; an unknown id or an unsupported handler
    // fails with IllegalArgumentException.
    for (PageElement pageElem : pageElements)
    {
      String elemId = pagesSource + "#" + pageElem.getId();
      HtmlElement handler = directives.findElement(elemId);
      
      Validate.notNull(handler, elemId + " cannot be null");
      Map<String, String> elementStyleMap = new HashMap();
      // "display: block" is only a default here; the element's own declarations parsed next can
      // override it.
      elementStyleMap.put("display", "block");
      StyleParser.parseDeclarations(pageElem.getStyle(), elementStyleMap);
      // The handler is chosen from a new element that has the registered element's tag name and
      // the merged styles.
      HtmlElement htmlElement = new HtmlElement(handler.getTagName());
      
      htmlElement.getStyles().putAll(elementStyleMap);
      FloatHandler elementHandler = FloatHandlerFactory.getHandler(this.context, htmlElement);
      
      Validate.notNull(elementHandler, "Unsupported Page element handler instance" + pageElem.getId());
      // The handler receives the shared global map and the container; the node it returns is
      // appended in list order.
      ContentNode pageElementTemplate = elementHandler.createElement(pageElem, globalStyleMap, storyLine);
      
      storyLine.addChild(pageElementTemplate);
    }
  }
}

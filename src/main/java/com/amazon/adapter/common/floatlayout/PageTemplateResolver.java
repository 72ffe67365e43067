/*
 * Parses page-template conditions and turns each into a positioned range or anchor item, looking
 * up referenced ids in the document id registry as "sourcePath#id". It also post-processes
 * finished conditional blocks to give them full bleed. A content-list block with no user margins
 * gets -100 on all four edges. Each of its children is then either wrapped in a full-size fixed
 * container or given margins of 100 directly. applyPageBleed throws IllegalArgumentException when
 * margins are partly set or a child has an unexpected kind.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.ids.registry.IdRegistry;
import com.amazon.adapter.common.layout.floatlayout.model.AnchorItem;
import com.amazon.adapter.common.layout.floatlayout.model.RangeItem;
import com.amazon.adapter.common.types.ContextType;
import com.amazon.adapter.html.dom.DomUtils;
import com.amazon.book.model.element.ConditionalBlock;
import com.amazon.document.anchor.Anchor;
import com.amazon.book.model.element.anchor.NodeAnchor;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.reader.document.entity.node2.Layout;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.PropertyValue2;
import com.amazon.errors.ConversionException;
import com.amazon.errors.TemplateParseException;
import com.amazon.format.css.style.name.StyleKind;
import com.amazon.format.css.style.name.StyleNameBuilder;
import com.amazon.template.constants.ConditionType;
import com.amazon.template.page.conditions.model.AnchorCondition;
import com.amazon.template.page.conditions.model.ConditionParser;
import com.amazon.template.page.conditions.model.PageTemplateCondition;
import com.amazon.template.page.conditions.model.RangeCondition;
import com.amazon.template.page.conditions.model.SupportCondition;
import com.amazon.template.page.conditions.parser.ConditionParserImpl;
import com.amazon.util.id.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;

public class PageTemplateResolver
{
  /**
   * Parse failures are rethrown as ConversionException with the same code and detail. Conditions
   * of any other support type are skipped. Both lists are sorted afterwards, including items
   * already in them, which PageTemplateBuilder.build relies on.
   */
  public static void resolve(String path, List<RangeItem> rangeItems, List<AnchorItem> anchorItems, ConversionContext context)
    throws ConversionException
  {
    ConditionParser conditionParser = new ConditionParserImpl();
    List<PageTemplateCondition> conditions;
    
    try
    {
      conditions = conditionParser.parse(path);
    }
    catch (TemplateParseException e)
    {
      throw new ConversionException(e.getCode(), e.getDetail());
    }
    IdRegistry directives = context.getDocument().getIdRegistry();
    String pagesSource = context.getSource().getPath();
    for (PageTemplateCondition condition : conditions)
    {
      SupportCondition supportCondition = condition.getSupportCondition();
      if (supportCondition.getType().compareTo(ConditionType.CONDITION_ANCHOR_BASED_PAGE_TEMPLATE) == 0) {
        addAnchorElement(anchorItems, (AnchorCondition)supportCondition, directives, pagesSource, condition);
      } else if (supportCondition.getType().compareTo(ConditionType.CONDITION_RANGE_BASED_PAGE_TEMPLATE) == 0) {
        addRangeElement(rangeItems, (RangeCondition)supportCondition, directives, pagesSource, condition);
      }
    }
    Collections.sort(rangeItems);
    Collections.sort(anchorItems);
  }
  
  /**
   * The range starts at the node the range id's anchor points to and ends at the node that
   * DomUtils.findRangeEnd returns. The anchor is cast to NodeAnchor, so an anchor of another type
   * raises ClassCastException.
   */
  private static void addRangeElement(List<RangeItem> rangeItems, RangeCondition rangePageTemplate, IdRegistry directives, String pagesSource, PageTemplateCondition condition)
    throws ConversionException
  {
    String rangeSrc = pagesSource + "#" + rangePageTemplate.getRangeId();
    Anchor rangeIdAnchor = directives.findAnchor(rangeSrc);
    Validate.notNull(rangeIdAnchor, "Range Id could not be resolved : " + rangeSrc);
    ContentNode rangeStart = ((NodeAnchor)rangeIdAnchor).getNode();
    ContentNode rangeEnd = DomUtils.findRangeEnd(rangeStart);
    
    rangeItems.add(new RangeItem(rangeStart, rangeEnd, condition));
  }
  
  /**
   * Adds one item per condition, positioned at the anchored node. The page-template context type
   * it gets is what makes build route it to buildAnchorContent.
   */
  private static void addAnchorElement(List<AnchorItem> anchorItems, AnchorCondition anchorPageTemplate, IdRegistry directives, String pagesSource, PageTemplateCondition condition)
    throws ConversionException
  {
    String anchorSrc = pagesSource + "#" + anchorPageTemplate.getAnchorId();
    Anchor idAnchor = directives.findAnchor(anchorSrc);
    Validate.notNull(idAnchor, "Anchor Id could not be resolved : " + anchorSrc);
    
    ContentNode anchorIdElem = ((NodeAnchor)idAnchor).getNode();
    anchorItems.add(new AnchorItem(anchorIdElem, new PageTemplateItem(condition, (NodeAnchor)idAnchor, ContextType.CONTEXT_TYPE_PAGE_TEMPLATE)));
  }
  
  /**
   * Adds one item per context page-template item, positioned at that item's element. It re-sorts
   * the whole list and returns the same list it was given.
   */
  public static List<AnchorItem> addContextAnchors(List<AnchorItem> anchorItems, ConversionContext context)
  {
    for (PageTemplateItem templateItem : context.getOutput().getPageTemplateItems().getAll())
    {
      ContentNode anchorIdElem = templateItem.getElement();
      anchorItems.add(new AnchorItem(anchorIdElem, templateItem));
    }
    Collections.sort(anchorItems);
    return anchorItems;
  }
  
  /**
   * Only content-list blocks are changed. A block with all four margins is returned unchanged, so
   * a second call on a block is a no-op because the first call sets all four. A partial set fails;
   * otherwise a copied or new style gets -100 on each edge and is interned.
   */
  public static void applyPageBleed(ConditionalBlock conditionalBlock, ConversionContext context)
  {
    ContentNode element = conditionalBlock.getContent();
    if (element.getSubType().compareTo(ContentKind.CONTENT_LIST) != 0) {
      return;
    }
    boolean rightMarginExists = false;
    boolean leftMarginExists = false;
    boolean bottomMarginExists = false;
    boolean topMarginExists = false;
    Style style = element.getStyle();
    if (style != null)
    {
      leftMarginExists = style.getProperties().contains(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE);
      rightMarginExists = style.getProperties().contains(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE);
      topMarginExists = style.getProperties().contains(PropertyKey.USER_MARGIN_TOP_PERCENTAGE);
      bottomMarginExists = style.getProperties().contains(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE);
    }
    if ((leftMarginExists) && (topMarginExists) && (bottomMarginExists) && (rightMarginExists)) {
      return;
    }
    Validate.isTrue((!leftMarginExists) && (!topMarginExists) && (!bottomMarginExists) && (!rightMarginExists), "As per the current KI spec, the page templates can either have bleed set at all edges or no bleed.");
    
    Style marginStyle = copyOrCreateStyle(style, context);
    
    PropertyValue2 dval = context.getDocument().getValueFactory().createDecimal(-100.0D);
    marginStyle.getProperties().set(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE, dval);
    marginStyle.getProperties().set(PropertyKey.USER_MARGIN_TOP_PERCENTAGE, dval);
    marginStyle.getProperties().set(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE, dval);
    marginStyle.getProperties().set(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE, dval);
    
    element.setStyle(context.getDocument().getStyleRegistry().internStyle(marginStyle));
    
    // The children are copied first because wrapContainer replaces children of this element during
    // the loop. The snapshot index equals the live index because each wrap replaces its container
    // in place.
    List<ContentNode> containers = new ArrayList(element.getChildren());
    int indxPos = 0;
    for (ContentNode container : containers)
    {
      adjustElement(container, indxPos, context);
      indxPos++;
    }
  }
  
  private static void adjustElement(ContentNode container, int indxPos, ConversionContext context)
  {
    // Accepted pairs: EMPTY with IMAGE or BOX, and CONTENT_LIST with VIDEO, which are wrapped, or
    // STORYLINE with TEXT, which gets margins directly. STORYLINE with any other type reaches the
    // final branch and fails.
    Validate.isTrue(
      (container.getSubType() == ContentKind.EMPTY) || (container.getSubType() == ContentKind.CONTENT_LIST) || (container.getSubType() == ContentKind.STORYLINE), "As per the current use cases, the page element container can either Image/Video container or Text Mainflow storyline container");
    if (container.getSubType() == ContentKind.EMPTY)
    {
      Validate.isTrue((container.getContainerType() == ElementType.IMAGE) || (container.getContainerType() == ElementType.BOX), "Image/Video are the expected content containers in the page template. Other types are not expected here.");
      
      wrapContainer(container, indxPos, context);
    }
    else if (container.getSubType() == ContentKind.CONTENT_LIST)
    {
      Validate.isTrue(container.getContainerType() == ElementType.VIDEO, "Only Video is the expected content containers in the page template. Other types are not expected here.");
      
      wrapContainer(container, indxPos, context);
    }
    else if ((container.getContainerType() == ElementType.TEXT) && (container.getSubType() == ContentKind.STORYLINE))
    {
      // All four edges are set to 100 on a copy of the storyline's style, replacing any existing
      // margin values.
      PropertyValue2 dval = context.getDocument().getValueFactory().createDecimal(100.0D);
      Style marginStyle = copyOrCreateStyle(container.getStyle(), context);
      marginStyle.getProperties().set(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE, dval);
      marginStyle.getProperties().set(PropertyKey.USER_MARGIN_TOP_PERCENTAGE, dval);
      marginStyle.getProperties().set(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE, dval);
      marginStyle.getProperties().set(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE, dval);
      container.setStyle(context.getDocument().getStyleRegistry().internStyle(marginStyle));
    }
    else
    {
      Validate.isTrue(false, "This is an unexpected page template element. Container type = " + container
        .getContainerType() + " Sub type = " + container.getSubType());
    }
  }
  
  // Places the container inside a full-size fixed wrapper, at the container's former position
  private static void wrapContainer(ContentNode container, int indxPos, ConversionContext context)
  {
    // The wrapper is fixed-layout, with width and height of 100 percent set below.
    ContainerNode wrapper = context.getDocument().getNodeFactory().createContainer();
    wrapper.setLayout(Layout.FIXED);
    
    Style containerStyle = copyOrCreateStyle(container.getStyle(), context);
    // The wrapper always starts from a new empty style.
    Style wrapperStyle = copyOrCreateStyle(null, context);
    
    boolean leftMarginExists = containerStyle.getProperties().contains(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE);
    boolean rightMarginExists = containerStyle.getProperties().contains(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE);
    boolean topMarginExists = containerStyle.getProperties().contains(PropertyKey.USER_MARGIN_TOP_PERCENTAGE);
    boolean bottomMarginExists = containerStyle.getProperties().contains(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE);
    
    // Example: a container with only a left margin loses it, and the wrapper gets top, right and
    // bottom margins of 100. For each edge, the wrapper gets 100 only if the container lacked that
    // margin.
    moveMargins(containerStyle, wrapperStyle, leftMarginExists, rightMarginExists, topMarginExists, bottomMarginExists, context);
    
    PropertyValue2 wrapperWidth = context.getDocument().getValueFactory().createDoubleWithUnit(100.0D, Unit.UNIT_PERCENT);
    wrapper.getProperties().set(PropertyKey.WIDTH, wrapperWidth);
    wrapper.getProperties().set(PropertyKey.HEIGHT, wrapperWidth);
    
    ContentNode parent = container.getParent();
    // Inserting before removing gives the wrapper the container's old index; the container then
    // becomes the wrapper's only child.
    parent.insertChild(wrapper, indxPos);
    parent.removeChild(container);
    wrapper.addChild(container);
    container.setStyle(context.getDocument().getStyleRegistry().internStyle(containerStyle));
    wrapper.setStyle(context.getDocument().getStyleRegistry().internStyle(wrapperStyle));
  }
  
  // Margins present on the container are removed from it; missing ones are set on the wrapper
  private static void moveMargins(Style containerStyle, Style wrapperStyle, boolean leftMarginExists, boolean rightMarginExists, boolean topMarginExists, boolean bottomMarginExists, ConversionContext context)
  {
    // One value of 100 is shared by every margin this call sets on the wrapper.
    PropertyValue2 dval = context.getDocument().getValueFactory().createDecimal(100.0D);
    if (!leftMarginExists) {
      wrapperStyle.getProperties().set(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE, dval);
    } else {
      containerStyle.getProperties().remove(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE);
    }
    if (!rightMarginExists) {
      wrapperStyle.getProperties().set(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE, dval);
    } else {
      containerStyle.getProperties().remove(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE);
    }
    if (!topMarginExists) {
      wrapperStyle.getProperties().set(PropertyKey.USER_MARGIN_TOP_PERCENTAGE, dval);
    } else {
      containerStyle.getProperties().remove(PropertyKey.USER_MARGIN_TOP_PERCENTAGE);
    }
    if (!bottomMarginExists) {
      wrapperStyle.getProperties().set(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE, dval);
    } else {
      containerStyle.getProperties().remove(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE);
    }
  }
  
  /**
   * A null style yields a new empty style named with the PARA kind and a freshly generated id.
   * Callers intern the result after changing it.
   */
  private static Style copyOrCreateStyle(Style style, ConversionContext context)
  {
    Style wrapperStyle;
    if (style != null)
    {
      wrapperStyle = DomUtils.copyStyle(style, context.getDocument());
    }
    else
    {
      StyleNameBuilder styleName = new StyleNameBuilder();
      styleName.setKind(StyleKind.PARA);
      styleName.setId(IdGenerator.next());
      wrapperStyle = context.getDocument().getNodeFactory().createStyle(styleName.toString());
    }
    return wrapperStyle;
  }
}

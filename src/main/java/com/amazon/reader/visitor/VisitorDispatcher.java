package com.amazon.reader.visitor;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.Storyline;
import com.amazon.B.d.e.node.Node2;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.ebook.document.entity.style.StyleBlock;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Convenience class for traversing a Container object's
 * hierarchy to dispatch a list of <code>Visitor</code>s
 * to its children.
 */
public class VisitorDispatcher implements VisitorRunner {
	/**
	 * Top-level container object to commence traversal of.
	 */
	private final Container source;

	/**
	 * The context used by visitables to determine whether they've
	 * already been visited in this context, and to track those that
	 * have been.
	 */
	private final VisitorContext context;

	////////////////////////////////////////////////////////////////////
	// PUBLIC INTERFACE
	////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a new <code>VisitorDispatcher</code>
	 * instance that will dispatch visitors originating from the
	 * given <code>Container</code> instance.
	 *
	 * @param aSource Object to commence traversal for visitor dispatch.
	 * @param aContext Context tracker used to identify if an object has
	 * already been visited during this chain.
	 */
	public VisitorDispatcher(Container aSource, VisitorContext aContext)
	{
		source = aSource;
		context = aContext;
	}

	/**
	 * Perform a single visitor dispatch.  This instance can be
	 * utilized repeatedly for additional dispatches, if needed.
	 *
	 * @param aVisitors List of visitors to submit.
	 */
	@Override
	public void visit(@NonNull List<Visitor> aVisitors)
	{
        if (aVisitors == null)
        {
            throw new NullPointerException("aVisitors");
        }

	    // Other content kinds fall through and nothing is visited.
	    if (source.getContentKind() == ContentKind.CONTENT_LIST)
	    {
	        applyContentListFilters(aVisitors);
	    } else if (source.getContentKind() == ContentKind.STORYLINE) {
	        ((Storyline) source).getPageTemplate().acceptVisitors(aVisitors, context);
	    } else if (source.getContentKind() == ContentKind.CONTENT) {
	        applyContentFilters(aVisitors);
	    }
	}

	////////////////////////////////////////////////////////////////////
	// PRIVATE HELPERS
	////////////////////////////////////////////////////////////////////

	/**
	 * Apply filters when the source is a content list.
	 *
	 * @param aVisitors
	 */
	private void applyContentListFilters(List<Visitor> aVisitors)
	{
	    // Copied so that dropping visitors never changes the caller's list.
	    List<Visitor> cloneList = new ArrayList<Visitor>(aVisitors);

	    for (Container filter : source.getFilters())
	    {
	        // Once every visitor has declined, the remaining filters are skipped.
	        if (cloneList.size() <= 0)
	        {
	            // No need to continue - none of the visitors want to visit
	            // this list
	            break;
	        }
	        // The result holds one flag per visitor, in the same order as the list passed in.
	        List<Boolean> result = filter.acceptVisitors(cloneList, context);

	        // Remove from the end so the remaining indices stay valid
	        for (int i = result.size() - 1; i >= 0; i--)
	        {
	            // A false flag means the visitor declined, so later filters will not see it.
	            if (result.get(i) == false)
	            {
	                cloneList.remove(i);
	            }
	        }
	    }
	}

	/**
	 * Apply filters when visitor list is for Content
	 * @param aVisitors
	 */
	private void applyContentFilters(List<Visitor> aVisitors)
	{
	    List<Visitor> cloneList = new ArrayList<Visitor>(aVisitors);
	    Element3 content = (Element3) source;

	    for (Node2 filter : content.getNodes())
	    {
	        if (cloneList.size() <= 0)
	        {
	            // No need to continue - none of the visitors want to visit
	            // this layout
	            break;
	        }
	        List<Boolean> result = filter.acceptVisitors(cloneList, context);

	        // Remove from the end so the remaining indices stay valid
	        for (int i = result.size() - 1; i >= 0; i--)
	        {
	            if (result.get(i) == false)
	            {
	                cloneList.remove(i);
	            }
	        }
	    }

	    // Styles receive the full original visitor list, not the list that survived the node
	    // filters.
	    visitStyles(content.getStyles(), aVisitors);
	}

	/**
	 * Visit the styles for this element.
	 * @param aVisitors
	 */
	private void visitStyles(List<StyleBlock> aStyleBlocks, List<Visitor> aVisitors)
	{
      // A null or empty style list is treated the same and visits nothing.
      if ( null == aStyleBlocks || aStyleBlocks.size() <= 0 )
      {
        return;
      }

      // Apply the pipelines of each style for this element.
      for (StyleBlock styleEvent : aStyleBlocks)
      {
        // Blocks without a processor list are skipped rather than treated as empty.
        if (null != styleEvent.getProcessors())
        {
          visitStyle(styleEvent, aVisitors);
        }
      }
	}

	/**
	 * Visit the processors for the given style.
	 */
  private void visitStyle(StyleBlock aStyle, List<Visitor> aVisitors)
  {
    for ( Pipeline pipeline : aStyle.getProcessors() )
    {
      // Each pipeline gets the same list and context, so the context decides whether anything is
      // visited twice.
      pipeline.acceptVisitors(aVisitors, context);
    }
  }

  @Override
  public void visit(@NonNull Visitor aVisitor)
  {
      if (aVisitor == null)
      {
          throw new NullPointerException("aVisitor");
      }

      // The single visitor is wrapped in a fixed-size list; the list overload copies it before
      // removing from it.
      visit(Arrays.asList(aVisitor));
  }
}

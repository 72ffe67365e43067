package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntPair;
import app.stream.Rect;

/**
 * An advance cache for a floated image.
 */
class ImageBox extends FloaterBase
{
	/**
	 * Factory method that constructs new instances of this class, when applicable.
	 * 
	 * @param sy   an inline entity
	 * 
	 * @return a new instance if {@code sy} is a floated image, otherwise {@code null}
	 */
	static FloaterBase forImage(Part sy)
	{
		// Only floated ImageNode instances get a box; any other part yields null.
		return (sy instanceof ImageNode && ((ImageNode)sy).getLayoutInfo().getFloatParams().isFloated())
			? new ImageBox((ImageNode)sy) : null;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#performLayout()
	 */
	@Override void performLayout()
	{
		// No op.
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#getKind()
	 */
	@Override int getKind()
	{
		return 0x6404;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#getCurrentPosition()
	 */
	@Override Bounds3 getCurrentPosition() throws Exception
	{
		return getLayoutPosition();
	}
	
	@Override int getLeftMargin()
	{
		return 0;
	}
	
	@Override int getRightMargin()
	{
		return 0;
	}
	
	/**
	 * Gets the default fixed gap between an image and the next inline entity.
	 * 
	 * @return a length
	 */
	@Override int getDefaultGap()
	{
		double value;
		
		// Wrap styles 4 and 5 use the narrower gap of 9. Others depend on whether the text style
		// is scaled.
		switch (getImage().getLayoutInfo().getFloatParams().getWrapStyle())
		{
		case 4:
		case 5:
			value = 9d;
			break;
		default:
			value = (getImage().getStyle().isScaled())
				? 19.2d : 18.3d;
			break;
		}
		
		return Codes.toUnits(value);
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#boundedOffset(int, int)
	 */
	@Override protected int boundedOffset(int topPos, int height)
	{
		// Images that are not eligible for container bounds keep their top position unclamped.
		return (!computeContainerBounds()) ? topPos
			: super.boundedOffset(topPos, height);
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#isOverflowAllowed()
	 */
	@Override protected boolean isOverflowAllowed()
	{
		return computeContainerBounds();
	}
	
	@Override protected boolean canShiftHorizontally()
	{
		return computeContainerBounds();
	}
	
	private boolean computeContainerBounds()
	{
		// Only left floats, anchor mode 2 or placement 2 qualify, and then only when in flow.
		if (!(isLeftFloat() || getParams().getAnchorMode() == 2
			|| getParams().getPlacement() == 2))
			return false;
				
		return isInFlow();
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#computeBasePosition()
	 */
	@Override protected Bounds3 computeBasePosition() throws Exception
	{
		// Bounds are computed once per instance. Later calls only re-offset the cached bounds.
		if (cachedBounds == null)
		{
			ImageInfo info = ShapeLayoutNode.createInfo(getImage());
			
			// Prefer the cached image bounds;
			Rect imgBounds = (info != null) ? info.getBounds()
				: new Rect(0, 0, getImage().getImageWidth(), getImage().getImageHeight());
				
			cachedBounds = new Bounds3(imgBounds);
			
			if (getParams().usesShape())
			{
				if (info != null && info.getShape() != null)
				{
					ImageSource shape = info.getShape();
					
					// The shape is normalized before it becomes the aligned bounds used by
					// applyMargins.
					shape.setNormalized(true);
					alignedBounds = new Bounds3(shape);
				}
				else
					alignedBounds = getCachedBounds();
			}
		}
		
		int adjustedLeft = computeStartWithOffset(
			getCachedBounds().getWidth(), getCachedBounds().getX());
		int adjustedTop = computeEndWithOffset(
			getCachedBounds().getHeight(), getCachedBounds().getY());
		Bounds3 imgSpace = getCachedBounds().translate(adjustedLeft, adjustedTop);
		
		return Positioner.place(this, imgSpace);
	}
	
	private Bounds3 getCachedBounds()
	{
		return cachedBounds;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#applyMargins(com.calnodor.layout.Bounds3)
	 */
	@Override protected Bounds3 applyMargins(Bounds3 imgBase)
	{
		Bounds3 retVal = imgBase;
		
		// A shaped image moves its aligned bounds by the same delta that placement applied to the
		// image bounds.
		if (getParams().usesShape())
			retVal = alignedBounds.translate(imgBase.getX() - getCachedBounds().getX(),
				imgBase.getY() - getCachedBounds().getY());
		
		retVal = retVal.applyWrap(getParams().getWrapStyle(), 4)
			.outset(getParams().getMarginLeft(), getParams().getMarginTop(),
				getParams().getMarginRight(), getParams().getMarginBottom());
		
		return retVal;
	}
	
	/**
	 * Computes the displacement, as needed to locate the vertical origin of the
	 * image node at the content offset from the block box.
	 * 
	 * @return an offset
	 * 
	 * @throws Exception
	 */
	@Override int computeContentOffset() throws Exception
	{
		BoxNode node = getImage().getBoxNode();
		int retVal;
		
		// The walk steps back through the lines the origin continues that share its parent, so the
		// offset comes from the first such fragment.
		while (null != node.getContinuedLine() && getImage().getBoxNode().getParent() == node.getParent())
			node = node.getContinuedLine();
		
		if (!isLinked())
			// Content-relative coordinates
			retVal = NodeUtil.offsetOf(node);
		else
		{
			// Line-relative coordinates with respect to that of the link node.
			LayoutFrame frame = (LayoutFrame)getLayoutContext();
			
			switch (frame.getBox().getVerticalAlign())
			{
			case 1:
			case 5:
				retVal = frame.getInnerTop();
				break;
			case 3:
				retVal = computeGapStart();
				break;
			default:
				retVal = 0;
				break;
			}
		}
	
		// Collapsed nodes add their baseline offset. Otherwise left floats add 0 and others add
		// the parent point's second value.
		return retVal += (NodeUtil.isCollapsed(node))
			? node.getBaseline() : (isLeftFloat())
				? 0 : IntPair.second(node.getParent().getPoint());
	}
	
	private int computeGapStart() throws Exception
	{
		if (getLayoutContext().getType() != 16)
			return 0;
		
		LayoutFrame frame = (LayoutFrame)getLayoutContext(); 
		int frameLineHeight = FrameMetrics.computeSpan(frame, true);
		FlowBox last = LayoutPass.getFirstBoxOf(frame);
		// Edge mode 1 uses the last box's end margin; other modes use the frame's end margin.
		int fixedGap = (frame.getBox().getEdgeMode() == 1)
			? last.getMarginEnd() : frame.getFrame().getMarginEnd();
		
		frameLineHeight -= fixedGap;
		
		return frameLineHeight;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#spansLine()
	 */
	@Override boolean spansLine()
	{
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#applyToLayout()
	 */
	@Override void applyToLayout()
	{
		// No op.
	}
	
	/**
	 * Generates a placeholder advance for insertion into a line box.
	 * 
	 * @return the start position and advance, packed together
	 * 
	 * @throws Exception
	 */
	@Override protected long computeFallbackExtent() throws Exception
	{
		long retVal = super.computeFallbackExtent();
		int pos = IntPair.first(retVal);
		int advance = IntPair.second(retVal);
		BoxNode earlyLayout = (BoxNode)getFirstNode().getParent();
		
		if (NodeUtil.isFloatAnchor(earlyLayout))
		{
			pos = earlyLayout.getAttrs().getLayoutPosition().getX();
			// Moving the start to the anchor's x widens the advance by the same amount, so the far
			// end stays put.
			advance += (pos - IntPair.first(retVal));
		}
		else
		{
			LayoutFrame frame = (LayoutFrame)getImage()
				.findAncestorWithFlag(16);
		
			if (frame != null)
			{
				if (isLeftFloat())
				{
					if (!frame.getBox().isAttached())
					{
						pos = frame.getInnerLeft();
						advance = frame.getInnerRight();
					
						int overlapPos = computeOverlap(pos);
						
						if (overlapPos != 0)
						{
							// Preserve the advance measure.
							advance = overlapPos + (advance - pos);
							pos = overlapPos;
						}
					}
					else
					{
						// The anchor offset is made relative to the frame's inner top before
						// alignment picks an edge.
						int offset = (NodeUtil.offsetOf(getImage().getBoxNode().getTag().getAnchor()))
							- frame.getInnerTop();
						
						switch (frame.getBox().getVerticalAlign())
						{
						case 1:
						case 5:
							pos = frame.getInnerRight() - offset;
							break;
						case 3:
							pos = frame.getInnerLeft() + offset;
							break;
						default:
							pos = 0;
							break;
						}
						
						advance = pos;
					}
				}
				else
				{
					if (getImage().isInlineLevel())
					{
						pos = IntPair.first(measureNode(frame));
						pos += frame.getBox().getLeftPadding();
						advance = pos + frame.getOuterWidth() - frame.getBox().getRightPadding();
					}
				}
			}
			else
			{
				BoxNode node = getImage().getBoxNode();
				int overlapPos = computeOverlap(IntPair.first(retVal));
				
				if (overlapPos != 0)
				{
					// Preserve the advance measure.
					advance = overlapPos + (advance - pos);
					pos = overlapPos;
				}
				
				// Alignment 1 moves the start by the start indent. Alignment 3 pulls the end in by
				// the end indent.
				switch (getParams().getHorizontalAlign())
				{
				case 1:
					pos += node.getTag().getStartIndent();
					break;
				case 3:
					advance -= node.getTag().getEndIndent();
					break;
				}
			}
		}
		
		return IntPair.pack(pos, advance);
	}
	
	int cacheWrap() throws Exception
	{
		LayoutFrame frame = (LayoutFrame)getLayoutContext(); 
		int widthDelta;
		
		if (!frame.getBox().isAttached())
			// Adjust spacing from the line advance.
			widthDelta = computeWidthDelta();
		else
		{
			int offset = lastEdge() - frame.getInnerTop();
			
			switch (frame.getBox().getVerticalAlign())
			{
			case 1:
			case 5:
				widthDelta = frame.getInnerRight() - offset - getCachedBounds().getRight();
				break;
			case 3:
				widthDelta = frame.getInnerLeft() + offset;
				break;
			default:
				widthDelta = 0;
				break;
			}
		}
		
		return widthDelta;
	}
	
	private int computeWidthDelta() throws Exception
	{
		return IntPair.first(measureNode(getImage()))
			- IntPair.first(measureNode(getLayoutContext()));
	}
	
	int computeVerticalOffset() throws Exception
	{
		int retVal;
		
		if (!isLinked())
			retVal = lastEdge();
		else
		{
			LayoutFrame frame = (LayoutFrame)getLayoutContext(); 
			int offset = computeWidthDelta() - frame.getInnerLeft();
			
			switch (frame.getBox().getVerticalAlign())
			{
			case 1:
			case 5:
				retVal = frame.getInnerTop() + offset;
				break;
			case 3:
				retVal = computeGapStart() - offset - getCachedBounds().getHeight();
				break;
			default:
				retVal = 0;
				break;
			}
		}
		
		return retVal;
	}
	
	private boolean isLinked()
	{
		return isLeftFloat()
			&& ((LayoutFrame)getLayoutContext()).getBox().isAttached();
	}
	
	private int lastEdge() throws Exception
	{
		BoxNode node = getImage().getBoxNode();
		
		return NodeUtil.offsetOf(node)
			+ node.getBaseline();
	}
	
	private ImageNode getImage()
	{
		return (ImageNode)getSource();
	}
	
	private int computeOverlap(int pos) throws Exception
	{
		BoxNode node = getImage().getBoxNode();
		int retVal = 0;
		
		// Hidden or non-absolute images never shift: the result 0 means no overlap.
		if (node.isHidden() || !isAbsolute())
			return retVal;
		
		ExclusionList list;
		long rl;
		
		if (isLeftFloat())
		{
			list = node.getFrameNode()
				.getFrameExclusions(false);
			rl = IntPair.pack(node.getX(), node.getY());
		}
		else
		{
			list = node.findLineAncestor()
				.getLineCache(false);
			rl = measureNode(node);
		}
		
		if (list == null)
			return retVal;
		
		int otherPos;
		int start = IntPair.second(rl);
		int itemExtent = node.getExtent();
		
		int margin = node.getLeftInset();
		
		// The extent with insets removed is floored at 0, so an oversized inset never gives a
		// negative range.
		itemExtent -= (margin + node.getRightInset());
		start += margin;
		itemExtent = Math.max(0, itemExtent);
        
	    for (int i = list.getFirstIndex(); i < list.getItems().size(); i++)
	    {
	    	FloaterBase attrs = list.getItems().get(i);
	    	
	    	if (!attrs.hasPosition())
	    		continue;
	    	
	    	// Floaters that carry this image's own tag are skipped, so an image never avoids
	    	// itself.
	    	boolean ownAttrs = node.getTag() == getTagOf(attrs) && getImage().hasOwnTag();
	    	
	    	if (ownAttrs)
	    		continue;
	    	
	    	Bounds3 bounds = attrs.getOuterPosition();
	    	boolean startsBefore = (bounds.getX() <= IntPair.first(rl));
	        
			// Must have appeared in flow before now.
			boolean valid = bounds.getRight() > pos;
			boolean overlap;
			
			// Shaped floaters are tested against the inset range. Others are tested against the
			// full node extent.
			if (attrs.getParams().usesShape())
		        overlap = overlaps(bounds.getY(), bounds.getHeight(), start, itemExtent);
		    else
		        overlap = overlaps(bounds.getY(), bounds.getHeight(), IntPair.second(rl), node.getExtent());
	  	    
	  	    if (overlap && startsBefore && valid)
	  	    {
	  	    	// The rightmost right edge among overlapping floaters wins.
	  	    	otherPos = bounds.getRight();
	  	    	
	  	    	if (otherPos > retVal)
	  	    		retVal = otherPos;
	  	    }
	    }
	    
	    return retVal;
	}
	
	/** The image-shape bounds. */
	private Bounds3 cachedBounds;
	/** Bounds used for margins when the image has a shape. */
	private Bounds3 alignedBounds;
	
	private static LayoutBox2 getTagOf(FloaterBase attrs)
	{
		LayoutBox2 tag = null;
		
		if (attrs.getKind() == 0x6404)
			tag = ((ImageNode)attrs.getSource()).getOwnTag();
		
		return tag;
	}
	
	/**
	 * Determines if two ranges overlap.
	 * 
	 * @param pos        the start of the first range.
	 * 
	 * @param extent     the first range's extent.
	 * 
	 * @param otherPos   the start of the second range.
	 * 
	 * @param oExtent    the second range's extent.
	 */
	private static boolean overlaps(int pos, int extent,
		int otherPos, int oExtent)
	{
		// An empty or negative range never overlaps. With inclusive ends, [0,5) and [5,3) do not
		// overlap.
		if (extent <= 0 || oExtent <= 0)
			return false;
		
		return !(pos + (extent - 1) < otherPos
			|| otherPos + (oExtent - 1) < pos);
	}
	
	/**
	 * Constructs a new instance of {@link ImageBox}.
	 * 
	 * @param node   an image
	 */
	private ImageBox(ImageNode node)
	{
		super(node, node.getLayoutInfo().getFloatParams(), node, node);
	}
}

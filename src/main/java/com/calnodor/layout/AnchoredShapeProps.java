/*
 * Reads typed values from fixed slots of the inherited property list: slots 0 and 1 hold indices
 * into the axis list, and slots 5, 7, 24 and 25 hold booleans. Slot 26 holds the style.
 */
package com.calnodor.layout;

class AnchoredShapeProps extends LabelSeries implements com.calnodor.layout.AxisSource
{
	@Override
	int getKind()
	{
		return 2;
	}
	public Axis getFirstAxis()
	{
		return this.getAxes().get((int)(Integer)this.getProperties().get(0));
	}
	public Axis getSecondAxis()
	{
		return this.getAxes().get((int)(Integer)this.getProperties().get(1));
	}
	
	boolean isFlagOne()
	{
		return (boolean)(Boolean)this.getProperties().get(5);
	}
	
	boolean isFlagTwo()
	{
		return (boolean)(Boolean)this.getProperties().get(7);
	}
	
	boolean isFlagThree()
	{
		return (boolean)(Boolean)this.getProperties().get(24);
	}
	
	boolean isFlagFour()
	{
		return (boolean)(Boolean)this.getProperties().get(25);
	}
	
	ShapeStyle3 getStyle()
	{
		return (ShapeStyle3)this.getProperties().get(26);
	}
}

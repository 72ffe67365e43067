/*
 * Holds one static handler set by configure and runs it on a ConversionContext; shouldSkip runs it
 * and returns false only when the resulting error info has Grade1 or Grade2.
 */
package com.amazon.conversionerrors;

import com.amazon.common.ConversionEnums.ClientType;
import com.amazon.common.ConversionEnums.Grade;
import com.amazon.common.ConversionEnums.ReflowableType;
import com.amazon.core.ConversionContext;

public class LayoutManager {
	
	private static LayoutHandler handler = null;
	public static boolean shouldSkip(ConversionContext context)
	{
		// Before configure, or after the factory returned null, every context is skipped.
		if (handler == null)
		{
			return true;
		}
		handler.process(context);
		ConversionErrorInfo errInfo = context.getErrorInfo();
		if (errInfo == null)
		{
			return true;
		}
		Grade g =errInfo.getGrade();
		if (!Grade.Grade1.equals(g) && !Grade.Grade2.equals(g))
		{
			return true;
		}
		return false;
	}	
	
	public static void applyTo (ConversionContext context)
	{
		if (handler != null)
		{
			handler.process(context);
		}
	}	
	
	public static void configure(ReflowableType reflowableType, ClientType clientType)
	{
		handler = new LayoutHandlerFactory().createHandler(reflowableType, clientType);
	}
}

/*
 * Maps a reflowable type, and for Latin and JP content also a client type, to a new
 * CssRuleRegistry subclass; null, None or a type without a branch yields null.
 */
package com.amazon.conversionerrors;

import com.amazon.common.ConversionEnums.ClientType;
import com.amazon.common.ConversionEnums.ReflowableType;

public class LayoutHandlerFactory {

	public LayoutHandlerFactory() {
	}

	public CssRuleRegistry createHandler(ReflowableType reflowableType,
			ClientType clientType) {
		if (reflowableType == null ||ReflowableType.None.equals(reflowableType))
		{
			return null;
		}
		
		if (ReflowableType.LatinReflowable.equals(reflowableType))
		{
			// Only a non-null KDP client gets LatinKdpLayout; any other client, null included,
			// gets DefaultStyleRules, and the JP branch splits the same way.
			if (clientType!= null && ClientType.KDP.equals(clientType))
			{
				return new LatinKdpLayout();
			}
			else
			{
				return new DefaultStyleRules();
	
			}
		}
		else if (ReflowableType.JPReflowable.equals(reflowableType))
		{
			if (clientType!= null && ClientType.KDP.equals(clientType))
			{
				return new DefaultErrorMappings();
			}
			else
			{
				return new CssSupportRules();
			}
		}
		else if (ReflowableType.ZHReflowable.equals(reflowableType))
		{
			return new ZHReflowableLayout();
		}
		else if (ReflowableType.RUReflowable.equals(reflowableType))
		{
			return new RUReflowableLayout();
		}
		else if (ReflowableType.FixedLayout.equals(reflowableType))
		{
			return new FixedLayoutHandler();
		}
		return null;
	}

}

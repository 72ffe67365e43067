/*
 * Builds the field's result by passing its field code value to FieldUpdater.buildResult, with this
 * block as resolver, and returns null when the start node has no field code.
 */
package com.calnodor.layout;

public class DataElement extends ContentBlock
{
	@Override
	ElementCollection layoutContent() throws Exception
	{
		FormField field = getStartNode().getFieldCode();
		if (field == null)
			return null;
		Document2 document = getDocument();
		ContentBlock resolver = this;
		return FieldUpdater.buildResult(field.getValue(), document, resolver, false);
	}
}

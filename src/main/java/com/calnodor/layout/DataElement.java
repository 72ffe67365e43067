package com.calnodor.layout;

public class DataElement extends ContentBlock
{
	@Override
	ElementCollection layoutContent() throws Exception
	{
		FormField field = getStartNode().getFormField();
		// Without a form field on the start node, no content is produced.
		if (field == null)
			return null;
		Document2 document = getDocument();
		FieldResolver resolver = new FieldResolver(this);
		return FieldUpdater.buildResult(field.getResultText(), document, resolver, false);
	}
}

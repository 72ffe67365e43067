/*
 * Runs visitors over one page template by handing the whole list, with the shared visit context,
 * to the template's pipeline in one call; the single-visitor overload wraps its argument and takes
 * the same path.
 */
package com.amazon.reader.visitor;

import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.e.model.PageTemplate;

import lombok.NonNull;

import java.util.Arrays;
import java.util.List;

public class ContentListVisitor implements VisitorRunner {
	private final ConditionalNode source;
	private final VisitorContext context;

	public ContentListVisitor(PageTemplate aSource, VisitorContext aContext) {
		source = aSource;
		context = aContext;
	}

	@Override
	public void visit(@NonNull List<Visitor> aVisitors) {
		if (aVisitors == null) {
			throw new NullPointerException("aVisitors");
		}

		// No visitor is dropped here, unlike the filtering runners; the pipeline alone decides
		// what each visitor reaches.
		source.getPipeline().acceptVisitors(aVisitors, context);
	}

	@Override
	public void visit(@NonNull Visitor aVisitor) {
		if (aVisitor == null) {
			throw new NullPointerException("aVisitor");
		}

		visit(Arrays.asList(aVisitor));
	}
}

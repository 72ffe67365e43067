/*
 * Sends visitors through each bundle of a registry in turn, narrowing the group as it goes.
 * Visitors a bundle flags false are dropped before the next bundle, and the loop ends once none
 * remain.
 */
package com.amazon.reader.visitor;

import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.VisitorRegistry;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemVisitorRunner implements VisitorRunner {
	private final VisitorRegistry source;
	private final VisitorContext context;

	public ItemVisitorRunner(VisitorRegistry aSource, VisitorContext aContext) {
		source = aSource;
		context = aContext;
	}

	@Override
	public void visit(@NonNull List<Visitor> aVisitors) {
		if (aVisitors == null) {
			throw new NullPointerException("aVisitors");
		}

		// The copy keeps the caller's list unchanged, and a list from Arrays.asList in the single
		// overload could not shrink.
		List<Visitor> cloneList = new ArrayList<Visitor>(aVisitors);
		for (Bundle filter : source.getBundles()) {
			if (cloneList.size() <= 0) {
				// No need to continue - none of the visitors want to visit
				// this list
				break;
			}
			List<Boolean> result = filter.acceptVisitors(cloneList, context);

			// Remove from the end so the remaining indices stay valid
			for (int i = result.size() - 1; i >= 0; i--) {
				if (result.get(i) == false) {
					// Each flag lines up with the visitor at the same index, e.g. flags
					// [true,false,false] for A,B,C remove C then B, leaving A.
					cloneList.remove(i);
				}
			}
		}
	}

	@Override
	public void visit(@NonNull Visitor aVisitor) {
		if (aVisitor == null) {
			throw new NullPointerException("aVisitor");
		}

		visit(Arrays.asList(aVisitor));
	}
}

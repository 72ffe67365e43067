/*
 * Walks a range and gathers each visited node whose type is among the given kinds and which
 * accepts() allows. collectNodes clears earlier results first and returns a copy, so repeated
 * calls do not pile up.
 */
package com.calnodor.layout;

import app.stream.IntSet;
import app.stream.ListUtil;
import java.util.ArrayList;

class NodeCollector extends NodeWalker {

	private IntSet kinds;
	private ArrayList collected;

	ArrayList collectNodes() throws Exception {
		collected.clear();
		walk();
		return (ArrayList)getCollected().clone();
	}
	
	protected NodeCollector(ElementCollection range, int[] kinds) {
		super(range);
		
		this.kinds = new IntSet(kinds.length);
		for (int i = 0; i < kinds.length; ++i)
			this.kinds.add(kinds[i]);

		collected = new ArrayList();
	}

	@Override
	protected void visit() throws Exception {
		super.visit();
		
		if (kinds.contains(currentNode().getNodeType())) {
			if (accepts()) ListUtil.add(collected, currentNode());
		}
	}

	protected boolean accepts() {
		return true;
	}

	protected ArrayList getCollected() {
		return collected;
	}
}

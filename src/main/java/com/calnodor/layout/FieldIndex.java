/*
 * Indexes named start and end marks by name and keeps that index current as the document changes.
 * attach scans the document once through the inner Listener, adding every bookmark start and end,
 * and then registers for node changes. Enter events add the marks found in the inserted node and
 * exit events remove them, recursing into composite nodes. Each name's EntryState counts its
 * starts and ends, and find yields a NodeRange only for a name with exactly one of each.
 */
package com.calnodor.layout;

import stream.NameMap;

class FieldIndex implements NodeChangeListener {
	private Document2 document;
	private NameMap entries;
	
	void attach(Document2 document) throws Exception {
		this.document = document;
		// The map is created before the scan so that the Listener can add into it.
		entries = new NameMap(false);
		this.document.accept(new Listener(this));
		this.document.addNodeChangeListener(this);
	}

	void detach() {
		document.removeNodeChangeListener(this);
		document = null;
		entries = null;
	}

	@Override
	public void visitIgnored(NodeChangeEvent e) {}
	@Override
	public void enter(NodeChangeEvent e) {
		visitNode(e.getNode(), true);
	}
	@Override
	public void visitIgnored2(NodeChangeEvent e) {}
	@Override
	public void exit(NodeChangeEvent e) {
		visitNode(e.getNode(), false);
	}

	private void visitNode(ContainerNode m, boolean enter) {
		if (m.isComposite()) {
			for (ContainerNode child = ((NodeList2)m).getFirstChild(); child != null; child = child.getNextSibling()) {
				visitNode(child, enter);
			}
		}
		else if (m.getNodeType() == 9) {
			NamedShapeOption begin = (NamedShapeOption)m;
			// On exit null is passed, which lowers the count and clears the stored node.
			addOpen(begin.getName(), enter ? begin : null);
		}
		else if (m.getNodeType() == 10) {
			NamedFieldNode end = (NamedFieldNode)m;
			addClose(end.getName(), enter ? end : null);
		}				
	}


	private void addOpen(String name, NamedShapeOption begin) {
		getEntry(name, true).addStart(begin);
	}

	private void addClose(String name, NamedFieldNode end) {
		getEntry(name, true).addEnd(end);
	}

	private EntryState getEntry(String name, boolean add) {
		EntryState entry = (EntryState)entries.get(name);
		if (entry == null && add) {
			entry = new EntryState();
			entries.put(name, entry);
		}
		return entry;
	}
	
	NodeRange find(String name) {
		EntryState entry = getEntry(name, false);
		return entry != null ? entry.toPair() : null;
	}
	
	private class Listener extends Visitor {
		private FieldIndex owner;
		
		Listener(FieldIndex owner) {
			this.owner = owner;
		}

		@Override
		public int visitBookmarkStart(NamedShapeOption begin) {
			owner.addOpen(begin.getName(), begin);
			return 0;
		}

		@Override
		public int visitBookmarkEnd(NamedFieldNode end) {
			owner.addClose(end.getName(), end);
			return 0;
		}
	}
	
	private class EntryState {
		private NamedShapeOption start;
		private int startCount;
		private NamedFieldNode end;
		private int endCount;

		void addStart(NamedShapeOption begin) {
			startCount = adjustCount(startCount, begin);
			start = begin;
		}

		void addEnd(NamedFieldNode end) {
			endCount = adjustCount(endCount, end);
			this.end = end;
		}

		private int adjustCount(int count, ContainerNode node) {
			// A node counts +1 and null counts -1. For example, two starts followed by one removal
			// give a count of 1, but start is then null, so toPair returns null until another
			// start is added.
			return node != null ? count + 1 : count - 1;
		}

		NodeRange toPair() {
			if (startCount != 1 || endCount != 1)
				return null;
			return start != null && end != null ? new NodeRange(start, end) : null;
		}
	}
}

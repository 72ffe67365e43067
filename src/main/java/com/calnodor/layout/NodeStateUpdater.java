/*
 * Applies or reverts a lock state on a node, chosen by the node's class, and deletes nodes that
 * the change marks for removal. applyState locks or unlocks the node's property object inside a
 * ScopeGuard on the document. For GenericNode and ElementNode it also sets flag pairs and queues
 * nodes into pendingNodes or pendingElements, which flushPending deletes later. When a pending
 * list is null, a queued node is removed at once instead. A separate path, deleteSubtree and
 * isRemovable, stamps insert or delete revisions using the document's track-changes name and date.
 */
package com.calnodor.layout;

import app.stream.CastUtil;
import app.stream.ListUtil;
import app.stream.MessageFormat;
import app.stream.NodeSet;
import java.util.ArrayList;
import java.util.Iterator;

class NodeStateUpdater {
	/**
	 * Only the first matching class is handled, and a node of none of the six classes is left
	 * unchanged. Applying locks and, where flags are used, sets flags 14 and 15. Reverting unlocks
	 * and sets flags 12 and 13. The guard is closed in finally, even when a handler throws.
	 */
	static void applyState(ContainerNode t, boolean apply, ArrayList pendingNodes,
			ArrayList pendingElements) throws Exception {
		ScopeGuard guard = new ScopeGuard(t.getDocument());
		try {
			if (t instanceof GenericNode)
            applyGroupState(t, apply, pendingNodes, pendingElements);
            else if (t instanceof ElementNode)
            applyFormulaState(t, apply, pendingElements);

            else if (t instanceof ParagraphMarker)
            toggleStateLock(t, apply);

            else if (t instanceof FieldNode)
            applyCellState(t, apply);

            else if (t instanceof TableCell)
            toggleFrameLock(t, apply);

            else if (t instanceof Section2)
            toggleLocks(t, apply);
		} finally {
			if (guard != null) guard.close();
		}

		}

	/**
	 * Deletes the queued GenericNodes first, then removes the queued ElementNodes. The links
	 * decide which chart groups may go. Both lists end empty.
	 */
	static void flushPending(ArrayList pendingNodes, ArrayList pendingElements,
			ArrayList links) throws Exception {
		deleteAll(pendingNodes);
		deleteAllTo(pendingElements, links);
	}

	/**
	 * Returns the same property object that applyState locks for each class (for Section2, the
	 * content elements), or null for any other node.
	 */
	static AttributeBag getNodeFormat(ContainerNode t) {
		AttributeBag format;

		if (t instanceof GenericNode)
			format = ((GenericNode) t).getProperties();
		else if (t instanceof ElementNode)
			format = ((ElementNode) t).getAttributes();
		else if (t instanceof ParagraphMarker)
			format = ((ParagraphMarker) t).getData();
		else if (t instanceof FieldNode)
			format = ((FieldNode) t).getProps();
		else if (t instanceof TableCell)
			format = ((TableCell) t).getState();
		else if (t instanceof Section2)
			format = ((Section2) t).getContentElements();
		else
			format = null;

		return format;
	}

	private static void toggleLocks(ContainerNode t, boolean apply)
			throws Exception {
		Section2 sdt = (Section2) t;

		if (apply) {
			sdt.getContentElements().lock();
			sdt.getTrailingElements().lock();
		} else {
			sdt.getContentElements().unlock();
			sdt.getTrailingElements().unlock();
		}
	}

	private static void toggleFrameLock(ContainerNode t, boolean apply)
			throws Exception {
		CellProperties state = ((TableCell) t).getState();

		if (apply)
			state.lock();
		else
			state.unlock();
	}

	private static void toggleStateLock(ContainerNode t, boolean apply)
			throws Exception {
		MarkerData data = ((ParagraphMarker) t).getData();

		if (apply)
			data.lock();
		else
			data.unlock();
	}

	private static void applyFormulaState(ContainerNode t, boolean apply,
			ArrayList pendingElements) throws Exception {
		ElementNode element = (ElementNode) t;

		if (apply)
			applyFormulaCell(element, pendingElements);
		else
			applyFormulaCellDefault(element, pendingElements);
	}

	private static void applyGroupState(ContainerNode t, boolean apply,
			ArrayList pendingNodes, ArrayList pendingElements) throws Exception {
		GenericNode node = (GenericNode) t;

		if (apply)
			applyFormulaNode(node, pendingNodes, pendingElements, NoteRef.isValidWord(t
					.getText()));
		else
			applyFormulaNodeDefault(node, pendingNodes, pendingElements);
	}

	/**
	 * In both directions, every TableCell in the field's ranges that has no title but does have a
	 * link also gets flag 10010.
	 */
	private static void applyCellState(ContainerNode t, boolean apply)
			throws Exception {
		FieldNode field = (FieldNode) t;
		Config config = field.getProps();

		if (apply) {
			config.lock();
			config.setFlag(14);
			config.setFlag(15);
		} else {
			config.unlock();
			config.setFlag(12);
			config.setFlag(13);
		}

		Iterator iterator = field.getRanges().iterator();

		while (iterator.hasNext()) {
			CellProperties state = ((TableCell) iterator.next()).getState();

			if (isUntitledLinked(state))
				state.setFlag(10010);
		}
	}

	private static boolean isUntitledLinked(CellProperties state) {
		return !state.hasTitle() && state.getLink() != null;
	}

	private static void applyFormulaCell(ElementNode element, ArrayList pendingElements)
			throws Exception {
		element.getAttributes().lock();
		element.getAttributes().setFlag(1125);

		ParagraphProperties props = element.getStyles();

		props.lock();
		props.setFlag(14);

		props.setFlag(15);

		// The attributes get flag 1125 both when applying and when reverting. Applying queues the
		// element when its styles are left-marked or top-marked. Reverting queues it when they are
		// right-marked or bottom-marked.
		if (props.isLeftMarked() || props.isTopMarked())
			queueCell(element, pendingElements);
	}

	private static void applyFormulaCellDefault(ElementNode element,
			ArrayList pendingElements) {
		element.getAttributes().unlock();
		element.getAttributes().setFlag(1125);

		ParagraphProperties props = element.getStyles();

		props.unlock();
		props.setFlag(12);

		props.setFlag(13);

		if (props.isRightMarked() || props.isBottomMarked())
			queueCell(element, pendingElements);
	}

	/**
	 * compact comes from NoteRef.isValidWord applied to the node's text. A bottom-marked node
	 * (top-marked when reverting) loses its span markers before its flags change. Because collect
	 * is false, nothing inside the span is queued.
	 */
	private static void applyFormulaNode(GenericNode node, ArrayList pendingNodes,
			ArrayList pendingElements, boolean compact) throws Exception {
		ParagraphProperties props = node.getProperties();

		props.lock();

		props.setCompact(compact);

		if (props.isBottomMarked())
			collectSpanNodes(node, pendingNodes, pendingElements, false);

		props.setFlag(14);

		props.setFlag(15);

		if (props.isLeftMarked() || props.isTopMarked())
			queueFormula(node, pendingNodes);
	}

	private static void applyFormulaNodeDefault(GenericNode node,
			ArrayList pendingNodes, ArrayList pendingElements) throws Exception {
		ParagraphProperties props = node.getProperties();

		props.unlock();

		if (props.isTopMarked())
			collectSpanNodes(node, pendingNodes, pendingElements, false);

		props.setFlag(12);

		props.setFlag(13);

		if (props.isRightMarked() || props.isBottomMarked())
			queueFormula(node, pendingNodes);
	}

	/**
	 * The span start is the nearest previous sibling of type 15 for a bottom-marked node, and of
	 * type 13 otherwise. The span end is looked up by the start's id. With collect true, each
	 * GenericNode in the span is queued. Each type 8 element in the span is queued whole, unless
	 * the span end is its child and not its last inline; in that case only its GenericNode
	 * children before the end are queued. Whenever a start exists, both markers are removed.
	 */
	private static void collectSpanNodes(GenericNode node,
			ArrayList pendingNodes, ArrayList pendingElements, boolean collect)
			throws Exception {
		RangeStartElement spanStart = (RangeStartElement) ((ContainerNode) node).getPreviousSiblingOfType(node
				.getProperties().isBottomMarked() ? 15 : 13);

		if (spanStart == null)
			return;

		RangeEndElement spanEnd = RangeEndElement.findEnd(spanStart.getDocument(), spanStart.getId());

		if (spanEnd != null && collect) {
			Iterator iterator = new ElementCollection(spanStart, false, spanEnd, false)
					.iterator();

			while (iterator.hasNext()) {
				ContainerNode t = (ContainerNode) iterator.next();
				GenericNode inner = CastUtil.tryCast(t, GenericNode.class);

				if (inner != null) {
					queueFormula(inner, pendingNodes);
					continue;
				}

				if (t.getNodeType() != 8)
					continue;

				if (spanEnd.getParentNode() != t
						|| ((ElementNode) t).getLastInline() == spanEnd) {
					queueCell((ElementNode) t, pendingElements);

					continue;
				}

				Iterator children = ((ElementNode) t).listChildren()
						.iterator();

				while (children.hasNext()) {
					ContainerNode child = (ContainerNode) children.next();

					if (child == spanEnd)
						break;

					GenericNode childNode = CastUtil
							.tryCast(child, GenericNode.class);

					if (childNode != null)
						queueFormula(childNode, pendingNodes);
				}
			}
		}

		spanStart.remove();

		if (spanEnd != null)
			spanEnd.remove();

	}

	/**
	 * The element is added only once. With no pending list, it is removed immediately, with no
	 * links.
	 */
	private static void queueCell(ElementNode element, ArrayList pendingElements) {
		if (pendingElements != null) {
			if (!pendingElements.contains(element))
				ListUtil.add(pendingElements, element);
		} else
			removeCell(element, null);
	}

	/**
	 * The node is added only once, or deleted at once when pendingNodes is null.
	 */
	private static void queueFormula(GenericNode node, ArrayList pendingNodes)
			throws Exception {
		if (pendingNodes != null) {
			if (!pendingNodes.contains(node))
				ListUtil.add(pendingNodes, node);
		} else
			deleteNode((ContainerNode) node);
	}

	private static void deleteAll(ArrayList pendingNodes) throws Exception {
		for (int i = 0; i < pendingNodes.size(); ++i) {
			ContainerNode t = (ContainerNode) pendingNodes.get(i);

			deleteNode(t);
		}

		pendingNodes.clear();
	}

	private static void deleteAllTo(ArrayList pendingElements,
			ArrayList links) {
		for (int i = 0; i < pendingElements.size(); ++i) {
			ElementNode element = (ElementNode) pendingElements.get(i);

			removeCell(element, links);
		}

		pendingElements.clear();
	}

	/**
	 * The parent is captured before removal because deleteNodeInBlock and the chain step still
	 * need it. A parent of type 27 or 19 then goes through deleteChain.
	 */
	private static void deleteNode(ContainerNode t) throws Exception {
		NodeList2 v = t.getParentNode();

		deleteNodeInBlock(t, v);

		t.remove();

		if (v.getNodeType() == 27 || v.getNodeType() == 19)
			deleteChain(v, v.getNodeType());
	}

	/**
	 * v is kept when any node listed under it is an Annotatable with no insert revision, or when v
	 * has no parent. Otherwise a parent of the same type is tested the same way first, and then v
	 * is removed.
	 */
	private static void deleteChain(NodeList2 v, int i) {
		if (hasDependentLink(v))
			return;

		if (v.getParentNode() == null)
			return;

		if (v.getParentNode().getNodeType() == i)
			deleteChain(v.getParentNode(), i);

		v.remove();
	}

	private static boolean hasDependentLink(NodeList2 v) {
		Iterator iterator = v.listNodes(0, true).iterator();

		while (iterator.hasNext()) {
			Annotatable annotatable = CastUtil.tryCast(
					(ContainerNode) iterator.next(), Annotatable.class);

			if (annotatable != null && annotatable.getInsertRevision() == null)
				return true;
		}

		return false;
	}

	/**
	 * Only top-marked or bottom-marked nodes affect their block. If the parent is not type 8 or
	 * 33, or has no marked child, the whole parent is removed. Otherwise the span markers are
	 * found as in collectSpanNodes. Just the markers are removed when the start lies outside the
	 * node's parent, or when the start and end share a parent. In the remaining case, the parent's
	 * children move into the next ElementNode and the parent is removed.
	 */
	private static void deleteNodeInBlock(ContainerNode t, NodeList2 v)
			throws Exception {
		ParagraphProperties props = ((GenericNode) t).getProperties();

		if (!props.isTopMarked() && !props.isBottomMarked())
			return;

		if ((v.getNodeType() != 8 && v.getNodeType() != 33)
				|| !v.hasMarkedChild()) {
			v.remove();

			return;
		}

		RangeStartElement spanStart = (RangeStartElement) t.getPreviousSiblingOfType(props
				.isBottomMarked() ? 15 : 13);

		if (spanStart == null)
			return;

		RangeEndElement spanEnd = RangeEndElement.findEnd(t.getDocument(), spanStart.getId());

		if (spanEnd == null)
			return;

		NodeList2 startParent = spanStart.getParentNode();

		if (startParent != t.getParentNode() || startParent == spanEnd.getParentNode()) {
			spanStart.remove();

			spanEnd.remove();
		} else {
			ElementNode next = CastUtil.tryCast(v
					.getNextSkipping(), ElementNode.class);

			if (next != null)
				next.moveNodes(v.getFirstChild(), null, null);

			if (v.getParentNode() != null)
				v.remove();
		}
	}

	/**
	 * The branch follows where the element sits. A style cell removes its chart cell and possibly
	 * the field and table. An element in a paragraph holder merges into the next marker. Any other
	 * element hands its children to what follows.
	 */
	private static void removeCell(ElementNode element, ArrayList links) {
		if (element.hasStyleCell())
			removeCellGroup(element, links);
		else if (element.isInParagraphHolder())
			removeFormulaCell(element);
		else
			removeCellLeaf(element);
	}

	/**
	 * The table is fetched before the cell and field go, and it is removed once it has no first
	 * row.
	 */
	private static void removeCellGroup(ElementNode element, ArrayList links) {
		TableCell chartElement = element.getStyleCell();
		FieldNode field = chartElement.getTree();
		Table block = field.buildChildMarkup();

		chartElement.remove();

		if (canRemoveGroup(field, links))
			field.remove();

		if (block.getFirstRow() == null)
			block.remove();
	}

	/**
	 * A field with no first cell may always go. Otherwise, every cell's last child must be the
	 * target of a kind 0 link and of no kind 1 link. A null links list therefore keeps any field
	 * that still has cells.
	 */
	private static boolean canRemoveGroup(FieldNode field, ArrayList links) {
		if (field.getFirstCell() == null)
			return true;

		Iterator iterator = field.getRanges()
				.iterator();

		while (iterator.hasNext()) {
			TableCell chartElement = (TableCell) iterator.next();

			if (!isTied(chartElement, links) || isTiedAlt(chartElement, links))
				return false;
		}

		return true;
	}

	private static boolean isTied(TableCell chartElement, ArrayList links) {
		return matchesLink(chartElement, links, 0);
	}

	private static boolean isTiedAlt(TableCell chartElement, ArrayList links) {
		return matchesLink(chartElement, links, 1);
	}

	private static boolean matchesLink(TableCell chartElement, ArrayList links,
			int kind) {
		if (links == null)
			return false;

		Iterator iterator = links.iterator();

		while (iterator.hasNext()) {
			ChartElementLink link = (ChartElementLink) iterator.next();

			if (link.getKind() == kind && link.getTarget() != null
					&& chartElement.getLastChild() == link.getTarget())
				return true;
		}

		return false;
	}

	/**
	 * With a next marker, the element's children move to the next holder's first element. The next
	 * holder's moveNodes then receives this holder's first child and this element. Cached items
	 * move over only when the next marker's cache is empty, and finally this marker is removed.
	 * Without a next marker, the element is handled as a leaf.
	 */
	private static void removeFormulaCell(ElementNode element) {
		ParagraphHolder holder = (ParagraphHolder) element
				.getContainerParent();
		ParagraphMarker marker = holder.getBody();
		ParagraphMarker nextMarker = (ParagraphMarker) marker
				.getNextSibling();

		if (nextMarker != null) {
			ParagraphHolder nextHolder = nextMarker.getBody();
			ElementNode target = nextHolder.getFirstElement();

			if (element.hasChildNodes())
				target.moveNodes(element.getFirstChild(), null, null);

			nextHolder.moveNodes(holder.getFirstChild(), element, null);

			if (nextMarker.getCache().getCount() == 0) {
				while (marker.getCache().getCount() > 0)
					nextMarker.insertBefore(marker.getCache().get(0), nextMarker.getBody());
			}

			marker.remove();
		} else
			removeCellLeaf(element);
	}

	/**
	 * Children move to the next ElementNode, or past a following Table to that table's next type 8
	 * sibling. If nothing follows, the element keeps its children and gets flag 12. It is removed
	 * only when it is still attached and left childless.
	 */
	private static void removeCellLeaf(ElementNode element) {
		ContainerNode next = element.getNextSkipping();

		if (next instanceof ElementNode) {
			if (element.hasChildNodes())
				((ElementNode) next).moveNodes(element.getFirstChild(), null,
						null);
		} else if (next instanceof Table) {
			ContainerNode sibling = next.getNextSiblingOfType(8);

			if (element.hasChildNodes() && sibling != null)
				((ElementNode) sibling).moveNodes(element.getFirstChild(), null,
						null);
		} else if (next == null && element.hasChildNodes())
			element.getStyles().setFlag(12);

		if (element.getParentNode() != null && !element.hasChildNodes())
			element.remove();
	}

	/**
	 * Stamps every Annotatable in the subtree, children first, with an insert revision that uses
	 * the document's track-changes name and date. Nothing is removed here.
	 */
	static void deleteSubtree(ContainerNode t) {
		if (t.isComposite()) {
			Iterator iterator = ((NodeList2) t).listChildren()
					.iterator();

			while (iterator.hasNext()) {
				ContainerNode child = (ContainerNode) iterator.next();

				deleteSubtree(child);
			}
		}

		if (t instanceof Annotatable)
			addAttrStart((Annotatable) t,
					((Document2) t.getDocument())
							.getTrackChangesInfo());
	}

	/**
	 * Refuses nodes inside a type 19 ancestor, and type 7 nodes. Each Annotatable in the subtree
	 * is collected when its delete revision's author matches the current author. Otherwise it gets
	 * a delete revision, and its ancestors are dropped from the set. If t itself is still
	 * collected, false is returned and nothing is removed. Otherwise each collected node is
	 * removed under a ScopeGuard.
	 */
	static boolean isRemovable(ContainerNode t) {
		if (t.getAncestorByType(19) != null)
			return false;

		if (t.getNodeType() == 7)
			return false;

		NodeSet removable = new NodeSet();

		collectRemovable(t, removable);

		if (removable.contains(t))
			return false;

		ScopeGuard guard = new ScopeGuard(t.getDocument());
		try {
			Iterator iterator = removable.iterator();

			while (iterator.hasNext()) {
				ContainerNode node = (ContainerNode) iterator.next();

				node.remove();

			}
		} finally {
			if (guard != null) guard.close();
		}

		return true;
	}

	/**
	 * Insert revisions use kind 0 and delete revisions use kind 1. Both carry the track-changes
	 * name and date.
	 */
	static void addAttrStart(Annotatable annotatable,
			NamespaceInfo info) {
		annotatable.setInsertRevision(new RevisionInfo(0, info.getName(), info.getDate()));
	}

	static void addAttrEnd(Annotatable annotatable,
			NamespaceInfo info) {
		annotatable.setDeleteRevision(new RevisionInfo(1, info.getName(), info.getDate()));
	}

	private static void collectRemovable(ContainerNode t,
			NodeSet removable) {
		if (t.getAncestorByType(19) != null)
			return;

		// A node directly under a type 18 parent is skipped together with its whole subtree.
		if (t.getParentNode().getNodeType() == 18)
			return;

		Annotatable annotatable = CastUtil.tryCast(t, Annotatable.class);

		if (annotatable != null) {
			NamespaceInfo info = ((Document2) t.getDocument())
					.getTrackChangesInfo();

			if (isSameAttr(annotatable, info))
				removable.add(t);
			else {
				addAttrEnd(annotatable, info);
				collectAncestors(t, removable);
			}
		}

		if (t.isComposite()) {
			Iterator iterator = ((NodeList2) t).listChildren()
					.iterator();

			while (iterator.hasNext()) {
				ContainerNode child = (ContainerNode) iterator.next();

				collectRemovable(child, removable);
			}
		}
	}

	// Ancestors of a kept node must not be removed.
	private static void collectAncestors(ContainerNode t,
			NodeSet removable) {
		while (t.getParentNode() != null) {
			t = t.getParentNode();

			removable.remove(t);
		}
	}

	private static boolean isSameAttr(Annotatable annotatable,
			NamespaceInfo info) {
		RevisionInfo attr = annotatable.getDeleteRevision();

		if (attr == null)
			return false;

		return MessageFormat.areEqual(info.getName(),
				attr.getAuthor());
	}
}

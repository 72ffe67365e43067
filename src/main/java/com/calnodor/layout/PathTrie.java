/*
 * Builds an index tree from index entry fields. A TrieWalker visits a document or a range, keeps
 * the fields whose code and optional first-letter range match the parse context, and splits each
 * entry's text at colons into at most seven nested levels. Each level is an OrderedMap from
 * segment text to child node, sorted by DefaultComparator, and the node reached by the last
 * segment records a RangeIndex for the field. The root holds no state or range; callers read the
 * tree through size, keyAt and childAt or their aliases.
 */
package com.calnodor.layout;

import app.stream.CaseFold;
import app.stream.ListOps;
import app.stream.OrderedMap;
import app.stream.Strings;
import java.util.ArrayList;
import java.util.List;

// Prefix-trie node holding search states arranged by name segments split on colons.
class PathTrie {
	
	/**
	 * State and range of the first field that created this node; later fields reaching the same
	 * keyword leave them unchanged.
	 */
	private SearchState state;
	private ElementCollection range;
	/**
	 * Created on the first insert; null means no subentries.
	 */
	private OrderedMap trie;
	
	/**
	 * One RangeIndex per field whose path ends here; null until the first one is added.
	 */
	private ArrayList children;
	/**
	 * Becomes true once any field ending here has a terminal match, and never resets.
	 */
	private boolean complete;
	

	static PathTrie create(ParseContext3 context, DocumentBase document) {
		PathTrie trie = new PathTrie();
		trie.populate(context, document);
		return trie;
	}
	
	static PathTrie createFromRange(ParseContext3 context, ElementCollection range) throws Exception {
		PathTrie trie = new PathTrie();
		trie.populateFromRange(context, range);
		return trie;
	}
	

	/**
	 * The entries of an INDEX: the XE fields of the document of the given type and letters
	 * (IndexArguments.getParseContext).
	 */
	static PathTrie collect(IndexArguments args, DocumentBase document) throws Exception {
		return create(args.getParseContext(), document);
	}

	/** Same as collect, over the XE fields of a range (a bookmark's). */
	static PathTrie collect(IndexArguments args, ElementCollection range) throws Exception {
		return createFromRange(args.getParseContext(), range);
	}
	

	private PathTrie() {
		this(null, null);
	}
	
	
	private PathTrie(SearchState state, ElementCollection range) {
		this.state = state;
		this.range = range;
	}
	
	
	private void populate(ParseContext3 context, DocumentBase document) {
		new TrieWalker(context, this).dispatch(document);
	}
		
	private void populateFromRange(ParseContext3 context, ElementCollection range) throws Exception {
		new TrieWalker(context, this).walkRange(range);
	}


	private void addMatch(IndexField2 field, SearchState match) throws Exception {
		if (!hasChildren()) {
			children = new ArrayList();
		}

		ListOps.append(children, RangeIndex.create(field, match));
		if (match.isTerminal()) {
			complete = true;
		}
	}

	
	/**
	 * Returns the existing child for keyword, or creates one carrying match and range, so
	 * duplicate keywords from later fields merge into the first node.
	 */
	private PathTrie insert(String keyword, SearchState match, ElementCollection range) {
		PathTrie child = null;
		
		if (hasTrie()) {
			child = (PathTrie) trie.get(keyword);
		} else {
			trie = new OrderedMap(DefaultComparator.INSTANCE);
		}
		
		if (child == null) {
			child = new PathTrie(match, range);
			trie.put(keyword, child);
		}
		
		return child;
	}
	
	
	/**
	 * Valid only when hasTrie, with index from 0 to size()-1.
	 */
	String keyAt(int index) {
		return trie.keyAt(index);
	}
	
	PathTrie childAt(int index) {
		return (PathTrie) trie.valueAt(index);
	}
	
	int size() {
		return hasTrie() ? trie.size() : 0;
	}

	
	boolean hasTrie() {
		return trie != null;
	}
	
	ElementCollection range() {
		return range;
	}
	
	List children() {
		return children;
	}
	
	boolean hasChildren() {
		return children != null;
	}

	
	boolean isComplete() {
		return complete;
	}

	/** Same as size: the number of subentries. */
	int getCount() {
		return size();
	}

	boolean hasEntries() {
		return size() > 0;
	}

	/** Same as keyAt: the subentry's label. */
	String getLabel(int index) {
		return keyAt(index);
	}

	/** Same as childAt. */
	PathTrie getChild(int index) {
		return childAt(index);
	}

	/** Same as hasChildren: XE fields name this entry. */
	boolean hasReferences() {
		return hasChildren();
	}

	/** Same as children: the references (RangeIndex) of the XE fields that name this entry. */
	List getReferences() {
		return children();
	}

	/** Whether an XE field gives this entry a cross reference (\t). */
	boolean hasCrossReferences() throws Exception {
		// Stops at the first reference whose entry is a cross reference; no references gives
		// false.
		for (int i = 0; hasChildren() && i < children.size(); i++) {
			if (((RangeIndex) children.get(i)).getEntry().isCrossReference()) {
				return true;
			}
		}
		return false;
	}

	/** Same as range: the nodes of the entry's segment of the first XE field that named it. */
	ElementCollection getLabelRange() {
		return range();
	}
	
	
	// Walks matched fields and inserts their name segments into the trie.
	private class TrieWalker extends NodeMatcher2 {

		private ParseContext3 context;
		private PathTrie root;
		
		private PathTrie current;
		private int depth;
		
		
		TrieWalker(ParseContext3 context, PathTrie root) {
			this.context = context;
			this.root = root;
		}
		
		
		@Override
		protected void onMatch() throws Exception {
			// Only matches with code 4 are handled; every other match is ignored.
			if (currentCode() != 4) {
				return;
			}
			
			IndexField2 field = (IndexField2) getContext();
			SearchState match = new SearchState(field);
			
			if (matches(field, match)) {
				descend(field, match);
			}
		}
		
		
		/**
		 * Rejects fields that are not entries for the state, fields whose code differs from the
		 * context's, and fields whose case-folded first letter falls outside the inclusive range
		 * given by the context's two range characters. For example, with range characters 'a' and
		 * 'c', 'b' passes and 'd' fails.
		 */
		private boolean matches(IndexField2 field, SearchState match) throws Exception {
			if (!field.isIndexEntryFor(match)) {
				return false;
			}
			
			if (context.getCode() != match.getCode()) {
				return false;
			}
			
			if (context.hasCharRange()) {
				int c = Strings.firstLetterIndex(match.getText());
				c = CaseFold.fold(match.getText().charAt(c));

				if (c < context.getCharRange().charAt(0) || c > context.getCharRange().charAt(1)) {
					return false;
				}
			}
				
			return true;
		}
		
		
		/**
		 * Restarts at root with depth 1 for every field. Text without a colon (char 58) becomes a
		 * single segment; otherwise PatternScanner splits the range. The node reached last
		 * receives the field.
		 */
		private void descend(IndexField2 field, SearchState match) throws Exception {
			current = root;
			depth = 1;
			
			if (match.getText().indexOf(58) == -1) {
				advance(match.getText(), match, match.getRange());
			} else {
				PatternScanner scanner = new PatternScanner(this, match);
				new RangeWalker(match.getRange(), scanner).walk();
				scanner.finish();
			}
			
			if (current != root) {
				current.addMatch(field, match);
			}
		}
	
		
		private void advance(String keyword, SearchState match, ElementCollection range) {
			// depth starts at 1, so at most seven segments are inserted. In a text with eight
			// colon-separated parts, the eighth is dropped and the field attaches to the seventh
			// node.
			if (depth > 7) {
				return;
			}
			
			current = current.insert(keyword, match, range);
			depth += 1;
		}
	
		
		// Splits the entry range at unescaped colons into keyword segments
		private class PatternScanner extends Lexer {

			private TrieWalker outer;
			private SearchState match;
			private StringBuilder buffer = new StringBuilder();
			/**
			 * Last unquoted node of type 21 the lexer matched; colon cursors are placed in it.
			 */
			private ContainerNode lastToken;
			/**
			 * Start of the next segment, one past the last colon; while null, segments start at
			 * the range start.
			 */
			private Cursor pending;
			
			
			PatternScanner(TrieWalker outer, SearchState match) {
				super(match.getRange());
				this.outer = outer;
				this.match = match;
			}
			

			@Override
			protected boolean matchToken(ContainerNode node, ContainerNode next) {
				boolean matched = super.matchToken(node, next);
				
				if (matched && !isQuoted() && node.getNodeType() == 21) {
					lastToken = node;
				}
				
				return matched;
			}
			
			
			@Override
			protected StringBuilder onChar(StringBuilder token, char c, int index) {
				if (isQuoted()) {
					return null;
				}
				
				if (c == ':' && !isEscaped()) {
					Cursor start = currentPosition();
					int pos = index;
					
					if (lastToken == match.getRange().getStart().getNode()) {
						pos += match.getRange().getStart().getOffset();
					}
					
					pending = new Cursor(lastToken, pos + 1);
					emitToken(start, new Cursor(lastToken, pos));
				} else {
					buffer.append(c);
				}
				
				return null;
			}

			
			private Cursor currentPosition() {
				return pending != null ? pending : match.getRange().getStart().copy();
			}
			

			/**
			 * Emits the buffered text with its range to advance, then clears the buffer for the
			 * next segment.
			 */
			private void emitToken(Cursor start, Cursor end) {
				String keyword = buffer.toString();
				buffer.setLength(0);
				
				ElementCollection range = new ElementCollection(start, end);
				outer.advance(keyword, match, range);
			}

			
			/**
			 * Emits the last segment, from just past the last colon (or the range start) to the
			 * range end; it must run after the walk.
			 */
			void finish() {
				emitToken(currentPosition(), match.getRange().getEnd().copy());
			}
		}

	}
	
}

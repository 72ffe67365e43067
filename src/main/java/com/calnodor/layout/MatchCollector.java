/*
 * Walks a document's sections as a Visitor and gathers table-of-contents style entries into an
 * untyped results list, driven by a TocFieldInfo. collect and collectAll build a collector, run
 * walk over each section body and return the list. Field ends of type 9 and 12 give entries
 * through addTextMatch and addFrameMatch. Paragraph starts go through processFrame, which tries
 * the outline level, then the outline code, then the run style and child notes. With a bookmark in
 * the settings, matchAll stays false until the bookmark start is reached. Flagged field nesting
 * suppresses paragraph matching, and lastFrame drops a paragraph repeated in consecutive emits.
 */
package com.calnodor.layout;

import app.stream.Lists;
import app.stream.Strings;
import java.util.ArrayList;
import java.util.Iterator;

/**
* Collects search matches and convert them into selection results.
*
* <p><strong>Functional Contract</strong></p>
*
* <p><strong>MatchCollector</strong> traverses document structures and produces
* <strong>SpanSelector</strong> entries based on search configuration.</p>
*
* <p><strong>Object State</strong></p>
*
* <p><strong>MatchCollector</strong> maintains search configuration, layout
* analysis state, and resolved result collections for a single search pass.</p>
*
* <p><strong>Borrowed References</strong></p>
*
* <p><strong>MatchCollector</strong> stores shallow references to layout handles
* and maintains an owned collection of result entries.</p>
*/
class MatchCollector extends Visitor {
            /**
                * Layout state.
              */
            private ArrayList results; //SpanSelectors
            /**
             * Built from the settings in the constructor. It resolves run styles to kinds in
             * tryFallback and note kinds in findAnchor, and getLayout exposes it.
             */
            private OutlineLevelResolver searcher;
            private Document2 document;
            private TocFieldInfo settings;
            /**
             * True from construction when the settings have no bookmark. Otherwise it is set once
             * the anchor start is visited or scanned. No code here sets it back to false.
             */
            private boolean matchAll;
            /**
             * The bookmark range from the settings, or null without a bookmark. Its start turns
             * matchAll on, and its end stops scanChildren and scanBlock.
             */
            private BookmarkRange anchor;
            /**
             * The paragraph last passed to emitRange. A second consecutive emit for the same
             * paragraph is ignored.
             */
            private ElementNode lastFrame;
            /**
             * Number of open fields whose type Flags marks. It rises at each field begin, falls at
             * the matching field result and is kept from going below zero.
             */
            private int depth;

            /**
            * Constructs a MatchCollector with search configuration.
             */
            private MatchCollector(Document2 document, TocFieldInfo settings) throws Exception
                        {
                                    results = new ArrayList();
                                    this.document = document;
                                    this.settings = settings;

                                    // With a bookmark, matching starts off and waits for the
                                    // bookmark start. Without one, every position matches from the
                                    // beginning.
                                    if (this.settings.hasBookmark())
                                    {
                                                anchor = this.settings.getBookmarkRange();
                                    }
                                    else
                                    {
                                                matchAll = true;
                                    }

                                    //Initialize layout analysis.
                                    searcher = new OutlineLevelResolver(this.settings);
                        }

            /**
                * Collect all matches for the given document using the given settings.
             */
            static ArrayList collect(Document2 document, TocFieldInfo settings) throws Exception
                        {
                                 MatchCollector collector;

                                    // Unlike collectAll, this path does not call document.prepare
                                    // and uses the caller's settings rather than
                                    // TocDefaults.DEFAULT.
                                    collector = new MatchCollector(document, settings);
                                    collector.walk();
                                    return collector.getResults();
                        }

            /**
                * Collect all matches for the given document using default settings.
             */
           static ArrayList collectAll(Document2 document) throws Exception
                        {
                                  MatchCollector collector;

                                    collector = new MatchCollector(document, TocDefaults.DEFAULT);
                                    
                                    // prepare runs after the collector is built and before the
                                    // walk begins.
                                    document.prepare();
                                    collector.walk();
                                    return collector.getResults();
                        }

            /**
            *Walks the document structure.
            */
            private void walk() throws Exception
                        {
                                    // Each section's body accepts the visitor. A false result from
                                    // accept breaks the loop, so later sections are not visited.
                                    Iterator it = document.getSections().iterator();
                                      while (it.hasNext())
                                      {
                                                    ParagraphMarker marker =  (ParagraphMarker)it.next();
                                                    if (marker.getBody().accept(this) == false) break;
                                      }
                        }

            /** The field end being visited: onVisit reads the field it closes. */
            private LineElement currentEnd;

            /** At each field end the field is looked at (TC and SEQ fields give entries). */
            @Override
            public int visitLineElement(LineElement node) throws Exception
                        {
                                    // currentEnd must be set before onVisit, because currentKind
                                    // and currentNode both read it.
                                    currentEnd = node;
                                    onVisit();
                                    return super.visitLineElement(node);
                        }

            private int currentKind()
                        {
                                    return currentEnd.getFieldType();
                        }

            private ContentBlock currentNode() throws Exception
                        {
                                    return currentEnd.getField();
                        }

            protected void onVisit() throws Exception
                        {
                                      
                                      // Field type 9 is cast to TextMatch and type 12 to
                                      // FrameMatch. Any other field type adds nothing.
                                      switch (currentKind())
                                                {
                                                            case 9:
                                                                       addTextMatch((TextMatch)currentNode());
                                                                        break;

                                                            case 12:
                                                                       addFrameMatch((FrameMatch)currentNode());
                                                                        break;
                                                        }
                           
                        }

            /**
             * Adds the match's entry when the entry-type and label switches allow it. Example:
             * with the label switch and a label set of {2,3}, a level 2 match of the required
             * entry type is added, a level 4 match is dropped, and with neither switch nothing is
             * added.
             */
            private void addTextMatch(TextMatch match) throws Exception
                        {
                                 // While the bookmark start has not yet been reached, matches are
                                 // skipped.
                                 if ((settings.hasBookmark()) && (!matchAll))
                                            return;

                                       // At least one of the two switches must be set for any
                                       // match to count.
                                       if (!settings.hasEntryTypeSwitch() && !settings.hasLabelSwitch())
                                               return;

                                      // With the entry-type switch, only matches of exactly the
                                      // configured entry type go on.
                                      if (settings.hasEntryTypeSwitch() && match.getEntryType() != settings.getEntryType())
                                            return;

                                    if (!settings.hasLabelSwitch())
                                    {
                                                // Without \l every level is taken.
                                                Lists.add(results, match.toEntry());
                                                return;
                                    }

                                    if (!settings.getLabelSet().contains(match.getLevel()))
                                            return;

                                    Lists.add(results, match.toEntry());
                        }

            /**
             * Works only for a table of figures whose frame name matches the sequence name or the
             * entry label. With a non-empty entry label the span starts at the element's first
             * child. Otherwise it starts at the node before the frame's own node. The span ends at
             * the element's last child and is emitted with kind 1 through emitRange, so the bounds
             * from the settings can still split it.
             */
            private void addFrameMatch(FrameMatch frame) throws Exception
                        {
                                    ElementNode node;
                                    ContainerNode start;
                                    ContainerNode end;

                                       if (settings.isTableOfFigures()) {} else return;

                                       if ((Strings.matches(frame.getName(), settings.getSequenceName())) || (Strings.matches(frame.getName(), settings.getEntryLabel()))) {} else return;

                                      node = frame.getElement();
                                     start = !Strings.isEmpty(settings.getEntryLabel()) ? node.getFirstChild() : frame.getNode().getPrevious();
                                     end = node.getLastChild();
                                    emitRange(node, new SpanSpec(1, start, end));
                        }

            @Override
            public int visitBookmarkStart(NamedShapeOption node)
                        {
                                    // Visiting the anchor's start turns matchAll on, and an
                                    // earlier true value is kept.
                                    matchAll = (matchAll || isAnchorNode(node));
                                    return 0;
                        }

            private boolean isAnchorNode(ContainerNode node)
                        {
                                    return ((anchor != null) && (node == anchor.getStart()));
                        }

            @Override
            public int visitBookmarkEnd(NamedFieldNode node) throws Exception
                        {
                                    // Returns 2 at the anchor's end and 0 at any other bookmark
                                    // end.
                                    return isEndAnchor(node) ? 2 : 0;
                        }

            @Override
            public int visitFieldBegin(FieldBegin node) throws Exception
                        {
                                    
                                    // A field type that Flags.lookup maps to nonzero opens a
                                    // nesting level, which is closed at that field's result. While
                                    // any level is open, processFrame ignores paragraphs.
                                    if ((Flags.lookup(node.getFieldType())) != 0)  enterDepth();
                                    
                                    return super.visitFieldBegin(node);
                        }

            @Override
            public int visitFieldResult(FieldResult node) throws Exception
                        {
                                   
                                    if ((Flags.lookup(node.getFieldType())) != 0)  exitDepth();
                                    
                                    return super.visitFieldResult(node);
                        }

            private void enterDepth()
                        {
                                    depth++;
                        }

            private void exitDepth()
                        {
                                    // A field result with no counted begin leaves depth at zero
                                    // instead of making it negative.
                                    if (depth > 0) depth--;
                        }

            private boolean isNested()
                        {
                                    return depth > 0;
                        }

            private boolean isEndAnchor(ContainerNode node) throws Exception
                        {
                                    return ((anchor != null) && (node == anchor.getEnd()));
                        }

            @Override
            public int visitParagraphStart(ElementNode node) throws Exception
                        {
                                           
                                    processFrame(node);
                                    return 0;
                        }

            private void processFrame(ElementNode frame) throws Exception
                        {
                                    boolean found;

                                    // Paragraphs inside a flagged field give nothing. With the
                                    // entry-type switch but neither text styles nor no-style
                                    // levels, paragraphs give no entries at all.
                                    if (isNested())  return;
                                    if (((settings.hasEntryTypeSwitch()) && (!settings.hasTextStyles()) && (!settings.hasNoStyleLevels())))  return;

                                    // Attempt match in priority order.
                                    found = tryDirect(frame);
                                    
                                    // Each route runs only when the previous one found nothing, so
                                    // a paragraph takes entries from at most one of the three
                                    // routes.
                                    if (found == false)  found = tryInline(frame);
                                    
                                    if (found == false)  tryFallback(frame);
                        }

            /**
             * Emits the paragraph's span unless the settings' start or end node cuts it. Missing
             * span ends default to the paragraph's first and last child. Example: children A, B, C
             * with span A to C and settings start node B. At B, a node after start that equals the
             * start node, A to B's last child is added. C is not the end node, so no second split
             * happens.
             */
            private void emitRange(ElementNode frame, SpanSpec info)
                        {
                                    ContainerNode start;
                                    ContainerNode end;
                                    boolean seenStart;
                                    boolean seenEnd;
                                    boolean emitted;

                                    // Only the first of consecutive calls for the same paragraph
                                    // is kept. For example, a second matching note in the same
                                    // element within one scan adds nothing.
                                    if (lastFrame == frame)
                                                return;

                                    lastFrame = frame;
                                    start = (info.getStart() != null) ? info.getStart() : frame.getFirstChild();
                                    end = (info.getEnd() != null) ? info.getEnd() : frame.getLastChild();

                                    seenStart = false;
                                    seenEnd = false;
                                    emitted = false;

                                    // When either bound is null no walk happens, and the spec is
                                    // added unchanged.
                                    if (((start != null) && (end != null)))
                                    {
                                    for (ContainerNode node : (Iterable<ContainerNode>) new ElementCollection(start, end))
                                                {
                                                           if (node == start)
                                                                        seenStart = true;

                                                            if (node == settings.getEndNode())
                                                                        seenEnd = true;

                                                            if (((node == settings.getStartNode()) && (node != start) && (seenStart)))
                                                                    {
                                                                                emitWithBounds(frame, info.getKind(), start, settings.getStartNode().getLastChild());
                                                                                emitted = true;
                                                                    }
                                                            else if (((node == end) && (node != settings.getEndNode()) && (seenEnd)))
                                                            {
                                                                        emitWithBounds(frame, info.getKind(), settings.getEndNode().getPrevious(), end);
                                                                        emitted = true;
                                                            }

                                                }
                                    }

                                    if (!emitted)
                                           addResult(frame, info);
                        }

            private void addResult(ElementNode frame, SpanSpec info)
                        {
                                    Lists.add(results, new SpanSelector(frame, info));
                        }

            private void emitWithBounds(ElementNode frame, int kind,ContainerNode start, ContainerNode end)
                        {
                                    SpanSpec info = new SpanSpec(kind, start, end);
                                    addResult(frame, info);
                        }

            /**
             * Builds a rule only for a valid kind. With matchAll the rule covers the whole
             * paragraph. Otherwise a paragraph that directly holds the bookmark start gets a rule
             * starting at that start, with no end. Returns whether a rule was built, even when
             * emitRange then drops it as a repeat.
             */
            private boolean tryEmit(ElementNode frame, int kind)
                        {
                                    SpanSpec rule = null;

                                    if (NodeKind.isValid(kind))
                                    {
                                                if (matchAll)
                                                {
                                                            rule = new SpanSpec(kind);
                                                }
                                                else if ((anchor != null) && (anchor.getStart().getParentNode() == frame))
                                                {
                                                            rule = new SpanSpec(kind, anchor.getStart(), null);
                                                }
                                    }

                                    boolean matched = (rule != null);
                                    if (matched) emitRange(frame, rule);
                                    return matched;
                        }

            private boolean tryDirect(ElementNode frame) throws Exception
                        {
                                    // Used only with no-style levels. The paragraph's outline
                                    // level from directLevel is tried first, then
                                    // NodeKind.DEFAULT. directLevel gives 0 when no level is set,
                                    // and tryEmit then rejects it only if NodeKind.isValid rejects
                                    // 0.
                                    if (!settings.hasNoStyleLevels()) return false;
                        
                                     // Attempt explicit kind first.
                                    if (tryEmit(frame, directLevel(frame)))  return true;
                                
                                    // Fall back to the default kind.
                                   return tryEmit(frame, NodeKind.DEFAULT);
                        }

            private boolean tryInline(ElementNode frame) throws Exception
                        {
                                    int kind;
                                    
                                     // The outline-code route needs the outline switch and no
                                     // entry-type switch. The paragraph must not hold the
                                     // settings' start or end node, and the code's kind must be in
                                     // the outline set.
                                     if (settings.hasEntryTypeSwitch()) return false;
                           
                                    if (isAnchorFrame(frame)) return false;
                           
                                    if (!settings.hasOutlineSwitch())  return false;
                                    
                                    kind = OutlineLevelResolver.codeKind(frame.getProps().getCode());
                                    
                                    if ((!settings.getOutlineSet().contains(kind)))  return false;

                                    return tryEmit(frame, kind);
                        }

            private void tryFallback(ElementNode frame) throws Exception
                        {
                                    
                                     // For a table of figures, or with no-style levels, the style
                                     // route also requires text styles.
                                     if (settings.isTableOfFigures())
                                                if (!settings.hasTextStyles())
                                                       return;

                                      if (settings.hasNoStyleLevels())
                                                if (!settings.hasTextStyles())
                                                       return;

                                     // If the run style resolves to a kind that tryEmit accepts,
                                     // the paragraph is emitted. Otherwise its children are
                                     // scanned for notes against the outline set.
                                     if (tryEmit(frame, searcher.resolve(frame.getRunStyle())))
                                                return;

                                    scanChildren(frame, settings.getOutlineSet());
                        }

            /**
             * Walks the paragraph's children and skips everything between a type 22 field begin
             * and a type 24 field end, both of field type 13. The closing field end is itself
             * examined. Composite children go to scanBlock. Note nodes of type 21 go to
             * tryMatchNode. A type 9 node at the anchor start turns matchAll on, and a type 10
             * node at the anchor end ends the scan. Returns whether any note matched.
             */
            private boolean scanChildren(ElementNode frame, LevelRange kind) throws Exception
                        {
                                    MatchContext ctx;
                                    boolean skip;
                                    boolean result;

                                    ctx = new MatchContext(this, kind);
                                    skip = false;
                                    result = false;

                                      scan:
                                      for (ContainerNode node : (NodeCollection<ContainerNode>) frame.getChildren())
                                            
                                                {
                                                            switch (node.getNodeType())
                                                            {
                                                                        case 22:
                                                                                   if (((FieldBegin)node).getFieldType() == 13)
                                                                                                skip = true;
                                                                                        break;

                                                                        case 24:
                                                                                  if (((LineElement)node).getFieldType() == 13)
                                                                                                skip = false;
                                                                                        break;
                                                            }

                                                            if (skip)
                                                                        continue;

                                                            if (node.isComposite())
                                                            {
                                                                        // A true from scanBlock means the anchor end was
                                                                        // found inside the group, so the remaining children
                                                                        // are not examined.
                                                                        if (scanBlock((NodeList2)node))
                                                                                    break;
                                                            }
                                                            else
                                                            {
                                                                        switch (node.getNodeType())
                                                                        {
                                                                                    case 21:
                                                                                             if (tryMatchNode(ctx, (NoteRef)node))
                                                                                                    result = true;
                                                                                                break;

                                                                                    case 9:
                                                                                               if (isAnchorNode(node))
                                                                                                    matchAll = true;
                                                                                                break;

                                                                                    case 10:
                                                                                                  if (isEndAnchor(node))
                                                                                                        break scan;
                                                                                                break;
                                                                        }
                                                            }
                                                }

                                    return result;
                        }

            /**
             * Recursively searches a group for the anchor and does nothing without one. Only two
             * cases change anything: a type 9 node equal to the anchor start turns matchAll on,
             * and a type 10 node equal to the anchor end returns true. Notes inside groups are
             * never matched.
             */
            private boolean scanBlock(NodeList2 group) throws Exception
                        {
                                     boolean done;

                                    if (anchor == null)  return false;
                                  
                                    done = false;

                                    for (ContainerNode node : (NodeCollection<ContainerNode>) group.getChildren())
                                               
                                    {
                                                if (node.isComposite())
                                                    {
                                                                // done is overwritten at each nested group and each
                                                                // type 10 node, but the loop breaks as soon as it is
                                                                // true, so a true result is never lost.
                                                                done = scanBlock((NodeList2)node);
                                                    }
                                                else if (node.getNodeType() == 9)
                                                    {
                                                                matchAll = (matchAll || (node == anchor.getStart()));
                                                    }
                                                else if (node.getNodeType() == 10)
                                                    {
                                                                done = (node == anchor.getEnd());
                                                    }

                                                if (done)
                                                            break;
                                    }

                                    return done;
                        }

            /**
             * Nothing matches before matchAll is on. The context decides the note's kind. The span
             * runs from the earliest contiguous earlier note of that kind, found by findAnchor, to
             * this note, and is emitted for the note's element.
             */
            private boolean tryMatchNode(MatchContext ctx, NoteRef node) throws Exception
                        {
                                    int kind;
                                    
                                     if (!matchAll) return false;

                                    kind = ctx.kindOf(node);
                                    
                                    if (NodeKind.isValid(kind) == false) return false;

                                    ContainerNode stop;
                                    SpanSpec spec;
     
                                      stop = findAnchor(node, kind);
                                      spec = new SpanSpec(kind, stop, node);
                                      emitRange(node.getElement(), spec);
                           
                                    return true;
                        }

            /**
             * Walks back from the note. A type 32 node or a note of a different kind stops the
             * walk, and other node types are stepped over. Returns the earliest same-kind note
             * reached. Example: for siblings N1, X, N2, N3 of one kind, called on N3, the result
             * is N1 when X is neither type 32 nor a note, and N2 when X is type 32.
             */
            private ContainerNode findAnchor(NoteRef node, int kind) throws Exception
                        {
                                    NoteRef last;
                                    NoteRef note;
                                    ContainerNode prev;

                                    if (node == null)  return null;
                               

                                    last = node;
                                    prev = node.getPrevious();

                                    // Walk back over preceding notes of the same kind.
                                    while (prev != null)
                                    {
                                                switch (prev.getNodeType())
                                                {
                                                        case 32:
                                                                    return last;

                                                        case 21:
                                                                     note = (NoteRef)prev;

                                                                    // Here the searcher decides each earlier note's
                                                                    // kind, while tryMatchNode takes the current note's
                                                                    // kind from the context.
                                                                    if ((kind == searcher.kindOfNote(note) ? 1 : 0) == 0)
                                                                                    return last;
                                                                        last = note;
                                                                        break;
                                                }

                                                prev = prev.getPreviousSibling();
                                    }

                                    return last;
                        }

            private boolean isAnchorFrame(ElementNode node)
                        {
                                    // True when the node is the element of the settings' start
                                    // node or end node. Each bound is checked only when it is set.
                                    return (((settings.getStartNode() != null) && (node == settings.getStartNode().getElement())) || ((settings.getEndNode() != null) && (node == settings.getEndNode().getElement())));
                        }

            ArrayList getResults()
                        {
                                    // Returns the live list that later visits would keep filling,
                                    // not a copy.
                                    return this.results;
                        }

            /**
             * The outline level the paragraph has (paragraph attribute 1280, 0 is level 1, 9 body
             * text): its own, else the one its style (a heading style) gives; 0 when neither sets one.
             */
            private static int directLevel(ElementNode frame)
                        {
                                    Object outline = frame.getAttributes().get(1280);
                                    if (outline == null)
                                    {
                                                RuleItem style = frame.getRunStyle();
                                                outline = style == null ? null : style.getOwn(1280);
                                    }
                                    // Example: a stored 0 gives 1, 8 gives 9 and 9 gives 10. A
                                    // missing, non-Integer or out-of-range value gives 0. The
                                    // paragraph's own attribute is used before the style's.
                                    return outline instanceof Integer && (Integer) outline >= 0 && (Integer) outline <= 9 ? (Integer) outline + 1 : 0;
                        }

            OutlineLevelResolver getLayout()
                        {
                                    // Returns the resolver built from the settings in the
                                    // constructor.
                                    return this.searcher;
                        }
}

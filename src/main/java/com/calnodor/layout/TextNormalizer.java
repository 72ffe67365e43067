package com.calnodor.layout;

import app.stream.Lists;
import app.stream.Strings;
import app.stream.Text;
import java.util.ArrayList;

/**
* Normalizes text within a container node.
*
* <p><strong>Functional Contract</strong></p>
*
* <p><strong>TextNormalizer</strong> is responsible for normalizing text nodes
* during traversal and applying consistent whitespace cleanup.</p>
*
* <p><strong>Object State</strong></p>
*
* <p><strong>TextNormalizer</strong> maintains a buffer of pending text nodes, the first tab node
* and collection state to implement trailing-whitespace and tab-normalization policy.</p>
*
* <p><strong>Borrowed References</strong></p>
*
* <p><strong>TextNormalizer</strong> stores a shallow reference to a tab node and maintains
* collections of node references.</p>
*
* <p><strong>Concurrency</strong></p>
*
* <p><strong>TextNormalizer</strong> is not thread-safe.</p>
*/
class TextNormalizer implements NodeFilter {
            // Maintains state required for text normalization.
            private ArrayList buffer;
            private int startIndex;
            private boolean collecting;
            private boolean keepTabs;
            private boolean keepBreaks;
            private int level;

            /**
            * Information for tab normalization.
            */
            private NoteRef tabNode;

            /**
                * Constructs a normalizer with configuration.
            */
            TextNormalizer(boolean keepTabs, boolean keepBreaks, int level)
                        {
                                    this.buffer = new ArrayList();
                                    this.startIndex = -1;
                                    this.keepTabs = keepTabs;
                                    this.keepBreaks = keepBreaks;
                                    this.level = level;
                        }

            /**
            * Filters nodes and applies text normalization.
            */
            @Override
            public ContainerNode transform(ContainerNode owner, ContainerNode node, boolean isBody, CloneContext2 ctx) throws Exception
                        {
                                    ContainerNode result;
                                       if (((owner instanceof NoteBlock) && ((NoteBlock)owner).isHidden()))
                                                    return null;

                                    switch (node.getNodeType())
                                                {
                                                            case 19:
                                                            case 20:
                                                            case 31:
                                                            case 32:
                                                                       
                                                                        result = null;
                                                                        break;

                                                            case 21:
                                                                            node = processNode((NoteRef)node);
                                                                           stripSpecialChars((NoteRef)node);
                                                                        result = node;
                                                                        break;

                                                            default:
                                                                       reset();
                                                                         result = node;
                                                                        break;
                                                        }

                                    return result;
                            }

            /**
            * Finalizes filtering.
            */
            void finish() throws Exception
                        {
                                    flushBuffer();
                                    trimTail();
                        }

            /**
            * Applies the buffered whitespace run to its nodes.
            */
            private void flushBuffer() throws Exception
                        {
                                    NoteRef node;

                                    for (int i = 0; i < buffer.size(); i++)
                                    {
                                                node = (NoteRef)buffer.get(i);

                                                if (((i == 0) && (startIndex != 0)))
                                                {
                                                            node.extractText(0, startIndex, false);
                                                }
                                                else
                                                {
                                                            node.clearRange();
                                                }
                                    }
                        }

            /**
            * Finalizes the remembered tab node.
            */
            private void trimTail() throws Exception
                        {
                                    int index;
                                    if (((tabNode == null) || (tabNode.getParentNode() == null)))
                                                return;

                                    // Locate the end marker.
                                    index = tabNode.getText().indexOf(Markers.END);

                                    tabNode.setEnd(index + 1);
                                    tabNode.setStart(index);
                                    NodeUtil.updateLevel(tabNode, level);
                        }

            private void stripSpecialChars(NoteRef node) throws Exception
                        {
                                    
                                    char ch;
                                    StringBuilder sb;
                                    boolean keep;

                                    if (node == null) return;

                                    sb = new StringBuilder();

                                    int i = 0;
                                    
                                     for (i = 0; i < node.getText().length(); i++)        
                                              
                                                {
                                                            ch = node.getText().charAt(i);

                                                            // Filter form feed and similar control characters.
                                                            if (ch == '\f' || ch == '\u000E')
                                                                         continue;

                                                            // Replace tabs and vertical tabs with a space unless they are kept.
                                                             keep = isTabBoundary(ch, node) || isVerticalTab(ch);

                                                            sb.append(keep ? ' ' : ch);

                                                }

                                    node.setText(sb.toString());
                        }

            /**
            * Implements text normalization.
            */
            private NoteRef processNode(NoteRef node) throws Exception
                        {
                                    node = trimLeading(node);
                                    collectRun(node);
                                    return node;
                        }

            /**
            * Whitespace detection and buffering.
            */
            private NoteRef trimLeading(NoteRef node) throws Exception
                        {
                                    int i;
                                    int count;
 
                                    if (collecting)
                                                 return node;

                                    // Detect leading whitespace run.
                                    count = 0;

                                    for (i = 0; i < node.getText().length(); i++)  
                                                
                                                {
                                                            if (!Strings.isSpace(node.getText().charAt(i)))
                                                            {
                                                                        // Non-space encountered; discontinue.
                                                                        reset();
                                                                        break;
                                                            }

                                                            count++;
                                                }

                                    if (count == node.getText().length())
                                    {
                                                //////////////////////////////////
                                                //// Entire node is whitespace.
                                                return null;
                                    }

                                    // Trim leading whitespace.
                                    if (count > 0)  node.setText(Text.remove(node.getText(), 0, count));
                                  
                                    return node;
                        }

            /**
            * Buffers trailing whitespace run for potential trimming.
            */
            private void collectRun(NoteRef node)
                        {
                                    int i;
                                    boolean endsInSpace;

                                    if (!collecting)
                                                return;

                                    endsInSpace = false;

                                    for (i = 0; i < node.getText().length(); i++)
                                                
                                                {
                                                            if (Strings.isSpace(node.getText().charAt(i)))
                                                            {
                                                                        endsInSpace = true;

                                                                        if (startIndex == -1)
                                                                                    startIndex = i;
                                                            }
                                                            else
                                                            {
                                                                        endsInSpace = false;
                                                                        reset();
                                                            }
                                                }

                                    if (endsInSpace)
                                                 Lists.add(buffer, node);
                        }

            /**
            * Resets state.
            */
            private void reset()
                        {
                                    collecting = true;
                                    buffer.clear();
                                    startIndex = -1;
                        }

            /**
            * Returns whether a tab is replaced; the first tab's node is remembered and kept.
            */
            private boolean isTabBoundary(char ch, NoteRef node)
                        {
                                    if (ch != '\t')  return false;

                                    if (keepTabs)
                                                 return false;

                                    if (tabNode != null)
                                            return true;
                                  

                                    // First tab encountered.
                                    tabNode = node;
                                    return false;
                        }

            /**
            * Vertical tab handling.
            */
            private boolean isVerticalTab(char ch)
                        {
                                    return ((ch == '\u000B') && (!keepBreaks));
                        }
}

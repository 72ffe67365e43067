package com.calnodor.layout;

import app.stream.CharClass;
import app.stream.StringAppender;
import app.stream.StringUtil;
import app.stream.TextPattern;

class SpanSelector implements RangeProvider
{
    private ElementNode root;
    private int level;
    private ContainerNode startNode;
    private ContainerNode endNode;
    private ElementCollection range;
    private static TextPattern WORD_PATTERN = new TextPattern("[a-zA-Z]", 0);
    private boolean resolved;

    SpanSelector(ElementNode root, SpanSpec spec)
    {
        this.root = root;
        level = spec.getLevel();
        startNode = spec.getStart() != null ? spec.getStart() : root.getFirstChild();
        endNode = spec.getEnd() != null ? spec.getEnd() : root.getLastChild();
    }

    @Override
    public ElementCollection insertText(String value) throws Exception
    {
        ElementCollection target = getRange();
        if (target == null) return null;
        NamedShapeOption start = new NamedShapeOption(document(), value);
        NamedFieldNode end = new NamedFieldNode(document(), value);
        if (target.getFirst().getNode().getNodeType() == 8)
        {
            ((ElementNode)target.getFirst().getNode()).addChild(start);
            ((ElementNode)target.getFirst().getNode()).addChild(end);
        }
        else
        {
            target.getFirst().getNode().getParentNode().insertBefore(start, target.getFirst().getNode());
            target.getLast().getNode().getParentNode().insertAfter(end, target.getLast().getNode());
        }
        return Selectors.combine(start, end);
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public boolean isRtl()
    {
        return false;
    }

    @Override
    public ElementCollection createSelection() throws Exception
    {
        if (!root.isListItem()) return null;
        NoteRef start = new NoteRef
        (
            document(), 
            StringUtil.toText(root.getRenderer().getLabelString()),
            root.getRenderer().getListInfo().getRunProperties()
        );
        ElementNode target = new ElementNode(document());
        target.getAttributes().setStyleIndex(root.getAttributes().getStyleIndex());
        target.addChild(start);
        String separator;
        switch (root.getRenderer().getListInfo().getTrailingCharacter())
        {
            case 0:
            {
                separator = NodeConstants.TAB;
                break;
            } 
            case 1:
            case 2:
            {
                separator = NodeConstants.SPACE;
                break;
            } 
            default:
            {
                throw new IllegalArgumentException();
            } 
        }
        NoteRef end = new NoteRef(document(),
            separator,
            root.getRenderer().getListInfo().getRunProperties()
        );
        target.addChild(end);
        return new ElementCollection(start, end);
    }

    @Override
    public ElementCollection getRange() throws Exception
    {
        resolveRange();
        return range;
    }

    @Override
    public String getText() throws Exception
    {
        ElementCollection target = getRange();
        if (target == null) return null;
        StringBuilder res = new StringBuilder();
        String text = StringUtil.toText(TextCollector.collectTextWithFlag(target, true)).replace('\u000B', ' ');
        if (root.isListItem()) StringAppender.append(res, root.getRenderer().getLabelString());
        if (root.isListItem() && !StringUtil.isBlank(text))
        {
            switch (root.getRenderer().getListInfo().getTrailingCharacter())
            {
                case 0:
                {
                    StringAppender.append(res, NodeConstants.TAB);
                    break;
                } 
                case 1:
                case 2:
                {
                    StringAppender.append(res, " ");
                    break;
                } 
                default:
                {
                    throw new IllegalArgumentException();
                } 
            }
        }
        StringAppender.append(res, text);
        return res.toString();
    }

    private void resolveRange() throws Exception
    {
        if (resolved) return;
        resolved = true;
        ContainerNode start = findStart();
        ContainerNode end = findEnd();
        if (start != null && end != null)
        {
            range = new ElementCollection(start, end);
            return;
        }
        if (root.getRenderer().getListInfo() == null) return;
        boolean hasChars = false != (WORD_PATTERN.matches(root.getRenderer().getListInfo().getNumberFormat()).count() > 0);
        if (!hasChars) return;
        range = new ElementCollection(root, root);
    }

    private ContainerNode findStart() throws Exception
    {
        return scan(1, startNode, endNode);
    }

    private ContainerNode findEnd() throws Exception
    {
        return scan(-1, endNode, startNode);
    }

    private ContainerNode scan(int step, ContainerNode start, ContainerNode end) throws Exception
    {
        ContainerNode current = start;
        int ignore = 0;
        boolean done = false;
        while (current != null && !done)
        {
            done = current == end;
            switch (current.getNodeType())
            {
                case 17 :
                {
                    if (((Node2)current).isDefaultMode())
                    {
                        return current;
                    }
                    break;
                } 
                case 18 :
                {
                    if (((Node2)current).isDefaultMode())
                    {
                        return current;
                    }
                    break;
                } 
                case 23:
                {
                    ignore--;
                    break;
                } 
                case 22:
                {
                    if (step == 1 && canMerge((FieldBegin)current, ignore))
                    {
                        return current;
                    }
                    ignore++;
                    break;
                } 
                case 24 :
                {
                    LineElement anchor = (LineElement)current;
                    if (!anchor.hasResult())
                    {
                        if (step == -1 && canMerge(anchor, ignore))
                        {
                            return current;
                        }
                        ignore--;
                    }
                    break;
                } 
                case 21 :
                {
                    if (ignore == 0)
                    {
                        NoteRef ref = (NoteRef)current;
                        if (!ref.isFixed())
                        {
                            int index = findIndex(ref.getText(), step);
                            boolean valid = index != -1;
                            if (valid)
                            {
                                moveRef(ref, step,  index);
                                return ref;
                            }
                        }
                    }
                    break;
                } 
            }
            current = step == 1
                ? current.getNextNode(null) 
                : current.getPreviousNode(null);
        }
        return null;
    }

    private boolean canMerge(BoxElement node, int ignore) throws Exception
    {
        return ignore == 0 && 
            CharRules.isWordPart(node.getValue()) && 
            !node.isHidden();
    }

    private static void moveRef(NoteRef ref, int step, int index) throws Exception
    {
        // The run is split at the index (its text is kept whole), so the node itself starts (step 1)
        // or ends (step -1) where the entry's text does.
        if (step == 1)
        {
            ref.splitBefore(index);
        }
        else
        {
            ref.splitAfter(index + 1);
        }
    }

    private static int findIndex(String text, int step)
    {
        int current;
        int end;
        switch (step)
        {
            case -1 :
            {
                current = text.length() - 1;
                end = -1;
                break;
            }
            case 1  :
            {
                current = 0;
                end = text.length();
                break;
            }
            default : throw new IllegalArgumentException("step");
        }
        boolean found = false;
        while (current != end)
        {
            found = isWordChar(text.charAt(current));
            if (found) break;
            current += step;
        }
        return found ? current : -1;
    }

    private static boolean isWordChar(char c)
    {
        return !CharClass.isSpace(c) && c != '\f' && c != '\u000e';
    }

    private Document2 document()
    {
        return (Document2) root.getDocument();
    }
}

/*
 * Builds error messages that name where in the document tree a problem was found. buildMessage
 * joins the given kind with a location text from describeTarget. For a ContainerNode, describePath
 * climbs from the node through its parents and joins one label per node. Each label is a type name
 * from nodeTypeName plus a detail from nodeDetail, such as a sibling index, a name, a size or a
 * short text. A typical path reads "Run 'Hello', Paragraph 2, Section 1". The text is kept short
 * for a single message.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;
import app.stream.Strings;
import app.stream.TextUtil;

class ErrorContextFormatter {
    static CssError buildMessage (String kind, Object obj) {
        // The message is the kind followed directly by the location text, which is empty or starts
        // with its own line break, so the kind needs no trailing separator.
        return new CssError(65536, 1,
            MessageFormat.format("{0}{1}", new Object[]{kind, describeTarget(obj)}));
    }

    private static String describeTarget(Object obj) {
        String txt;
        if ( obj instanceof ContainerNode) {
            txt = describePath((ContainerNode) obj);
        } else if ( obj instanceof Part) {
            txt = describeElement((Part) obj);
        } else if (obj instanceof Attributes) {
            txt = describeEntity((Attributes) obj);
        } else {
            txt = "";
        }
        // The line break and "At" prefix are added only when there is a location, so messages for
        // Part, Attributes and unknown targets end right after the kind.
        if ( Strings.isNotEmpty(txt)) txt = "\r\n\tAt " + txt;
        return txt;
    }

    private static String describePath(ContainerNode t) {
        if (t == null) return "";

        StringBuilder builder = new StringBuilder();
        ContainerNode cur = t;
        while ( cur!=null) {
            // Nodes of type 3, which nodeTypeName calls "Body", are skipped and add no label.
            if ( cur.getNodeType() != 3 ) {
                // The climb stops below the Document or Glossary Document node, so the root never
                // appears in the path.
                if ( cur.getNodeType() == 1 || cur.getNodeType() == 29) break;
                // Labels run from the innermost node outward, with a separator before every label
                // except the starting node's.
                if ( cur != t) TextUtil.append( builder, ", ");
                TextUtil.append( builder, describeNode (cur));
            }
            cur = cur.getParentNode();
        }
        return builder.toString();
    }

    private static String describeNode(ContainerNode t) {
        return MessageFormat.format("{0}{1}", new Object[]{nodeTypeName(t), nodeDetail(t)});
    }

    private static String nodeTypeName(ContainerNode t) {
        switch (t.getNodeType()) {
            case 0: return "Any";
            case 1: return "Document";
            case 2: return "Section";
            case 3: return "Body";
            case 4:
                // Headers and footers share one node type, so the label comes from the border
                // type; an unlisted value gives "Undefined".
                switch (((BorderSide) t).getBorderType()) {
                    case 0: return "Even Page Header";
                    case 1: return "Primary Header";
                    case 2: return "Even Page Footer";
                    case 3: return "Primary Footer";
                    case 4: return "First Page Header";
                    case 5: return "First Page Footer";
                    default: return "Undefined";
                }
            case 5: return "Table";
            case 6: return "Row";
            case 7: return "Cell";
            case 8: return "Paragraph";
            case 9: return "Bookmark Start";
            case 10: return "Bookmark End";
            case 17: return "Group Shape";
            case 18:
                if (((AutoShape) t).getShapeMarkup() == 1) return "Shape";
                return "DrawingML Object";
            case 19:
            case 31:
            case 32: return "Comment";
            case 20:
                return ((Footnote) t).getFootnoteType() == 0 ? "Footnote" : "Endnote";
            case 21: return "Run";
            case 22:
            case 23:
            case 24: return "Field";
            case 25: return "Form Field";
            case 26: return "Special Character";
            case 27: return "Smart Tag";
            case 28: return "Structured Document Tag";
            case 29: return "Glossary Document";
            case 30: return "Building Block";
            case 33: return "OfficeMath Object";
            case 35: return "System";
            case 36: return "Null";
            default:
                break;
        }
        return "Undefined";
    }

    private static String nodeDetail(ContainerNode t) {
        switch (t.getNodeType()) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8: {
                // Sections, tables, rows, cells and paragraphs are identified by their 1-based
                // position among siblings of the same type.
                int count = nodeIndex(t);
                return  MessageFormat.format(" {0}", new Object[]{Integer.toString(count)});
            }
            case 9: {
                NamedShapeOption s = (NamedShapeOption) t;
                return MessageFormat.format(" '{0}'", new Object[]{s.getName()});
            }
            case 10: {
                NamedFieldNode s = (NamedFieldNode) t;
                return MessageFormat.format(" '{0}'", new Object[]{s.getName()});
            }
            case 17:
            case 18:{
                Node2 g = (Node2) t;
                // Shapes whose markup is 1 show id and name; other drawing objects show width by
                // height.
                if ( g.getShapeMarkup() == 1)  {
                    return MessageFormat.format(
                        " Id:{0} '{1}'", new Object[]{Integer.valueOf(g.getId()), g.getName()});
                } else {
                    return MessageFormat.format(
                        " {0}x{1}", new Object[]{Double.valueOf(g.getWidth()), Double.valueOf(g.getHeight())});
                }
            }
            case 19: {
                DocumentInfo s =(DocumentInfo) t;
                return MessageFormat.format( " Id:{0} '{1}'", new Object[]{Integer.valueOf(s.getId()),
                        Strings.truncate(s.getText(), 10)});
            }
            case 20:
            case 25:
            case 33:
                return "";
            case 21: {
                String text = Strings.truncate(t.getText(), 10);
                return MessageFormat.format(" '{0}'", new Object[]{text});
            }
            case 22:
            case 23:
            case 24:
                return "";
            case 26: {
                CharShape s = (CharShape) t;
                // A special character is shown as the hex of the two bytes of its first UTF-16
                // unit, high byte first. The text must not be empty, or charAt(0) throws.
                byte[] binary = new byte[2];
                String text = s.getText();
                binary[0]= (byte) ((text.charAt(0)>> 8) & 0xFF);
                binary[1]= (byte) (((int)text.charAt(0)) & 0xFF);
                text = Strings.toHex(binary);
                return MessageFormat.format( " '\\x{0}'", new Object[]{text});
            }
            case 31: {
                CommentStart s =(CommentStart) t;
                return MessageFormat.format( " Id:{0}", new Object[]{Integer.valueOf(s.getValue())});
            }
            case 32: {
                PaddingEffect s =(PaddingEffect) t;
                return MessageFormat.format( " Id:{0}", new Object[]{Integer.valueOf(s.getPadding())});
            }
            default:
                return "";
        }
    }

    /**
     * Counts t and the earlier siblings of the same type, starting from the parent's first child.
     * With siblings Table, Paragraph, Paragraph(t), the result is 2. t must have a parent, because
     * getParentNode() is used without a null check.
     */
    private static int nodeIndex(ContainerNode t) {
        int count = 1;
        ContainerNode prev = t.getParentNode().getFirstChild();
        while ( prev !=null && prev!=t ) {
            if ( prev.getNodeType() == t.getNodeType()) count++;
            prev = prev.getNextSibling();
        }
        return count;
    }

    private static String describeElement(Part part) {
        return "";
    }

    private static String describeEntity(Attributes attributes) {
        return "";
    }
}

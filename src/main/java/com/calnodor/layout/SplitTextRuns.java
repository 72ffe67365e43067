package com.calnodor.layout;

import java.util.ArrayList;
import app.stream.Lists;
import app.stream.Objects2;

class SplitTextRuns {
    private ArrayList parts;
    private int runIndex;
    private int length;

    SplitTextRuns(NodeCollection source, Config2 config) throws Exception {
        this(collectParts(source, config));
    }

    SplitTextRuns(ElementCollection elements, Config2 config) throws Exception {
        this(collectParts(elements, config));
    }

    SplitTextRuns(String[] texts) {
        this(Lists.toList(texts));
    }

    // Empty parts are kept as a "\0" placeholder
    private SplitTextRuns(ArrayList parts) {
        for (int i = 0; i < parts.size(); i++) {
            if (((String) parts.get(i)).length() == 0) {
                parts.set(i, "\u0000");
            }
        }
        this.parts = parts;
        computeLength();
    }

    int getLength() {
        return this.length;
    }

    int getPartCount() {
        return this.parts.size();
    }

    char charAt2(int index) {
        return locate(index);
    }

    int runIndexOf(int index) {
        locate(index);
        return this.runIndex;
    }

    String partAt(int i) {
        String part = (String) this.parts.get(i);
        return "\u0000".equals(part) ? "" : part;
    }

    void split(String text, int[] splits) {
        int start = 0;
        int index = 0;
        while (index < this.parts.size() - 1) {
            if (splits[index] == 0) {
                if (this.parts.size() == 2) {
                    this.parts.set(1, "\u0000");
                    break;
                }
                this.parts.set(index, "\u0000");
            } else {
                this.parts.set(index, text.substring(start, start + (splits[index] - start)));
                start = splits[index];
            }
            index++;
        }
        this.parts.set(index, text.substring(start));
        computeLength();
    }

    private char locate(int index) {
        int total = 0;
        int before = 0;
        int charIndex = 0;
        String part = (String) this.parts.get(0);
        this.runIndex = 0;
        for (int k = 0; k < this.parts.size(); k++) {
            String piece = (String) this.parts.get(k);
            total += piece.length();
            if (total > index) {
                part = piece;
                charIndex = index - before;
                break;
            }
            before = total;
            this.runIndex++;
        }
        return part.charAt(charIndex);
    }

    private void computeLength() {
        this.length = 0;
        for (int i = 0; i < this.parts.size(); i++) {
            this.length += ((String) this.parts.get(i)).length();
        }
    }

    private static ArrayList collectParts(Iterable iterable, Config2 config) throws Exception {
        NoteRef previous = null;
        ArrayList list = new ArrayList();
        for (ContainerNode t : (Iterable<ContainerNode>) iterable) {
            if (t.getNodeType() == 21) {
                Lists.add(list, joinWithZwnj((NoteRef) t, previous, config));
                previous = (NoteRef) t;
            }
        }
        return list;
    }

    private static String joinWithZwnj(NoteRef current, NoteRef previous, Config2 config) throws Exception {
        String text = current.getText();
        if (previous == null || "".equals(previous.getText()) || "".equals(text)) {
            return text;
        }
        char prevLast = previous.getText().charAt(previous.getText().length() - 1);
        char curFirst = text.charAt(0);
        if (CharTypes.isJoinable(prevLast) && CharTypes.isJoinable(curFirst)) {
            if (!sameStyle(previous, current, config) || directionDiffers(current, previous)) {
                return '\u200c' + current.getText();
            }
        }
        return text;
    }

    private static boolean sameStyle(NoteRef first, NoteRef second, Config2 config) throws Exception {
        ParagraphProperties left = StyleResolver.resolve(first, config);
        ParagraphProperties right = StyleResolver.resolve(second, config);
        return left.getFontIndex() == right.getFontIndex() && Objects2.equal(left.getDirect(270), right.getDirect(270)) && left.getSizeValue() == right.getSizeValue() && left.getPositionX() == right.getPositionX() && left.getPositionY() == right.getPositionY();
    }

    private static boolean directionDiffers(NoteRef first, NoteRef second) {
        return isRtlNode(first) != isRtlNode(second);
    }

    private static boolean isRtlNode(NoteRef node) {
        return node.getParent().getNodeType() == 28;
    }
}

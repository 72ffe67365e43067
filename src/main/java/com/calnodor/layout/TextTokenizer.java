/*
 * Splits a stream of document nodes into word, punctuation and space tokens, and treats type 8
 * nodes as breaks of their own. advance reads the characters of type 21 text nodes one at a time,
 * classifies each one, and stops at the first character whose class ends the current token. Along
 * the way it calls the subclass hooks onStart, onNode, onChar, onEmitChar and onEnd. A type 22
 * node opens a nested region and types 23 and 24 close one; characters inside a nested region are
 * skipped. getCell and getPreviousCell expose the current and previous type 8 nodes seen at token
 * starts.
 */
package com.calnodor.layout;

import app.stream.CharClass;
import app.stream.IteratorAdapter;

abstract class TextTokenizer {
    static final int STATE_WORD = 1;
    static final int STATE_PUNCT = 2;
    static final int STATE_SPACE = 3;
    static final int NUMBER = 4;
    /**
     * Once the iterator runs dry, currentText becomes true and every later advance call returns
     * false.
     */
    private IteratorAdapter advance;
    private boolean currentText;
    /**
     * Class of the previous character, from 1 to 4, or 0 before anything has been classified. It
     * drives shouldEmit, isEmitting and isAcceptingState.
     */
    private int isAfterDelimiter = 0;
    private ContainerNode current;
    /**
     * Nesting depth. It goes up on type 22, down on type 23, and down on type 24 unless that node
     * is highlighted. While it is positive, positions are skipped.
     */
    private int getCell;
    /**
     * Set by a digit and cleared by any non-word character. While it is set, '.' and ',' stay
     * inside a word, so 3.5 is one token.
     */
    private boolean getPreviousCell;
    private int getCharIndex;
    private int hasNode;
    private ElementNode onEnd;
    private ElementNode onStart;

    protected TextTokenizer(Iterable iterable, ElementNode cell) {
        advance = new IteratorAdapter(iterable.iterator());
        onEnd = cell;
    }

    /**
     * On a call after a token boundary, a type 8 current node becomes the cell and the old cell
     * becomes the previous cell. The boundary character's class becomes the previous class before
     * onStart runs. For the text "ab c", the calls stop at the space, then at 'c' (a space always
     * ends a token), then return true at end of input for the pending token, and then return
     * false.
     */
    boolean advance() throws Exception {
        if (currentText) {
            return false;
        }
        if (hasNode()) {
            if (isSeparatorNode()) {
                onStart = onEnd;
                onEnd = (ElementNode) current;
            }
            isAfterDelimiter = getCharIndex;
            onStart();
        }
        while (advanceNode()) {
            onNode();
            switch (current.getNodeType()) {
                case 21:
                    char c = getCurrentText().getText().charAt(hasNode);
                    getCharIndex = classify(c);
                    if (getCharIndex != STATE_WORD) {
                        getPreviousCell = false;
                    } else if (Character.isDigit(c)) {
                        getPreviousCell = true;
                    }
                    if (shouldEmit()) {
                        onEmitChar(c);
                        return true;
                    }
                    isAfterDelimiter = getCharIndex;
                    onChar(c);
                    break;
                // A type 8 node has class 4 and is not handed to onEmitChar. If nothing was
                // classified before it, advance is re-entered, which takes the node as the new
                // cell.
                case 8:
                    getCharIndex = 4;
                    getPreviousCell = false;
                    return isAcceptingState() ? true : advance();
            }
        }
        return isAcceptingState();
    }

    /**
     * Steps to the next offset of the current text node, or fetches the next node and passes it
     * through handleNode so that the depth is updated first. It repeats until hasMoreChars accepts
     * the position. A type 8 node yields exactly one position.
     */
    private boolean advanceNode() throws Exception {
        do {
            if ((hasNode()) && (isTextNode()) && (hasNode < getCurrentText().getText().length())) {
                hasNode += 1;
            } else {
                if (!advance.hasNext()) {
                    currentText = true;
                    return false;
                }
                current = (ContainerNode) advance.next();
                hasNode = 0;
                handleNode(current);
            }
        } while (!hasMoreChars());
        return true;
    }

    private int classify(char c) {
        switch (c) {
            case '\u001E':
            case '-':
            case '\'':
            case '\u00A0':
                return STATE_WORD;
            case '.':
            case ',':
                return getPreviousCell ? STATE_WORD : STATE_SPACE;
        }
        if (Character.isLetterOrDigit(c)) {
            return STATE_WORD;
        }
        if (CharClass.isPunctuation(c)) {
            return STATE_PUNCT;
        }
        return STATE_SPACE;
    }

    // Whether the previous character class ends a token before the current character.
    private boolean shouldEmit() {
        // Previous class 0 never ends a token. Space and class 4 always do, so each character
        // after a space starts a new token. Runs of word characters, and runs of punctuation, stay
        // together.
        switch (isAfterDelimiter) {
            case NUMBER:
                return true;
            case STATE_SPACE:
                return true;
            case STATE_PUNCT:
                return getCharIndex != STATE_PUNCT;
            case STATE_WORD:
                return getCharIndex != STATE_WORD;
        }
        return false;
    }

    private void handleNode(ContainerNode t) throws Exception {
        switch (t.getNodeType()) {
            case 22:
                getCell += 1;
                break;
            case 24:
                if (!((LineElement) t).isHighlighted()) {
                    getCell -= 1;
                }
                onEnd();
                break;
            case 23:
                getCell -= 1;
                onEnd();
        }
    }

    private boolean hasMoreChars() {
        if (isNested()) {
            return false;
        }
        switch (current.getNodeType()) {
            case 8:
                return true;
            case 21:
                return hasNode < current.getText().length();
        }
        return false;
    }

    protected void onNode() {
    }

    protected void onEnd() throws Exception {
    }

    protected void onChar(char c) throws Exception {
    }

    protected void onEmitChar(char c) {
    }

    protected void onStart() throws Exception {
    }

    private boolean isNested() {
        return getCell > 0;
    }

    boolean isEmitting() {
        switch (isAfterDelimiter) {
            case NUMBER:
                return true;
            case STATE_SPACE:
            case STATE_PUNCT:
            case 1:
                return false;
        }
        return false;
    }

    /**
     * isAfterDelimiter is 0 only until the first character or break has been classified. After
     * that, end of input yields true once, and currentText then makes the next call return false.
     */
    private boolean isAcceptingState() {
        switch (isAfterDelimiter) {
            case NUMBER:
            case STATE_SPACE:
            case STATE_PUNCT:
            case STATE_WORD:
                return true;
        }
        return false;
    }

    protected int getCharIndex() {
        return hasNode;
    }

    protected NoteRef getCurrentText() {
        return (NoteRef) current;
    }

    boolean hasNode() {
        return current != null;
    }

    ElementNode getCell() {
        return onEnd;
    }

    ElementNode getPreviousCell() {
        return onStart;
    }

    protected boolean isTextNode() {
        return current.getNodeType() == 21;
    }

    protected boolean isSeparatorNode() {
        return current.getNodeType() == 8;
    }
}

package stream;

/** A cursor over the characters of field text, with what it knows about the current position. */
public interface CharCursor {
    /**
     * The splitters cut the current run before or after the cursor's position.
     */
    RunSplitter splitBefore();

    RunSplitter splitAfter();

    boolean moveNext();

    boolean hasCheckedNode();

    boolean hasName();

    boolean hasValue();

    boolean isStartValue();

    boolean isEndValue();

    String getName();

    int getGroupCount();

    int getValueIndex();

    char currentChar();
}

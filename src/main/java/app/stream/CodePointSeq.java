package app.stream;

/** The code points of a text (see CodePointSequence). */
public class CodePointSeq extends CodePointSequence {
    /**
     * The text as given; reset can replace it later.
     */
    public CodePointSeq(String text) {
        super(text);
    }
}

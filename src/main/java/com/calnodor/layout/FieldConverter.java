package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Turns fields read from a file into the content they stand for, and (for the document saver)
 * ruby runs into the EQ fields that stand for them: no writer writes w:ruby, so a run carrying
 * ruby data (attribute 885) is saved as Word's ruby equation (EQ with the switches jc for the
 * alignment, hps for the guide size, and o, ad, s and up placing the guide text over the base
 * text; see rubyEquation) whose result is the base text.
 */
final class FieldConverter {
    private final LineLayout context;
    /** The ruby runs met while the saver walks the tree; each is out of the tree until finish. */
    private final ArrayList<NoteRef> rubies = new ArrayList<>();
    /** The EQ field that stands for each run of rubies while the file is written. */
    private final ArrayList<ContentBlock> fields = new ArrayList<>();

    /** The saver is not needed: the context gives the document being saved. */
    FieldConverter(DocumentSaver saver, LineLayout context) {
        this.context = context;
    }

    /**
     * Replaces a ruby run by its EQ field, in the run's formatting without the ruby, when the saver
     * meets it, so the file is written with the field; the walk goes on from the run's next sibling.
     */
    void convert(NoteRef run) throws Exception {
        Object data = run.getFormat().get(885);
        if (!(data instanceof RubyInfo))
            return;
        RubyInfo ruby = (RubyInfo) data;
        ParagraphProperties props = run.getFormat().deepClone();
        props.remove(885);
        DocumentBuilder builder = new DocumentBuilder(this.context.context);
        builder.moveToNode(run);
        builder.setRunProperties(props, true);
        String base = ruby.baseText != null ? ruby.baseText : run.getText();
        this.fields.add(builder.insertHyperlinkField(rubyEquation(ruby, base), base));
        run.remove();
        this.rubies.add(run);
    }

    /**
     * Puts every ruby run back in place of its EQ field once the file is written, so the save leaves
     * the document as it was. The saver's finish declares no checked exception, so one thrown here
     * is wrapped.
     */
    void finish() {
        try {
            restoreAll();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void restoreAll() throws Exception {
        for (int i = 0; i < this.rubies.size(); i++) {
            FieldBegin start = this.fields.get(i).getStart();
            if (start.getParentNode() == null)
                continue;
            start.getParentNode().insertBefore(this.rubies.get(i), start);
            this.fields.get(i).remove();
        }
        this.rubies.clear();
        this.fields.clear();
    }

    /** The EQ field code of a ruby over the base text. */
    static String rubyEquation(RubyInfo ruby, String base) {
        StringBuilder code = new StringBuilder("EQ \\* jc");
        code.append(ruby.alignment);
        if (ruby.fontSize > 0)
            code.append(" \\* hps").append(ruby.fontSize);
        code.append(" \\o\\ad(\\s\\up ").append(Math.max(0, ruby.raise / 2)).append('(');
        code.append(escape(ruby.rubyText)).append("),").append(escape(base)).append(')');
        return code.toString();
    }

    /** Backslash-escapes the characters EQ reads as syntax (backslash, comma, parentheses). */
    private static String escape(String text) {
        if (text == null)
            return "";
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == ',' || c == '(' || c == ')')
                out.append('\\');
            out.append(c);
        }
        return out.toString();
    }

    /** An EQ field gets its formula as a math object for its result. */
    static void parseEquation(FieldRange range) throws Exception {
        ContentBlock field = FieldResultFactory.create(range.getStart(), range.getSeparator(), range.getEnd());
        if (field instanceof FormulaElement && range.getSeparator() != null) {
            field.update();
        }
    }
}

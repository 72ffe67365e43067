package com.calnodor.layout;

/**
 * The save pass's step over tracked changes in office math for the formats that cannot write
 * revisions (HTML 50-52 and the text formats 70-72): an equation deleted as a tracked change is
 * taken out and an inserted one is kept, so the output shows the changes accepted. The other
 * formats write revisions themselves and get no writer (create gives null).
 */
class RevisionWriter {
    static RevisionWriter create(LineLayout context) {
        // Keyed on the context's save format type.
        switch (context.getType()) {
            case 50:
            case 51:
            case 52:
            case 70:
            case 71:
            case 72:
                return new RevisionWriter();
            default:
                return null;
        }
    }

    /** 1 when the equation was taken out (its content is not visited). */
    int start(TextRun math, DocumentSaver saver) {
        if (math.getRunProperties().getDeleteRevision() != null) {
            // Taken out before its content is visited; the caller must not walk the removed run.
            math.remove();
            return 1;
        }
        // A kept equation loses its insertion mark so that it reads as plain content.
        math.getRunProperties().setInsertRevision(null);
        return 0;
    }

    void end(TextRun math, DocumentSaver saver) {
    }

    void finish() {
    }
}

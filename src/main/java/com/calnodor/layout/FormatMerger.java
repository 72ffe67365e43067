package com.calnodor.layout;

/**
 * Records formatting differences found while comparing two stories: the old node takes the new
 * node's formatting, and its former formatting is kept as a formatting revision (kind 2) under
 * the comparison's author and date.
 */
final class FormatMerger {
    private FormatMerger() {
    }

    /** The new run's formatting when it differs from the old run's, else null. */
    static ParagraphProperties diffRuns(NoteRef oldRun, NoteRef newRun, CloneContext context) {
        // The runs are compared with their revision marks stripped, so runs that differ only in
        // those marks count as equal and give null.
        ParagraphProperties oldProps = oldRun.getProperties();
        ParagraphProperties newProps = newRun.getProperties();
        if (withoutRevisions(oldProps).isEqual(withoutRevisions(newProps), null)) {
            return null;
        }
        // The cast assumes deepClone keeps the ParagraphProperties class.
        return (ParagraphProperties) withoutRevisions(newProps);
    }

    /** Gives target the values of changed, keeping the former values as a formatting revision. */
    static void applyChanges(AttributeBag target, AttributeBag changed, CloneContext context) {
        // The snapshot must be taken before clear(), or the revision would keep the new values
        // instead of the former ones.
        AttributeBag before = withoutRevisions(target);
        // Revision marks 14 and 12 are read before clear() and put back afterwards, so they
        // survive while the other values are replaced.
        Object inserted = target.get(14);
        Object deleted = target.get(12);
        target.clear();
        changed.copyTo(target);
        if (inserted != null) {
            target.set(14, inserted);
        }
        if (deleted != null) {
            target.set(12, deleted);
        }
        // This drops any format revision that changed brought in, so the one set below is the only
        // one.
        target.remove(AttributeBag.FORMAT_REVISION);
        NamespaceInfo info = context.getTarget().getTrackChangesInfo();
        // Without track-changes info, the author is empty and the date is null.
        target.setRevision(new FormatRevision(
                new RevisionInfo(2, info == null ? "" : info.getName(), info == null ? null : info.getDate()), before));
    }

    /** The run formatting of the two paragraph marks. */
    static void diffElements(ElementNode oldParagraph, ElementNode newParagraph, CloneContext context) {
        AttributeBag oldProps = withoutRevisions(oldParagraph.getStyles());
        AttributeBag newProps = withoutRevisions(newParagraph.getStyles());
        // applyChanges gets the stripped copy of the new values, so no revision marks from the new
        // paragraph reach the old one.
        if (!oldProps.isEqual(newProps, null)) {
            applyChanges(oldParagraph.getStyles(), newProps, context);
        }
    }

    /** The paragraph formatting of two paragraphs. */
    static void diffAttributes(CharProperties oldProps, CharProperties newProps, CloneContext context) {
        AttributeBag oldValues = withoutRevisions(oldProps);
        AttributeBag newValues = withoutRevisions(newProps);
        if (!oldValues.isEqual(newValues, null)) {
            applyChanges(oldProps, newValues, context);
        }
    }

    /** A copy without the revision marks (12-16). */
    private static AttributeBag withoutRevisions(AttributeBag props) {
        // The deep clone makes sure the removals below never touch props itself.
        AttributeBag copy = props.deepClone();
        // This relies on the revision keys running without gaps from 12 up to FORMAT_REVISION.
        for (int key = 12; key <= AttributeBag.FORMAT_REVISION; key++) {
            copy.remove(key);
        }
        return copy;
    }
}

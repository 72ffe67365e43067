/*
 * Listens to a range copy made for a field result and fixes up field starts in the copy once the
 * copy is done. While copying, onReplace sorts non-hidden type-22 starts: copies with code 83 are
 * queued unless the owning field's type is 13, and copies of list fields are mapped to their
 * original. onRangeDone then inserts each queued form field's value and puts the original's
 * collected texts before each mapped copy. Both collections are created lazily and stay null when
 * nothing was recorded.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import app.stream.ListUtils;

class BookmarkUpdater implements NodeListener {
    private ContentBlock owner;
    private HashMap replacements;
    private ArrayList pendingNodes;

    BookmarkUpdater(ContentBlock field) {
        this.owner = field;
    }

    @Override
    public void onReplace(ContainerNode existing, ContainerNode subst) {
        if (existing.getNodeType() != 22) {
            return;
        }
        FieldBegin old = (FieldBegin) existing;
        if (old.isHidden())
            return;
        switch (old.getCode()) {
        case 83:
            if (this.owner.getFieldType() != 13) {
                queue(subst);
            }
            break;
        default:
            if (FieldKinds.isListField(old.getCode()))
                recordReplacement(existing, subst);
            break;
        }
    }

    private void queue(ContainerNode node) {
        if (!hasPending()) {
            pendingNodes = new ArrayList();
        }
        ListUtils.add(pendingNodes, node);
    }

    // Maps each copy back to the original field start, following copies of copies.
    private void recordReplacement(ContainerNode existing, ContainerNode subst) {
        Object prev = null;
        if (!hasReplacements()) {
            replacements = new HashMap();
        } else {
            prev = replacements.get(existing);
        }
        // Example: original A copied to B stores B→A; if B is then copied to C, prev is A, so the
        // entry is C→A rather than C→B.
        replacements.put(subst, prev != null ? prev : existing);
    }

    @Override
    public void onRangeDone(ElementCollection srcRange, ElementCollection destRange)
            throws Exception {
        // Queued value inserts run before the replacement texts are placed.
        applyPending();
        applyReplacements();
    }

    private void applyPending() throws Exception {
        if (!hasPending()) {
            return;
        }
        Iterator it = pendingNodes.iterator();
        while (it.hasNext()) {
            FieldBegin begin = (FieldBegin) it.next();
            // Detached starts are skipped here and in applyReplacements, so nothing is inserted
            // into a node that has left the tree.
            if (isMarked(begin))
                continue;
            applyOne(begin);
        }
    }

    private void applyOne(FieldBegin begin) throws Exception {
        FormField field = begin.getFieldCode();
        // A start with no form field gets no inserted text.
        if (field == null) {
            return;
        }
        DocumentBuilder builder = new DocumentBuilder(begin.getMainDocumentOrSubDocument());
        builder.moveToNode(begin);
        builder.insertFieldText(field.getValue());
    }

    private void applyReplacements() throws Exception {
        if (!hasReplacements()) {
            return;
        }
        Iterator it = replacements.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry rec = (Map.Entry) it.next();
            FieldBegin newBegin = (FieldBegin) rec.getKey();
            if (isMarked(newBegin))
                continue;
            FieldBegin oldBegin = (FieldBegin) rec.getValue();
            propagate(oldBegin, newBegin);
        }
    }

    private void propagate(FieldBegin oldBegin, FieldBegin newBegin) throws Exception {
        ArrayList texts = FieldKinds.collectTexts(oldBegin, this.owner);

        Iterator it = texts.iterator();
        while (it.hasNext()) {
            NoteRef text = (NoteRef) it.next();
            // Each text goes directly before newBegin, so the texts keep their collected order
            // ahead of it.
            newBegin.getParentNode().insertBefore(text, newBegin);
        }
    }

    private static boolean isMarked(ContainerNode node) {
        return (node.isDetached());
    }

    private boolean hasPending() {
        return this.pendingNodes != null;
    }

    private boolean hasReplacements() {
        return this.replacements != null;
    }
}

/*
 * Creates a new field as a run of nodes and places each one in scope or beside needle. The run is
 * either start, instruction text, separator, optional second instruction and end, or just start,
 * instruction and end. buildFieldSpan chooses the form by the structure of the code's type and
 * gives every node its own deep copy of proto. A ScopeGuard is held for the whole creation and
 * released even when creation fails. The finished nodes are wrapped by FieldResultFactory;
 * buildField always marks the result dirty and buildFieldAt only when asked.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;

class RangeBuilder {
    static ContentBlock buildFieldAt(int kind, boolean setDirty, ParagraphProperties proto, ContainerNode needle,
            NodeList2 scope, ContainerNode after, boolean forward) throws Exception {
        String label = FieldTypeNames.nameOf(kind);
        // The type name is padded with one space on each side, so a name N becomes the code " N ".
        ContentBlock r = buildFieldSpan(MessageFormat.format(" {0} ", new Object[] { label }), null, proto, needle,
                scope, after, forward);
        if (setDirty) {
            r.markDirty();
        }
        return r;
    }

    static ContentBlock buildField(String code, ParagraphProperties proto, ContainerNode needle, NodeList2 scope,
            ContainerNode after, boolean forward) throws Exception {
        ContentBlock r = buildFieldSpan(code, null, proto, needle, scope, after, forward);
        r.markDirty();
        return r;
    }

    static ContentBlock buildFieldSpan(String code, String altCode, ParagraphProperties proto, ContainerNode needle,
            NodeList2 scope, ContainerNode after, boolean forward) throws Exception {
        int kind = FieldTypeNames.typeOf(code);
        ScopeGuard guard = new ScopeGuard(scope.getDocument());
        FieldBegin head;
        FieldResult mid;
        LineElement tail;
        try {
            head = createBegin(kind, proto, needle, scope, after, forward);
            // When appending after an anchor, each new node goes right after the one created before it.
            boolean linear = forward & (after != null);
            NoteRef instruction = createInstruction(code, proto, needle, scope, linear ? head : after, forward);
            // Types with structure 2 get a separator, and their end is told it has one; any other
            // structure gives a field without a separator.
            if (FieldTypeNames.getStructure(kind) == 2) {
                mid = createSeparator(kind, proto, needle, scope, linear ? instruction : after, forward);
                ContainerNode prev = mid;
                if (altCode != null) {
                    prev = createInstructionNode(altCode, proto, needle, scope, linear ? mid : after, forward);
                }
                tail = createEnd(kind, true, proto, needle, scope, linear ? prev : after, forward);
            } else {
                mid = null;
                tail = createEnd(kind, false, proto, needle, scope, linear ? instruction : after, forward);
            }
        } finally {
            if (guard != null) {
                guard.release();
            }
        }
        return FieldResultFactory.create(head, mid, tail);
    }

    static FieldBegin createBegin(int kind, ParagraphProperties proto, ContainerNode needle, NodeList2 scope,
            ContainerNode after, boolean forward) throws Exception {
        FieldBegin node = new FieldBegin(scope.getDocument(), proto.deepClone(), kind);
        attachNode(node, needle, scope, after, forward);
        return node;
    }

    static NoteRef createInstruction(String code, ParagraphProperties proto, ContainerNode needle, NodeList2 scope,
            ContainerNode after, boolean forward) throws Exception {
        return createInstructionNode(code, proto, needle, scope, after, forward);
    }

    static FieldResult createSeparator(int kind, ParagraphProperties proto, ContainerNode needle, NodeList2 scope,
            ContainerNode after, boolean forward) throws Exception {
        FieldResult node = new FieldResult(scope.getDocument(), proto.deepClone(), kind);
        attachNode(node, needle, scope, after, forward);
        return node;
    }

    static LineElement createEnd(int kind, boolean hasSeparator, ParagraphProperties proto, ContainerNode needle,
            NodeList2 scope, ContainerNode after, boolean forward) throws Exception {
        LineElement node = new LineElement(scope.getDocument(), proto.deepClone(), kind,
                hasSeparator);
        attachNode(node, needle, scope, after, forward);
        return node;
    }

    private static NoteRef createInstructionNode(String code, ParagraphProperties proto, ContainerNode needle,
            NodeList2 scope, ContainerNode after, boolean forward) throws Exception {
        NoteRef node = new NoteRef(scope.getDocument(), code, proto.deepClone());
        attachNode(node, needle, scope, after, forward);
        return node;
    }

    private static void attachNode(ContainerNode node, ContainerNode needle, NodeList2 scope, ContainerNode after,
            boolean forward) {
        // Placement rules, in order: a needle that is not type 8 wins and the node goes before it
        // in the needle's own parent. Otherwise forward appends or inserts after after, and
        // backward inserts before after or, with no after, before scope's last child.
        if ((needle != null) && (needle.getNodeType() != 8)) {
            needle.getParentNode().insertBefore(node, needle);
        } else if (forward) {
            if (after == null) {
                scope.appendChild(node);
            } else {
                scope.insertAfter(node, after);
            }
        } else if (after == null) {
            scope.insertBefore(node, scope.getLastChild());
        } else {
            scope.insertBefore(node, after);
        }
    }
}

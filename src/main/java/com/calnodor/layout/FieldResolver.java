/*
 * Base for lookups that find a field's target by walking nodes near the field. resolveFor first
 * asks the update context's cache. On a miss it calls onReset and scans forward from
 * getAncestor(2) of the anchor, handing each type-8 node to the subclass's resolveBookmark until
 * one returns non-null.
 */
package com.calnodor.layout;

abstract class FieldResolver {
    protected abstract ElementNode resolveBookmark(ElementNode paragraph) throws Exception;

    void run() {
        onStart();
    }

    protected void onStart() {
    }

    protected void onReset() {
    }

    protected ElementNode resolveFor(ContentBlock field) throws Exception {
        ElementNode result = field.getUpdateContext().getCache().lookup(field.getAnchorNode(), this);
        if (result == null) {
            onReset();
            result = findField(field.getAnchorNode().getAncestor(2), true, true);
        }
        return result;
    }

    protected ElementNode findField(ContainerNode start, boolean forward, boolean includeStart) throws Exception {
        // When forward and includeStart are both true or both false, the cursor starts at start;
        // otherwise it starts at its end. With includeStart the first pass checks the node before
        // moving.
        Cursor cursor = (forward ^ includeStart) ? Cursor.endAt(start) : Cursor.startAt(start);
        boolean checkFirst = includeStart;
        while ((checkFirst) || (cursor.moveTo(null, forward, true, true, false, true))) {
            ElementNode result = resolveNode(cursor.getNode());
            if (result != null) {
                return result;
            }
            checkFirst = false;
        }
        return null;
    }

    abstract boolean isActive();

    ElementNode resolveNode(ContainerNode node) throws Exception {
        if ((node != null) && (node.getNodeType() == 8)) {
            return resolveBookmark((ElementNode) node);
        }
        return null;
    }
}

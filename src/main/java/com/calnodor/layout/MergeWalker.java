package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the copied nodes of a mail merge region and updates their fields: each handler says what
 * becomes of a field (MergeFieldHandler.getAction); a field to update takes the value its source
 * gives (a record-driven field), or the merged value of the region that resolves it (a merge
 * field, with its \b and \f texts). Nested regions are told of their boundaries as the walk meets
 * them (NestedRegions); the handlers are told when a copy has been walked (event 1).
 */
class MergeWalker {
    private final ArrayList<MergeFieldHandler> handlers = new ArrayList<MergeFieldHandler>();
    private final ArrayList<MergeFieldSource> sources = new ArrayList<MergeFieldSource>();

    List<MergeFieldHandler> getFieldHandlers() {
        return this.handlers;
    }

    List<MergeFieldSource> getFieldSources() {
        return this.sources;
    }

    void walk(ArrayList<?> nodes) throws Exception {
        // All fields are gathered before any update, so the updating loop runs over a fixed list.
        ArrayList<ContentBlock> fields = new ArrayList<ContentBlock>();
        for (Object node : nodes) {
            if (node instanceof FieldBegin) {
                fields.add(((FieldBegin) node).getField());
            } else if (node instanceof NodeList2) {
                // Every node listed under type 22 is cast to FieldBegin, so that type must select
                // field starts only.
                for (Object start : ((NodeList2) node).listNodes(22, true).toList()) {
                    fields.add(((FieldBegin) start).getField());
                }
            }
        }
        ArrayList<ContentBlock> conditions = new ArrayList<ContentBlock>();
        for (ContentBlock field : fields) {
            // Nested regions see each field once, in document order, before any handler decides on
            // it.
            NestedRegions.track(field);
            // Loops over a copy, so a handler may add or remove handlers without a
            // ConcurrentModificationException.
            for (MergeFieldHandler handler : new ArrayList<MergeFieldHandler>(this.handlers)) {
                ElementAction action = handler.getAction(field, true);
                // Only strategy 0 reaches the sources; a conditional field that no source filled
                // waits for the second pass.
                if (action.getStrategy() == 0 && !apply(action.getElement()) && field instanceof ConditionalField) {
                    conditions.add(field);
                }
                // Called for every handler and field, whether or not the field was updated.
                handler.onFieldDone(field);
            }
        }
        // An IF that no source merges is updated once the fields in its code have their merged values.
        for (ContentBlock field : conditions) {
            field.update();
        }
        // Again a copy, for the same reason as above.
        for (MergeFieldHandler handler : new ArrayList<MergeFieldHandler>(this.handlers)) {
            handler.onEvent(1);
        }
    }

    /** Gives the field the value of the first source that has one; false when no source has. */
    private boolean apply(ContentBlock element) throws Exception {
        // Sources are asked in list order; the first value or the first region context ends the
        // search.
        for (MergeFieldSource source : this.sources) {
            Value value = source.getFieldValue(element);
            if (value != null) {
                // NEXTIF's value is the test that moves the merge on (ConditionalField gives it
                // to the merge only): like NEXT, the field shows nothing.
                element.setResultText(element instanceof ConditionalField ? "" : value.asString());
                return true;
            }
            Object context = source.getFieldContext(element);
            // A region context returns true even when buildFieldResult fails; later sources are
            // not asked and the result stays as it was.
            if (context instanceof MailMergeRegion && element instanceof MergeField) {
                MergeField field = (MergeField) element;
                MergeFieldEvent[] event = new MergeFieldEvent[1];
                if (((MailMergeRegion) context).buildFieldResult(field, event)) {
                    Object merged = event[0].getValue();
                    String text = merged == null ? "" : merged.toString();
                    // Empty text skips both formatting and \b/\f, so a field without a value shows
                    // nothing at all.
                    if (!text.isEmpty()) {
                        // The field's own switches format the value (\# for a number, \* case).
                        text = ValueResult.format(field, merged instanceof Number
                                ? new Fragment(((Number) merged).doubleValue()) : new TextSource(text));
                        String before = field.getFirstSwitch();
                        String after = field.getSecondSwitch();
                        // A missing switch adds nothing: value "5" with \b "Qty " gives "Qty 5".
                        text = (before != null ? before : "") + text + (after != null ? after : "");
                    }
                    element.setResultText(text);
                }
                return true;
            }
        }
        return false;
    }

    void dispose() {
        // After this, a walk updates no field and notifies no handler.
        this.handlers.clear();
        this.sources.clear();
    }
}

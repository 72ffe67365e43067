package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The RTF reader's open states, innermost last.
 */
class StateStack {
    private final ArrayList<SettingsSource> states = new ArrayList<>();

    /**
     * The bottom state is the document's own group, ended by its closing brace.
     */
    StateStack(ControlToken keyword, ControlHandler handler) {
        // The third argument marks a state with a handler of its own. It is true here, false for a
        // plain group, and for a keyword true only when the child handler differs from the
        // enclosing one.
        states.add(new SettingsSource(keyword, handler, true));
    }

    int depth() {
        return states.size();
    }

    SettingsSource getCurrent() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /** The paragraph formatting scope of the current state. */
    ParseScope current() {
        // Only valid while a state is open.
        return getCurrent().getScope();
    }

    SettingsSource getParent() {
        return states.size() < 2 ? null : states.get(states.size() - 2);
    }

    /**
     * A plain group (null) keeps the keyword and handler of the enclosing state. A keyword asks the
     * enclosing handler for the handler of its state; that may be null (the reader pops it again)
     * or the enclosing handler itself.
     */
    void push(ControlToken keyword) throws Exception {
        final SettingsSource parent = getCurrent();
        final SettingsSource state;
        if (keyword == null) {
            state = new SettingsSource(parent.getKeyword(), parent.getHandler(), false);
        }
        else {
            // With no enclosing handler, the new state gets none either.
            final ControlHandler handler = parent.getHandler() == null ? null : parent.getHandler().createChild(keyword);
            state = new SettingsSource(keyword, handler, handler != parent.getHandler());
        }
        // The enclosing state's settings are taken over before the state goes on top.
        state.inherit(parent);
        states.add(state);
    }

    /**
     * At least one state must be open.
     */
    SettingsSource pop() {
        return states.remove(states.size() - 1);
    }
}

package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The events an editor has queued (sender and event), delivered in order by fire. An event fired
 * while the list is delivering is kept for the next round.
 */
class ListenerList {

    private ArrayList<Object> senders = new ArrayList<>();

    private ArrayList<VisitContext> events = new ArrayList<>();

    void register(Object sender, VisitContext event) {
        senders.add(sender);
        events.add(event);
    }

    boolean isFinished() {
        return events.isEmpty();
    }

    /**
     * Delivers the queued events to their targets. The editor calls it again while events keep
     * arriving (its listen flag), so the flag needs nothing here.
     */
    void fire(boolean listen) throws Exception {
        // Both queues are swapped out before delivery. An event a handler registers goes into the
        // fresh lists and waits for the next fire instead of extending this loop.
        ArrayList<Object> s = senders;
        ArrayList<VisitContext> e = events;
        senders = new ArrayList<>();
        events = new ArrayList<>();
        for (int i = 0; i < e.size(); i++) {
            Object target = e.get(i).getTarget();
            // Events whose target is not an Element4 are dropped. Senders and events stay paired
            // by index.
            if (target instanceof Element4) {
                ((Element4) target).handleEvent(s.get(i), e.get(i));
            }
        }
    }
}

// Stand-in for the maker's event-code table: codes of the events the position map creator logs
package com.amazon.events;

public enum EventCode {
    KCF_POSMAP_CREATOR_DEBUG_GRACEFUL_CAUSE_OF_ERROR
}

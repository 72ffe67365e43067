// Stand-in for the maker's diagnostics library: codes of the debug messages the position map
// creator logs
package com.amazon.diagnostics;

public enum LogCode {
    KCF_POSMAP_CREATOR_DEBUG_GENERAL,
    KCF_POSMAP_CREATOR_DEBUG_ACCURACY,
    KCF_POSMAP_CREATOR_DEBUG_GRACEFUL_CAUSE_OF_ERROR
}

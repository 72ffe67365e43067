package com.calnodor.layout;

/** A part read for a chart (ChartReader.readChart): it knows the relationship id it was reached by. */
interface ChartPart {
    /** The id of the relationship the part was opened by, in the part that referred to it. */
    String getRelId();
}

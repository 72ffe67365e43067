package com.calnodor.layout;

/** The paragraph runs of a story: their PAPX (PropertyRecord). */
class PropRuns extends PositionRuns<PropertyRecord> {
}

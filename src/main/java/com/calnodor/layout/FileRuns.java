package com.calnodor.layout;

/** The character runs of a story: their CHPX (RunMark). */
class FileRuns extends PositionRuns<RunMark> {
}

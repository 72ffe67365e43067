package com.calnodor.layout;

/** Told by a Cursor of each successful step, with the kind of step taken. */
interface CursorMoveListener {
    /**
     * Called only after a step succeeds; action names the kind of step.
     */
    void onMove(int action);
}

package com.calnodor.layout;

/** A switch in the save settings that turns a feature on; ShapeUtils converts DrawingML shapes into legacy shapes only when it is on. */
class FeatureSwitch {
    /**
     * Off until setOn is called.
     */
    private boolean on;

    boolean isOn() {
        return on;
    }

    void setOn(boolean on) {
        this.on = on;
    }
}

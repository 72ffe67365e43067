package com.calnodor.layout;

/** The part of an ActiveX control (shape type 201): its native data is the control's storage. */
class ControlPart extends EmbeddedPart {
    ControlPart(OleData data) {
        super(data);
    }
}

package com.calnodor.layout;

import app.stream.StorageNode;

/** Makes the OLE object a binary document stores for an ActiveX control: the control's storage, with the class id of its ProgId when the storage has none. */
final class ControlConverter {
    private ControlConverter() {
    }

    static OleObject toOleObject(String progId, ControlPart part, StorageNode storage) {
        OleObject object = new OleObject(0, storage);
        if (app.stream.GuidValue.EMPTY.equals(object.getClassId())) {
            object.setClassId(ProgIdRegistry.getClassId(progId));
        }
        return object;
    }
}

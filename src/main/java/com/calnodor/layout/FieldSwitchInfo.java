package com.calnodor.layout;

/** What a field type says about its switches, so that its field code can be read. */
interface FieldSwitchInfo {
    /** 0 for a switch the field does not know, 1 for a switch without a value, 2 for one with a value. */
    int getSwitchType(String switchName);

    int getNumericDefault(int switchNameId);
}

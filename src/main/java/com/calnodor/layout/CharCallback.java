package com.calnodor.layout;

/** Applies the matching conditional formats of a table style: their paragraph attributes (CharProperties). */
class CharCallback extends TableRuleCallback {
    @Override
    AttributeBag select(CellRule rule) {
        // Each matching rule contributes only its paragraph attributes here.
        return rule.getCharProperties();
    }
}

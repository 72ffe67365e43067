package com.calnodor.layout;

/** Applies the matching conditional formats of a table style: their cell attributes. */
class RowStyleCallback extends TableRuleCallback {
    @Override
    AttributeBag select(CellRule rule) {
        return rule.getCellProperties();
    }
}

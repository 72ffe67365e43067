package com.calnodor.layout;

/** Applies the matching conditional formats of a table style: their row and table attributes (a row's Config). */
class ConfigCallback extends TableRuleCallback {
    @Override
    AttributeBag select(CellRule rule) {
        // Takes only the rule's row properties.
        return rule.getRowProperties();
    }
}

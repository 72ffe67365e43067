package com.calnodor.layout;

/** Applies the matching conditional formats of a table style: their run attributes (ParagraphProperties). */
class ParagraphCallback extends TableRuleCallback {
    @Override
    AttributeBag select(CellRule rule) {
        // Only the paragraph-property set of each matching rule is applied here.
        return rule.getParagraphProperties();
    }
}

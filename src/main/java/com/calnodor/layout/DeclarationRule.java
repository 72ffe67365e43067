package com.calnodor.layout;

/** @namespace: an optional prefix (null for the default namespace) and the namespace URI. */
class DeclarationRule extends CssRule {
    private final CssKeyword name;
    private final Style value;

    DeclarationRule(CssKeyword name, Style value) {
        this.name = name;
        this.value = value;
    }

    CssKeyword getName() {
        return name;
    }

    Style getValue() {
        return value;
    }

    @Override
    int getType() {
        // Every DeclarationRule reports rule kind 2, whatever its name and value.
        return 2;
    }
}

/*
 * Reports a name with no binding where it is used, keeping the identifier's text so describe can
 * quote it and callers can read it through getSymbol.
 */
package com.amazon.ionize;

public final class UnboundIdentifierError extends BindingError {
    private final String symbol;

    UnboundIdentifierError(final Identifier identifier) {
        super(null, "", identifier);
        symbol = identifier.getText();
    }

    @Override
    String describe() {
        return "unbound identifier. " +
               "The symbol " + com.amazon.y.h.e_2.f(symbol) + " " +
               "has no binding where it's used, so check for " +
               "correct spelling and imports.";
    }

    public String getSymbol() {
        return symbol;
    }
}

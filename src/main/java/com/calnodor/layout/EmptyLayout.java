package com.calnodor.layout;

/**
 * The empty value (type 0): what a field gives that has no result, such as NEXT in a mail merge or
 * a combination of children that holds no size. Reads as empty text.
 */
final class EmptyLayout extends Value {
    /**
     * The only instance; the private constructor keeps any other empty value from being made.
     */
    static final EmptyLayout INSTANCE = new EmptyLayout();

    private EmptyLayout() {
    }

    @Override
    int getType() {
        return 0;
    }

    @Override
    String asString() {
        return "";
    }
}

package com.calnodor.layout;

/**
 * One layout event: the element it is for, its type (1 reset, 2 version change, 3 reflow, 4 one
 * floater, 5 several floaters), the version or settings it carries, and its arguments.
 */
class VisitContext {

    private final Object target;

    /**
     * One of the five codes the class comment lists; the constructor does not check the range.
     */
    private final int type;

    private final Object version;

    /**
     * The array is kept, not copied, so later changes to the caller's array show through getArgs.
     */
    private final Object[] args;

    VisitContext(Object target, int type, Object version, Object[] args) {
        this.target = target;
        this.type = type;
        this.version = version;
        this.args = args;
    }

    Object getTarget() {
        return target;
    }

    int getType() {
        return type;
    }

    Object getVersion() {
        return version;
    }

    Object[] getArgs() {
        return args;
    }
}

package com.calnodor.layout;

/**
 * The properties of a math object with no kind of its own: a box (type 5, m:box) or a group
 * character (type 15, m:groupChr, its character 15280 and position 15290).
 */
class MathObjectEffect extends BaseEffect {
    /**
     * 5 or 15, as MathReader.createEffect passes; getType reports it back.
     */
    private final int type;

    MathObjectEffect(int type) {
        this.type = type;
    }

    @Override
    int getType() {
        return type;
    }
}

package com.calnodor.layout;

/** A check box form field drawn as a box (size in points) that is checked or not. */
class RadioField extends FormFieldNode {
    private final float size;
    private final boolean checked;

    /**
     * Size is the box's side in points. Both values are fixed when the field is made.
     */
    RadioField(Part node, float size, boolean checked) {
        super(node);
        this.size = size;
        this.checked = checked;
    }

    float getSize() {
        return size;
    }

    boolean isChecked() {
        return checked;
    }

    @Override
    void accept(Renderer renderer) throws Exception {
        // Drawing is left to the renderer's renderRadio.
        renderer.renderRadio(this);
    }
}

package common;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class NumberText extends app.stream.NumberText {
    protected NumberText() {
    }
}

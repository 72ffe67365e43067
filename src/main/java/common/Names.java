package common;

/** XML names (see app.stream.Names) under the name its callers use. */
public class Names extends app.stream.Names {
    protected Names() {
    }
}

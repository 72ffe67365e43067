package common;

/** The list helpers (see app.stream.Lists) under the name its callers use. */
public class NameList extends app.stream.Lists {
    protected NameList() {
    }
}

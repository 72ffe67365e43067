package app.stream;

/** The list helpers (see Lists) under the name its callers use. */
public class ListHelper extends app.stream.Lists {
    /**
     * Protected so the class can be subclassed; its helpers are static.
     */
    protected ListHelper() {
    }
}

package com.calnodor.layout;

/** The entry copy of a hyperlinked table of contents (\h): hyperlink fields of the source text are not copied in. */
class LinkedPageSource extends PageSource {
    LinkedPageSource(int styleIdentifier, LayoutOptions options) {
        super(styleIdentifier, options);
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        // Returning null leaves the node out of the copy; every other node goes through
        // PageSource's transform.
        if (copy instanceof BoxElement && ((BoxElement) copy).getFieldType() == 88) {
            return null;
        }
        return super.transform(source, copy, deep, context);
    }
}

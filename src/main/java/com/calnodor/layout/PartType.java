package com.calnodor.layout;

/**
 * The type of a part that another part relates to, as the relationship type of the package. The
 * kinds are those of a chart part's related parts: 22 its colour style, 23 its chart style.
 */
final class PartType {
    final String relationshipType;
    /** Whether the source part must have the related part (XmlReader.resolvePart throws when not). */
    final boolean required;

    private PartType(String relationshipType, boolean required) {
        this.relationshipType = relationshipType;
        this.required = required;
    }

    /**
     * required is passed through unchanged. Each call makes a new instance, so compare fields, not
     * references.
     */
    static PartType of(int kind, boolean required) {
        switch (kind) {
            case 22:
                return new PartType("http://schemas.microsoft.com/office/2011/relationships/chartColorStyle", required);
            case 23:
                return new PartType("http://schemas.microsoft.com/office/2011/relationships/chartStyle", required);
            default:
                // Any kind other than 22 or 23 throws, e.g. of(24, true).
                throw new IllegalArgumentException("Unknown part type " + kind + ".");
        }
    }
}

package com.calnodor.layout;

/** An ODF line-end marker style (draw:marker): its name, display name, view box and path. */
class MarkerStyle {
    /**
     * All four values are kept as the text read, unparsed. Each is null until set.
     */
    private String name;
    private String displayName;
    private String primaryValue;
    private String secondaryValue;

    String getName() { return name; }
    void setName(String value) { name = value; }
    String getDisplayName() { return displayName; }
    void setDisplayName(String value) { displayName = value; }
    /** The marker's svg:viewBox. */
    String getPrimaryValue() { return primaryValue; }
    void setPrimaryValue(String value) { primaryValue = value; }
    /** The marker's svg:d path. */
    String getSecondaryValue() { return secondaryValue; }
    void setSecondaryValue(String value) { secondaryValue = value; }
}

package com.calnodor.layout;

/**
 * Builds the code of a HYPERLINK field: the address, then \l with the location inside the target
 * (a bookmark), \o with the screen tip and \t with the target frame. Empty parts are left out.
 */
class FieldCodeBuilder {
    private String address = "";
    private String subAddress = "";
    private String tooltip = "";
    private String target = "";

    void setAddress(String address) {
        // Every setter turns null into "", so toString never meets null.
        this.address = address != null ? address : "";
    }

    void setSubAddress(String subAddress) {
        this.subAddress = subAddress != null ? subAddress : "";
    }

    void setTooltip(String tooltip) {
        this.tooltip = tooltip != null ? tooltip : "";
    }

    void setTarget(String target) {
        this.target = target != null ? target : "";
    }

    private static void appendQuoted(StringBuilder sb, String value) {
        // Inner double quotes are escaped with a backslash, so a value cannot close its quotes
        // early.
        sb.append(" \"").append(value.replace("\"", "\\\"")).append('"');
    }

    @Override
    public String toString() {
        // For address "a.htm" and tooltip "Hi" this gives ` HYPERLINK "a.htm" \o "Hi" `; with
        // every part empty, just " HYPERLINK ".
        StringBuilder sb = new StringBuilder(" HYPERLINK");
        if (this.address.length() > 0) {
            appendQuoted(sb, this.address);
        }
        if (this.subAddress.length() > 0) {
            sb.append(" \\l");
            appendQuoted(sb, this.subAddress);
        }
        if (this.tooltip.length() > 0) {
            sb.append(" \\o");
            appendQuoted(sb, this.tooltip);
        }
        if (this.target.length() > 0) {
            sb.append(" \\t");
            appendQuoted(sb, this.target);
        }
        return sb.append(' ').toString();
    }
}

package com.calnodor.layout;

/**
 * A HYPERLINK field (type 88): HYPERLINK "address" [\l "location"] [switches]
 * (FieldNode2.getBookmarkName links it by its target as is).
 */
class TextField extends ContentBlock {
    /** The link target: the address, else '#' and the \l location, else "". */
    String getName() throws Exception {
        String address = getFieldCodeInfo().getArgument(0);
        // The address takes precedence over \l. Only a location gets the '#': \l "top" gives
        // "#top".
        if (address != null && !address.isEmpty()) {
            return address;
        }
        String location = getFieldCodeInfo().getSwitchValue("\\l");
        // With neither an address nor a location, the target is "".
        return location == null || location.isEmpty() ? "" : "#" + location;
    }
}

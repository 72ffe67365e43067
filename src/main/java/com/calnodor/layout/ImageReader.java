package com.calnodor.layout;

/** Reads the image an ODF element links (xlink:href to a file of the package) into a shape. */
final class ImageReader {
    private ImageReader() {
    }

    /**
     * Walks the attributes of the current element (elementName, without prefix): the linked
     * package file becomes the shape's image; the image's placement attributes are not kept.
     */
    static void readImage(ParseContext2 context, AutoShape shape, String elementName) throws Exception {
        StyleElementReader reader = context.getReader();
        // Only the current element's attributes are visited.
        while (reader.moveToNextAttribute()) {
            String name = reader.getLocalName();
            // Only href is read. Type, show and actuate pass silently, and any other attribute is
            // reported as a lost feature.
            if ("href".equals(name)) {
                byte[] data = context.readPart(reader.getValue());
                // A link to a part that gives no data leaves the shape's image as it was.
                if (data != null) {
                    shape.getGeometry().setImage(data);
                }
            } else if (!"type".equals(name) && !"show".equals(name) && !"actuate".equals(name)) {
                // xlink:type/show/actuate only say how the link is embedded.
                context.warnFeatureLost(256, false, "style:" + elementName);
            }
        }
    }
}

package com.calnodor.layout;

/**
 * Applies a new page setup (the section's ShadowStyle) to a sheet: the columns laid out with the
 * old setup are marked for layout again.
 */
final class SheetSetup {
    private SheetSetup() {
    }

    static void apply(Sheet sheet, ShadowStyle setup) throws Exception {
        // The check is identity: an equal but distinct setup object still marks every column.
        if (setup == sheet.getShadowStyle()) {
            return;
        }
        // The column chain runs from the first node along nextSibling (Attributes.linkAround).
        for (Part part = sheet.getFirstNode(); part != null; part = part.nextSibling) {
            // Every part from the first node through the last node is marked.
            part.markDirty(3);
            // The last node is included. Without this check the walk would go on along nextSibling
            // past the sheet's last column.
            if (part == sheet.getLastNode()) {
                break;
            }
        }
    }
}

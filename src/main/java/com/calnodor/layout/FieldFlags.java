package com.calnodor.layout;

/**
 * The special-character flags of a DOC run (CHP, MS-DOC 2.6.1) that the DOC text walk
 * (SectionProcessor) acts on: a special character run (sprmCFSpec: field marks, pictures, note and
 * comment references, drawn objects, symbols), an OLE object (sprmCFOle2: hasType), data in the
 * Data stream (sprmCFData: nested, a form field's data), an embedded object (sprmCFObj: hasValue;
 * with hasType a field separator's OLE object), the object's location or id
 * (sprmCPicLocation / sprmCObjLocation) and a symbol (sprmCSymbol: font and character).
 */
class FieldFlags {
    boolean flagged;
    boolean hasType;
    boolean hasValue;
    boolean nested;
    int typeCode;
    /** The symbol's font name, or null. */
    String text;
    char specialChar;

    /** Reads the flags from a CHPX's sprms; fonts names the symbol's font by index (null: unknown). */
    static FieldFlags read(byte[] grpprl, java.util.List<String> fonts) throws Exception {
        FieldFlags flags = new FieldFlags();
        // With no sprms, every flag is false and every value 0.
        if (grpprl == null) {
            return flags;
        }
        Sprms.each(grpprl, 0, (op, d, at, size) -> {
            switch (op) {
                case 0x0855:
                    // Any nonzero operand byte sets a flag; a later sprm with the same op
                    // overrides an earlier one.
                    flags.flagged = Sprms.u8(d, at) != 0;
                    break;
                case 0x080A:
                    flags.hasType = Sprms.u8(d, at) != 0;
                    break;
                case 0x0806:
                    flags.nested = Sprms.u8(d, at) != 0;
                    break;
                case 0x0856:
                    flags.hasValue = Sprms.u8(d, at) != 0;
                    break;
                case 0x6A03:
                // Both location sprms fill typeCode; the last one read wins.
                case 0x680E:
                    flags.typeCode = Fib.i32(d, at);
                    break;
                case 0x6A09: {
                    int font = Fib.u16(d, at);
                    flags.specialChar = (char) Fib.u16(d, at + 2);
                    // A font index outside the list leaves text null, but specialChar is still
                    // set.
                    flags.text = fonts != null && font < fonts.size() ? fonts.get(font) : null;
                    break;
                }
                default:
                    break;
            }
        });
        return flags;
    }
}

/*
 * Maps ProgId strings to class id strings through a static table that is filled once, when the
 * class loads. It turns a string it finds into a GuidValue; an unknown or null ProgId gives
 * GuidValue.EMPTY.
 */
package com.calnodor.layout;

import app.stream.GuidValue;
import java.util.HashMap;

/** The class ids (CLSID) of the common OLE ProgIds; EMPTY for a ProgId not in the table. */
final class ProgIdRegistry {
    /**
     * Only the static block writes to this map; lookups only read it.
     */
    private static final HashMap<String, String> CLASS_IDS = new HashMap<>();

    static {
        CLASS_IDS.put("Word.Document.8", "00020906-0000-0000-C000-000000000046");
        CLASS_IDS.put("Word.Document.6", "00020900-0000-0000-C000-000000000046");
        CLASS_IDS.put("Word.Picture.8", "00020907-0000-0000-C000-000000000046");
        CLASS_IDS.put("Excel.Sheet.8", "00020820-0000-0000-C000-000000000046");
        CLASS_IDS.put("Excel.Sheet.5", "00020810-0000-0000-C000-000000000046");
        CLASS_IDS.put("Excel.Chart.8", "00020821-0000-0000-C000-000000000046");
        CLASS_IDS.put("Excel.Chart.5", "00020811-0000-0000-C000-000000000046");
        CLASS_IDS.put("PowerPoint.Show.8", "64818D10-4F9B-11CF-86EA-00AA00B929E8");
        CLASS_IDS.put("PowerPoint.Slide.8", "64818D11-4F9B-11CF-86EA-00AA00B929E8");
        CLASS_IDS.put("Equation.3", "0002CE02-0000-0000-C000-000000000046");
        CLASS_IDS.put("Package", "0003000C-0000-0000-C000-000000000046");
        CLASS_IDS.put("Paint.Picture", "0003000A-0000-0000-C000-000000000046");
        CLASS_IDS.put("MSGraph.Chart.8", "00020803-0000-0000-C000-000000000046");
    }

    /**
     * There are no instances, because the lookup is static.
     */
    private ProgIdRegistry() {
    }

    static GuidValue getClassId(String progId) {
        // The lookup is exact and case-sensitive, so "package" finds nothing where "Package" does.
        String id = progId != null ? CLASS_IDS.get(progId) : null;
        // Only strings from the table are parsed, so an unknown ProgId such as "Foo.Bar" returns
        // EMPTY without any parsing.
        return id != null ? GuidValue.parse(id) : GuidValue.EMPTY;
    }
}

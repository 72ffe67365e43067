package com.calnodor.layout;

/**
 * The identity of an embedded OLE object in the package: the name of its storage (ObjectID,
 * "_" and a number) and the content type its part gets from its program id.
 */
class OleObjectInfo {
    private final String objectId;

    OleObjectInfo(String objectId) {
        this.objectId = objectId;
    }

    String getObjectId() {
        return objectId;
    }

    /** The content type of an embedded object of the program: an OOXML package for the Office 2007 programs, else an OLE object. */
    String getContentType(String progId) {
        // A null program id is treated as empty, so it gets the generic OLE object type.
        String id = progId == null ? "" : progId;
        // These are prefix tests, so an id with a further suffix still matches. No macro-enabled
        // id starts with a plain one, so the order of the checks doesn't matter.
        if (id.startsWith("Excel.Sheet.12")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        if (id.startsWith("Excel.SheetMacroEnabled.12")) {
            return "application/vnd.ms-excel.sheet.macroEnabled.12";
        }
        if (id.startsWith("Word.Document.12")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        if (id.startsWith("Word.DocumentMacroEnabled.12")) {
            return "application/vnd.ms-word.document.macroEnabled.12";
        }
        if (id.startsWith("PowerPoint.Show.12")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
        if (id.startsWith("PowerPoint.ShowMacroEnabled.12")) {
            return "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
        }
        // Every other program, older versions included, gets the generic embedded object type.
        return "application/vnd.openxmlformats-officedocument.oleObject";
    }
}

package com.calnodor.layout;

/** The code of an INCLUDEPICTURE field: the path of the picture file (first argument). */
final class PictureFieldArgs {
    private final String path;

    private PictureFieldArgs(String path) {
        this.path = path;
    }

    static PictureFieldArgs parse(String fieldCode) {
        // A null code is read as an empty one.
        FieldCodeInfo code = new FieldCodeInfo(null, fieldCode == null ? "" : fieldCode, null);
        // Doubled backslashes become single: a field path C:\\pics\\a.png becomes C:\pics\a.png.
        return new PictureFieldArgs(code.getText(0, true, true).replace("\\\\", "\\"));
    }

    String getPath() {
        return this.path;
    }
}

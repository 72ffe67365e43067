package com.calnodor.layout;

import app.stream.StorageNode;
import java.nio.charset.StandardCharsets;

/** What an ActiveX control's storage tells about it: its name (the \u0003OCXNAME stream, UTF-16, NUL-ended). */
final class ActiveXControlInfo {
    private final String name;

    private ActiveXControlInfo(String name) {
        this.name = name;
    }

    static ActiveXControlInfo read(StorageNode storage) throws Exception {
        byte[] data = null;
        try {
            data = storage.getStream("\u0003OCXNAME");
        } catch (Exception e) {
            // A control without the stream has no name of its own.
        }
        if (data == null) {
            return new ActiveXControlInfo("");
        }
        String text = new String(data, StandardCharsets.UTF_16LE);
        int end = text.indexOf('\0');
        return new ActiveXControlInfo(end >= 0 ? text.substring(0, end) : text);
    }

    String getName() {
        return name;
    }
}

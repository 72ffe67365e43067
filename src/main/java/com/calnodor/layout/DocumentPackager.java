package com.calnodor.layout;

import java.util.Comparator;
import java.util.Map;

class DocumentPackager {
    private app.stream.ByteAccumulator builder = new app.stream.ByteAccumulator();

    DocumentPackager(app.stream.StorageNode storage) throws Exception {
        readStorage(storage);
        builder.finish();
    }

    private void readStorage(app.stream.StorageNode storage) throws Exception {
        writeBytes(storage.getClassId().toByteArray());
        app.stream.SortedTable documents = new app.stream.SortedTable(new EntryNameComparator());
        app.stream.SortedTable storages = new app.stream.SortedTable(new EntryNameComparator());

        for (Map.Entry entry : storage) {
            String name = entry.getKey().toString();
            Object value = entry.getValue();
            if (entry.getValue() instanceof app.stream.Stream) {
                if ("_signatures".equals(name) || "\tDRMContent".equals(name)) {
                    continue;
                }
                documents.put(name, value);
            } else if (entry.getValue() instanceof app.stream.StorageNode) {
                if ("\u0006DataSpaces".equals(name) || "\u0005Bagaaqy23kudbhchAaq5u2chNd".equals(name)) {
                    continue;
                }
                storages.put(name, value);
            } else {
                throw new IllegalStateException("Unknown object in memory storage.");
            }
        }

        for (Map.Entry entry : documents) {
            writeEntry((String) entry.getKey());
            app.stream.MemoryStream value = (app.stream.MemoryStream) entry.getValue();
            writeBytesLength(value.getBuffer(), (int) value.getLength());
        }

        for (Map.Entry entry : storages) {
            writeEntry((String) entry.getKey());
            readStorage((app.stream.StorageNode) entry.getValue());
        }
    }

    private void writeBytes(byte[] bytes) {
        writeBytesLength(bytes, bytes.length);
    }

    private void writeBytesLength(byte[] bytes, int length) {
        builder.append(bytes, length);
    }

    private void writeEntry(String name) {
        writeBytes(app.stream.TextEncoding.getDefault().getBytes(name));
    }

    private static String sanitizeName(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == '_') {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    byte[] toBytes() {
        return builder.toArray();
    }

    // Orders entries by their names with everything except letters, digits and '_' removed.
    private class EntryNameComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return app.stream.StringHelper.compare(DocumentPackager.sanitizeName((String) first), DocumentPackager.sanitizeName((String) second));
        }
    }
}

// Stand-in for the book SDK (native code over SQLite in the original): the index of an Ion
// dictionary opened through the symbol catalog. The dictionary is the Ion text file the dictionary
// was opened from; its structs map keys to a value or a list of values. A key and value pair is in
// the index when a struct of the file holds the value under the key.
package com.amazon.kaf.model;

public class DictionaryIndex extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public DictionaryIndex() {
    }
    public boolean contains(String key, String value, com.amazon.kaf.model.PropertySymbol property) throws com.amazon.kaf.error.KafException {
        java.io.File file = new java.io.File(String.valueOf(kafGet("arg0")));
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.util.Iterator<com.amazon.y.J> values = com.amazon.y.IonTextSystem.get().a(in);
            while (values.hasNext()) {
                if (holds(values.next(), key, value)) {
                    return true;
                }
            }
            return false;
        } catch (java.io.IOException | RuntimeException e) {
            throw new com.amazon.kaf.error.KafException("Cannot read the dictionary " + file + ": " + e.getMessage());
        }
    }
    private static boolean holds(com.amazon.y.J v, String key, String value) {
        if (v instanceof com.amazon.y.C) {
            for (com.amazon.y.J field : (com.amazon.y.C) v) {
                if (key.equals(field.r()) && matches(field, value)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static boolean matches(com.amazon.y.J v, String value) {
        if (v instanceof com.amazon.y.s) {
            for (com.amazon.y.J item : (com.amazon.y.s) v) {
                if (matches(item, value)) {
                    return true;
                }
            }
            return false;
        }
        String text = v instanceof com.amazon.y.B ? ((com.amazon.y.B) v).a() : v instanceof com.amazon.y.D ? ((com.amazon.y.D) v).a() : null;
        return value.equals(text);
    }
}

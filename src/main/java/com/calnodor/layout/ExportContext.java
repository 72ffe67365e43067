package com.calnodor.layout;

import app.stream.OpcPackageWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;

/**
 * The state of one DOCX save shared by the writers of its parts: the save context, the package
 * being built, the relationship types, the images already stored (an image used twice is stored
 * once) and the running numbers of the parts of each relationship type (image1, image2...).
 */
class ExportContext {
    private final LineLayout layout;
    private final OpcPackageWriter partWriter = new OpcPackageWriter();
    private final RelationshipTypes relationshipTypes = new RelationshipTypes();
    private final Namespaces namespaces = new Namespaces();
    /**
     * The key is a digest of the bytes rather than the array itself, because arrays hash by
     * identity. Equal images from different arrays then find the same part.
     */
    private final HashMap<String, String> imageParts = new HashMap<String, String>();
    private final HashMap<String, Integer> partNumbers = new HashMap<String, Integer>();

    ExportContext(LineLayout layout) {
        this.layout = layout;
    }

    LineLayout getLayout() {
        return layout;
    }

    OpcPackageWriter getPartWriter() {
        return partWriter;
    }

    RelationshipTypes getRelationshipTypes() {
        return relationshipTypes;
    }

    Namespaces getNamespaces() {
        return namespaces;
    }

    /** The options of the document being saved. */
    DocumentOptions getOptions() {
        return layout.context.getOptions();
    }

    /** The name of the part that already holds these image bytes, or null. */
    String findImagePart(byte[] image) {
        return imageParts.get(key(image));
    }

    void registerImagePart(byte[] image, String partName) {
        imageParts.put(key(image), partName);
    }

    /** The next number (from 1) of a part related with the given type. */
    int nextPartNumber(String relationshipType) {
        Integer last = partNumbers.get(relationshipType);
        int next = last == null ? 1 : last + 1;
        partNumbers.put(relationshipType, next);
        return next;
    }

    private static String key(byte[] data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

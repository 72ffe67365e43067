/*
 * Reads the EncryptionInfo and EncryptedPackage streams from a compound file's root storage, then
 * decrypts the package by copying both into a new in-memory POI file system. decrypt reads both
 * streams, so isEncryptedPackage tells whether it can run.
 */
package com.calnodor.layout;

import app.stream.CompoundFile;
import app.stream.MemoryStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * An OOXML package stored encrypted in a compound file (streams EncryptionInfo and
 * EncryptedPackage, ECMA-376 standard or agile encryption); decrypted through Apache POI.
 */
class EncryptedPackage {
    private final byte[] encryptionInfo;
    private final byte[] encryptedPackage;

    EncryptedPackage(CompoundFile compoundFile) throws Exception {
        this.encryptionInfo = compoundFile.getRootStorage().getStream("EncryptionInfo");
        this.encryptedPackage = compoundFile.getRootStorage().getStream("EncryptedPackage");
    }

    boolean isEncryptedPackage() {
        return encryptionInfo != null && encryptedPackage != null;
    }

    /** The decrypted package; a missing or wrong password fails. */
    MemoryStream decrypt(String password) throws Exception {
        // The file system only gives POI's EncryptionInfo and Decryptor the stream layout they
        // read; closing it here is safe because the result is copied out first.
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.createDocument(new ByteArrayInputStream(encryptionInfo), "EncryptionInfo");
            fs.createDocument(new ByteArrayInputStream(encryptedPackage), "EncryptedPackage");
            EncryptionInfo info = new EncryptionInfo(fs);
            Decryptor decryptor = Decryptor.getInstance(info);
            // A null password falls back to POI's default password; a failed check throws before
            // any package data is read.
            if (!decryptor.verifyPassword(password != null ? password : Decryptor.DEFAULT_PASSWORD)) {
                throw new GeneralSecurityException("The document password is incorrect.");
            }
            // The whole decrypted package is read into memory, so the returned stream outlives the
            // closed file system.
            try (InputStream in = decryptor.getDataStream(fs)) {
                return new MemoryStream(in.readAllBytes());
            }
        }
    }
}

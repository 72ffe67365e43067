package com.calnodor.layout;

import app.stream.CompoundFile;
import app.stream.StorageSource;

/**
 * Loads a binary Word document (DOC) from its compound file: checks the file information block
 * of the WordDocument stream and hands the storage to the DOC reader (DocumentRenderer2).
 * Encrypted DOC files cannot be read: the reader has no decryption.
 */
class BinaryDocReader {
    private static final String MAIN_STREAM = "WordDocument";
    private final CompoundFile compoundFile;
    private final String password;
    private final Document2 document;
    private final ParseSettings settings;

    BinaryDocReader(CompoundFile compoundFile, String password, Document2 document, ParseSettings settings) {
        this.compoundFile = compoundFile;
        this.password = password;
        this.document = document;
        this.settings = settings;
    }

    void read() throws Exception {
        byte[] fib = compoundFile.getRootStorage().getStream(MAIN_STREAM);
        // wIdent 0xA5EC opens the file information block of every Word version since Word 6.
        if (fib == null || fib.length < 12 || (fib[0] & 0xFF) != 0xEC || (fib[1] & 0xFF) != 0xA5) {
            throw new UnsupportedFileFormatException("Unknown file format.");
        }
        // Bit 8 of the flags word at 0x0A is fEncrypted.
        if ((((fib[10] & 0xFF) | (fib[11] & 0xFF) << 8) & 0x0100) != 0) {
            throw new UnsupportedFileFormatException(password == null
                    ? "The document is encrypted and no password was given."
                    : "Encrypted DOC documents are not supported.");
        }
        new DocumentRenderer2(new StorageSource(compoundFile), MAIN_STREAM, document, settings).writeDocument();
    }
}

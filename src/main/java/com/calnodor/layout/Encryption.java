package com.calnodor.layout;

import common.ByteStreamWriter;
import common.CompoundDocument;

/**
 * Password encryption of a DOC file (RC4 CryptoAPI of the table and WordDocument streams). Not
 * available in this build: a save with a password fails rather than writing the file unprotected.
 */
class Encryption {
    void init(ByteStreamWriter tableWriter, String password) {
        throw new UnsupportedOperationException("Saving a password-protected DOC file is not supported.");
    }

    void apply(CompoundDocument document, String tableStreamName) {
        throw new UnsupportedOperationException("Saving a password-protected DOC file is not supported.");
    }
}

package com.calnodor.layout;

import common.ByteStreamWriter;
import common.CompoundDocument;
import java.io.ByteArrayOutputStream;
import org.apache.poi.poifs.crypt.ChunkedCipherOutputStream;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.EncryptionVerifier;
import org.apache.poi.poifs.crypt.Encryptor;

/**
 * Password encryption of a DOC file with RC4 (MS-DOC 2.2.6.2, through POI's binary RC4 encryptor):
 * init writes the RC4 encryption header (version 1.1, salt, encrypted verifier and its hash, 52
 * bytes = the FIB's lKey) at the start of the table stream; apply encrypts the WordDocument stream
 * after its 68-byte FIB base, the table stream after the header and the whole Data stream, each in
 * 512-byte blocks re-keyed from the stream start.
 */
class Encryption {
    private static final int FIB_BASE = 68;
    /**
     * 0x34 = 52 bytes, as init writes them: two 2-byte version fields, then a 16-byte salt, a
     * 16-byte encrypted verifier and a 16-byte encrypted hash.
     */
    private static final int HEADER_SIZE = 0x34;

    private EncryptionInfo info;

    void init(ByteStreamWriter tableWriter, String password) throws Exception {
        // init must run before apply, which reuses this info and the password it confirmed.
        info = new EncryptionInfo(EncryptionMode.binaryRC4);
        info.getEncryptor().confirmPassword(password);
        EncryptionVerifier verifier = info.getVerifier();
        tableWriter.writeShort((short) 1);
        tableWriter.writeShort((short) 1);
        tableWriter.writeBytes(verifier.getSalt());
        tableWriter.writeBytes(verifier.getEncryptedVerifier());
        tableWriter.writeBytes(verifier.getEncryptedVerifierHash());
    }

    void apply(CompoundDocument document, String tableStreamName) throws Exception {
        encrypt(document, "WordDocument", FIB_BASE);
        encrypt(document, tableStreamName, HEADER_SIZE);
        encrypt(document, "Data", 0);
    }

    private void encrypt(CompoundDocument document, String name, int plainLength) throws Exception {
        common.StorageStream stream = document.getRoot().getStream(name);
        if (stream == null) {
            // A stream that is not there, such as an absent Data stream, is skipped.
            return;
        }
        byte[] plain = stream.toArray();
        Encryptor encryptor = info.getEncryptor();
        // With 512-byte chunks, the RC4 key is rebuilt at each block boundary.
        encryptor.setChunkSize(512);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Block numbering starts at the stream's first byte, the plain prefix included.
        ChunkedCipherOutputStream cipher = encryptor.getDataStream(out, 0);
        // The plain prefix is capped at the stream length, so a stream shorter than its prefix
        // stays wholly plain.
        int plainPart = Math.min(plainLength, plain.length);
        if (plainPart > 0) {
            // These bytes stay clear but still advance the cipher position, so the bytes after
            // them are encrypted at their true offset.
            cipher.writePlain(plain, 0, plainPart);
        }
        cipher.write(plain, plainPart, plain.length - plainPart);
        cipher.close();
        // The encrypted bytes replace the stream under the same name.
        document.getRoot().addStream(name, out.toByteArray());
    }
}

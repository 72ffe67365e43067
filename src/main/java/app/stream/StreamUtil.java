/*
 * Helpers for encoded content and output streams. parseBytes and parseContentInfo read an
 * EncapsulatedContent from bytes and turn read errors and malformed content into ContentException.
 * extractCertificates turns a certificate store into a list of encodable objects, and buildStore
 * wraps such a list in an ItemStream set. chainStreams and teeStreams combine output streams into
 * nested tees, dropping null streams.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class StreamUtil {
    static EncapsulatedContent parseBytes(byte[] bytes) throws ContentException {
        return parseContentInfo(new EncodedInput(bytes));
    }

    static List extractCertificates(CertificateStore store) throws ContentException {
        ArrayList arrayList = new ArrayList();
        try {
            // Each match must be a CertificateHolder; a ClassCastException from any other type
            // becomes a ContentException.
            Iterator it = store.getMatches(null).iterator();
            while (it.hasNext()) {
                arrayList.add(((CertificateHolder) it.next()).toEncodable());
            }
            return arrayList;
        } catch (ClassCastException e) {
            throw new ContentException("error processing certs", e);
        }
    }

    static ObjectSet buildStore(List list) {
        ObjectVector vector = new ObjectVector();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            vector.add((EncodableElement) it.next());
        }
        // The set is an ItemStream, which TaggedSequence's public constructor treats as an
        // indefinite-length (constructed) set when it later encodes it.
        return new ItemStream(vector);
    }

    /**
     * I/O failures and malformed input get separate messages: an IOException gives the I/O
     * message, while a ClassCastException or IllegalArgumentException means the decoded object had
     * the wrong shape.
     */
    private static EncapsulatedContent parseContentInfo(EncodedInput input) throws ContentException {
        try {
            return EncapsulatedContent.getInstance(input.readObject());
        } catch (IOException e) {
            throw new ContentException("IOException reading content.", e);
        } catch (ClassCastException e) {
            throw new ContentException("Malformed content.", e);
        } catch (IllegalArgumentException e) {
            throw new ContentException("Malformed content.", e);
        }
    }

    /**
     * Folds left to right. With base B and sources S1 and S2, the result is tee(tee(B, S1), S2).
     * An empty collection returns outputStream unchanged, even when it is null.
     */
    static OutputStream chainStreams(Collection collection, OutputStream outputStream) {
        Iterator it = collection.iterator();
        OutputStream current = outputStream;
        while (it.hasNext()) {
            current = teeStreams(current, ((OutputSource) it.next()).getOutputStream());
        }
        return current;
    }

    static OutputStream nullSafeStream(OutputStream outputStream) {
        return outputStream == null ? new NullOutputStream() : outputStream;
    }

    /**
     * A null on either side is dropped. When both are null, the result is a NullOutputStream, so
     * callers always get a writable stream.
     */
    static OutputStream teeStreams(OutputStream first, OutputStream second) {
        if (first == null) {
            return nullSafeStream(second);
        }
        return second == null ? nullSafeStream(first) : new TeeOutputStream(first, second);
    }
}

/*
 * A structure made of a version, an identifier set, encapsulated content, optional certificate and
 * revocation sets tagged 0 and 1, and an entry set. It is either built from parts, with the
 * version computed by determineVersion, or parsed element by element from a Sequence.
 * toASN1Primitive writes the fields back in the same order. The two constructed flags record
 * whether each tagged set was indefinite-length, or an ItemStream, so re-encoding uses the
 * matching tagged form.
 */
package app.stream;

import java.util.Enumeration;

public class TaggedSequence extends EncodableObject {
    private static final IntegerValue VERSION_1 = new IntegerValue(1L);
    private static final IntegerValue VERSION_3 = new IntegerValue(3L);
    private static final IntegerValue VERSION_4 = new IntegerValue(4L);
    private static final IntegerValue VERSION_5 = new IntegerValue(5L);
    private IntegerValue version;
    private ObjectSet identifier;
    private EncapsulatedContent algorithm;
    private ObjectSet certs;
    private ObjectSet crls;
    private ObjectSet payload;
    /**
     * True selects IndefiniteTaggedObject when encoding the certificate set; false selects
     * DefiniteTaggedObject.
     */
    private boolean certsConstructed;
    private boolean crlsConstructed;

    /**
     * Returns an existing TaggedSequence as is, parses anything else non-null through
     * Sequence.getInstance, and returns null for null.
     */
    public static TaggedSequence getInstance(Object obj) {
        if (obj instanceof TaggedSequence) {
            return (TaggedSequence) obj;
        }
        if (obj != null) {
            return new TaggedSequence(Sequence.getInstance(obj));
        }
        return null;
    }

    public TaggedSequence(ObjectSet identifierSet, EncapsulatedContent content, ObjectSet certificates, ObjectSet revocations, ObjectSet entries) {
        // content must not be null and entries must not be null, since the version check may
        // enumerate the entries.
        this.version = determineVersion(content.getContentType(), certificates, revocations, entries);
        this.identifier = identifierSet;
        this.algorithm = content;
        this.certs = certificates;
        this.crls = revocations;
        this.payload = entries;
        this.crlsConstructed = revocations instanceof ItemStream;
        this.certsConstructed = certificates instanceof ItemStream;
    }

    // Chooses the version from the tagged certificate and revocation entries, the entry versions and the content type.
    private IntegerValue determineVersion(ObjectIdentifier contentType, ObjectSet certificates, ObjectSet revocations, ObjectSet entries) {
        boolean hasTag1 = false;
        boolean hasTag2 = false;
        boolean hasTag3 = false;
        if (certificates != null) {
            Enumeration elements = certificates.getObjects();
            while (elements.hasMoreElements()) {
                Object nextElement = elements.nextElement();
                if (nextElement instanceof TaggedObject) {
                    TaggedObject tagged = TaggedObject.getInstance(nextElement);
                    if (tagged.getTagNo() == 1) {
                        hasTag1 = true;
                    } else if (tagged.getTagNo() == 2) {
                        hasTag2 = true;
                    } else if (tagged.getTagNo() == 3) {
                        hasTag3 = true;
                    }
                }
            }
        }
        if (hasTag3) {
            return new IntegerValue(5L);
        }
        boolean hasTag5 = false;
        if (revocations != null) {
            Enumeration revocationElements = revocations.getObjects();
            while (revocationElements.hasMoreElements()) {
                if (revocationElements.nextElement() instanceof TaggedObject)
                    hasTag5 = true;
            }
        }
        if (hasTag5) {
            return VERSION_5;
        }
        if (hasTag2) {
            return VERSION_4;
        }
        if (hasTag1) {
            return VERSION_3;
        }
        // This checks each entry's version number, not a tag.
        if (hasTag3(entries)) {
            return VERSION_3;
        }
        return ContentTypes.DATA.equals(contentType) ? VERSION_1 : VERSION_3;
    }

    private boolean hasTag3(ObjectSet entries) {
        Enumeration elements = entries.getObjects();
        while (elements.hasMoreElements()) {
            // Each element is converted with SignerEntry.getInstance, and the scan stops at the
            // first entry whose version is 3.
            if (SignerEntry.getInstance(elements.nextElement()).getVersion().getValue().intValue() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects at least version, identifier and content, in that order. After those, tagged
     * elements 0 and 1 set the certificates and revocations, and any other tag throws
     * IllegalArgumentException. An untagged element becomes the payload, and a later untagged
     * element replaces an earlier one.
     */
    private TaggedSequence(Sequence sequence) {
        Enumeration elements = sequence.getObjects();
        this.version = IntegerValue.getInstance(elements.nextElement());
        this.identifier = (ObjectSet) elements.nextElement();
        this.algorithm = EncapsulatedContent.getInstance(elements.nextElement());
        while (elements.hasMoreElements()) {
            PrimitiveObject element = (PrimitiveObject) elements.nextElement();
            if (element instanceof TaggedObject) {
                TaggedObject tagged = (TaggedObject) element;
                switch (tagged.getTagNo()) {
                    case 0:
                        this.certsConstructed = tagged instanceof IndefiniteTaggedObject;
                        // false reads the tag as implicit, matching the false passed when
                        // encoding.
                        this.certs = ObjectSet.getInstance(tagged, false);
                        break;
                    case 1:
                        this.crlsConstructed= tagged instanceof IndefiniteTaggedObject;
                        this.crls = ObjectSet.getInstance(tagged, false);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
                }
            } else {
                this.payload = (ObjectSet) element;
            }
        }
    }

    public EncapsulatedContent getAlgorithm() {
        return this.algorithm;
    }

    public ObjectSet getPayload() {
        return this.payload;
    }

    /**
     * Writes version, identifier, content, the optional tagged sets, then the payload. The payload
     * is always appended, so it must be non-null when encoding.
     */
    @Override
    public PrimitiveObject toASN1Primitive() {
        ObjectVector vector = new ObjectVector();
        vector.add(this.version);
        vector.add(this.identifier);
        vector.add(this.algorithm);
        if (this.certs != null) {
            if(this.certsConstructed){
                vector.add(new IndefiniteTaggedObject(false, 0, this.certs));
            } else {
                vector.add(new DefiniteTaggedObject(false, 0, this.certs));
            }
        }
        if (this.crls != null) {
            if(this.crlsConstructed){
                vector.add(new IndefiniteTaggedObject(false, 1, this.crls));
            } else {
                vector.add(new DefiniteTaggedObject(false, 1, this.crls));
            }
        }
        vector.add(this.payload);
        return new DefiniteSequence(vector);
    }
}

package common;

/** A storage read from binary document data (OLE object data, signatures). */
public class PropertySet extends Storage {
}

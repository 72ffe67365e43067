package internal;

import app.stream.GuidValue;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named properties of an embedded control, in the order they were set. */
public class PropertyMap implements Iterable<Map.Entry> {
    private final Map<Object, Object> entries = new LinkedHashMap<>();
    /**
     * Starts as EMPTY rather than null.
     */
    private GuidValue classId = GuidValue.EMPTY;

    /** The class id of the control. */
    public GuidValue getClassId() {
        return classId;
    }

    public void setClassId(GuidValue classId) {
        this.classId = classId;
    }

    public void put(Object name, Object value) {
        // Setting a name again replaces its value but keeps its first position.
        entries.put(name, value);
    }

    public Object get(Object name) {
        return entries.get(name);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Iterator<Map.Entry> iterator() {
        // Iterates the live entries, so removing through the iterator removes the property.
        return (Iterator) entries.entrySet().iterator();
    }
}

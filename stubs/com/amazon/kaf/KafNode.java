// Stand-in for the book SDK (native code over SQLite in the original, not served anywhere): the
// common base of its objects. Every SDK object keeps its values in a KafData record; the several
// facades of one object (the callers name the same thing in several packages) share that record.
// Properties are filed by the name of their key, so that a value written through one view's key is
// found through another's. A book is saved by writing the records reachable from it into one file,
// and opened again from it; a file that holds no saved book does not open.
package com.amazon.kaf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class KafNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final AtomicLong IDS = new AtomicLong(1);

    /** The symbols of the book: name to id and back. */
    private static final KafSymbols SYMBOLS = new KafSymbols();

    /** The values of one SDK object. */
    public static final class KafData implements Serializable {
        private static final long serialVersionUID = 1L;
        final long id;
        final Map<String, Object> values = new LinkedHashMap<>();

        KafData(long id) {
            this.id = id;
        }
    }

    /**
     * The symbols of a book. A symbol's id is worked out from its name, so that a book saved by one
     * process is opened by another with the same ids, whatever that process named before.
     */
    public static final class KafSymbols implements Serializable {
        private static final long serialVersionUID = 1L;
        final List<String> names = new ArrayList<>();
        final Map<String, Long> ids = new LinkedHashMap<>();
        final Map<Long, String> byId = new java.util.HashMap<>();

        synchronized long id(String name) {
            Long id = ids.get(name);
            if (id == null) {
                long h = 0x811c9dc5L;
                for (int i = 0; i < name.length(); i++) {
                    h = ((h ^ name.charAt(i)) * 0x01000193L) & 0x7fffffffL;
                }
                id = Math.max(h, 1);
                while (byId.containsKey(id)) {
                    id++;
                }
                names.add(name);
                ids.put(name, id);
                byId.put(id, name);
            }
            return id;
        }

        synchronized String name(long id) {
            return byId.get(id);
        }

        synchronized long find(String name) {
            Long id = ids.get(name);
            return id == null ? -1 : id;
        }
    }

    protected KafData data;

    public KafNode() {
        data = new KafData(IDS.getAndIncrement());
    }

    /** Facades of one SDK object are equal: they share its record. */
    @Override
    public boolean equals(Object o) {
        return o instanceof KafNode && ((KafNode) o).data == data;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(data);
    }

    // ------------------------------------------------------------------ values

    protected long kafId() {
        return data.id;
    }

    /** One key for the singular and plural names of a value (Child and Children, Segment and Segments). */
    protected static String kafNorm(String key) {
        if (key.endsWith("ren") && key.length() > 4) {
            return key.substring(0, key.length() - 3);
        }
        if (key.endsWith("ies") && key.length() > 4) {
            return key.substring(0, key.length() - 3) + "y";
        }
        if (key.endsWith("s") && !key.endsWith("ss") && key.length() > 2) {
            return key.substring(0, key.length() - 1);
        }
        return key;
    }

    private static final java.util.regex.Pattern VALUE_KEYS = java.util.regex.Pattern.compile(
            "(String|Long|Int|Integer|Decimal|Double|Float|Number|Value|Text|Bool|Boolean|Symbol|SymbolId|Name|List|Map|Struct|Structure)(Value)?");

    /** The keys that read a value as a number: a symbol value gives its symbol id to them. */
    private static final java.util.regex.Pattern NUMBER_KEYS = java.util.regex.Pattern.compile(
            "(Long|Int|Integer|Number|SymbolId)(Value)?");

    protected Object kafGet(String key) {
        String k = kafNorm(key);
        Object v = data.values.get(k);
        if (v == null && VALUE_KEYS.matcher(k).matches()) {
            boolean symbolId = data.values.containsKey("SymbolId") && NUMBER_KEYS.matcher(k).matches();
            v = data.values.get(symbolId ? "SymbolId" : "arg0");
        }
        return v;
    }

    protected Object kafGet(String key, Object... keys) {
        Object m = data.values.get(kafNorm(key) + "{}");
        return m == null ? null : ((Map<?, ?>) m).get(kafKey(keys));
    }

    protected void kafSet(String key, Object value) {
        data.values.put(kafNorm(key), value);
    }

    protected void kafPut(String key, Object value, Object... keys) {
        kafMap(key).put(kafKey(keys), value);
    }

    protected Object kafRemove(String key, Object... keys) {
        if (keys.length == 0) {
            return data.values.remove(kafNorm(key));
        }
        Object removed = kafMap(key).remove(kafKey(keys));
        if (removed == null && keys.length == 1) {
            kafList(key).remove(keys[0]);
        }
        return removed;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> kafMap(String key) {
        return (Map<String, Object>) data.values.computeIfAbsent(kafNorm(key) + "{}", k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> kafList(String key) {
        key = kafNorm(key);
        Object v = data.values.get(key);
        if (v == null && data.values.get("arg0") instanceof List && VALUE_KEYS.matcher(key).matches()) {
            return (List<T>) data.values.get("arg0");
        }
        if (v == null && data.values.get(key + "{}") != null) {
            return new ArrayList<T>((java.util.Collection<T>) ((Map<?, ?>) data.values.get(key + "{}")).values());
        }
        if (!(v instanceof List)) {
            List<Object> list = new ArrayList<>();
            if (v != null) {
                list.add(v);
            }
            data.values.put(key, list);
            v = list;
        }
        return (List<T>) v;
    }

    /** True when the key holds a value, or a list or map under it holds the given keys. */
    protected boolean kafHas(String key, Object... keys) {
        key = kafNorm(key);
        if (keys.length == 0) {
            Object v = data.values.get(key);
            return v instanceof Boolean ? (Boolean) v : v != null;
        }
        if (kafGet(key, keys) != null) {
            return true;
        }
        Object v = data.values.get(key);
        return v instanceof List && ((List<?>) v).contains(keys[0]);
    }

    /** Keeps a value of the given type: the arguments it was made with and the type. */
    public void kafTypedArgs(Object type, Object... args) {
        kafArgs(args);
        data.values.put("Type", type);
    }

    /** Keeps a symbol value: the symbol's name, and its id among the book's symbols. */
    public void kafSymbolArgs(Object name) {
        String text = kafSymbolName(name);
        kafArgs(text);
        data.values.put("SymbolId", text == null ? null : kafSymbolId(text));
    }

    /** The type of a value: the one it was given, else that of what it holds. */
    public com.amazon.kaf.sdk.Types.PropertyType kafValueType() {
        Object t = data.values.get("Type"), v = kafGet("Value");
        return t != null ? kafAs(t, com.amazon.kaf.sdk.Types.PropertyType.class) : v == null ? com.amazon.kaf.sdk.Types.PropertyType.kUnset
                : data.values.containsKey("SymbolId") ? com.amazon.kaf.sdk.Types.PropertyType.kSymbol
                : v instanceof Integer || v instanceof Long ? com.amazon.kaf.sdk.Types.PropertyType.kInt : v instanceof Number ? com.amazon.kaf.sdk.Types.PropertyType.kDecimal
                : v instanceof Boolean ? com.amazon.kaf.sdk.Types.PropertyType.kBool : v instanceof String ? com.amazon.kaf.sdk.Types.PropertyType.kString
                : v instanceof List ? com.amazon.kaf.sdk.Types.PropertyType.kList : com.amazon.kaf.sdk.Types.PropertyType.kStruct;
    }

    // ------------------------------------------------------------------ properties

    /**
     * The name a property is filed under, whichever view made its key: an enum's name, a text, a
     * symbol id's text, or the name a key object was made with (namespace.name for a namespaced one).
     */
    public static String kafPropertyName(Object key) {
        if (key instanceof KafNode) {
            Map<String, Object> v = ((KafNode) key).data.values;
            Object name = v.get("Name") != null ? v.get("Name") : v.get("PropertyName") != null ? v.get("PropertyName") : v.get("arg0");
            return name instanceof KafNode ? null : kafPropertyName(name);
        }
        if (key instanceof Enum) {
            return ((Enum<?>) key).name();
        }
        if (key instanceof Number) {
            return kafSymbolName(key);
        }
        return key == null ? null : String.valueOf(key);
    }

    /** The name of the property of the namespace and name, whichever view defines it. */
    public static String kafPropertyName(String namespace, String name) {
        return namespace == null ? name : namespace + "." + name;
    }

    /**
     * Files the property value under the name of its key; the first key filed for a name stays its
     * key. A null value removes the property.
     */
    protected void kafPutProperty(Object key, Object value) {
        String name = kafPropertyName(key);
        if (value == null) {
            kafMap("PropertyKey").remove(name);
            kafMap("Property").remove(name);
            return;
        }
        kafMap("PropertyKey").putIfAbsent(name, key);
        kafMap("Property").put(name, value);
    }

    protected Object kafGetProperty(Object key) {
        return kafMap("Property").get(kafPropertyName(key));
    }

    /** The keys of the properties, in the order they were first filed, each seen as the given type. */
    protected <T> List<T> kafPropertyKeys(Class<T> type) {
        List<T> keys = new ArrayList<>();
        for (Map.Entry<String, Object> e : kafMap("PropertyKey").entrySet()) {
            T key = kafAs(e.getValue(), type);
            if (key == null && KafNode.class.isAssignableFrom(type)) {
                key = kafNew(type);
                ((KafNode) key).kafArgs(e.getKey());
            }
            keys.add(key);
        }
        return keys;
    }

    /**
     * The content items of a container whose text was written as segments: a text item per
     * character at its offset; an embedded segment takes one offset.
     */
    protected <T extends KafNode> List<T> kafTextItems(Class<T> itemType) {
        List<T> items = new ArrayList<>();
        Object content = data.values.get("TextContent");
        if (!(content instanceof KafNode)) {
            return items;
        }
        int offset = 0;
        for (Object segment : ((KafNode) content).kafList("Segment")) {
            KafData s = ((KafNode) segment).data;
            Object text = s.values.get("Text") instanceof KafNode ? ((KafNode) s.values.get("Text")).kafGet("Value") : null;
            if (!"TEXT".equals(kafAs(s.values.get("Type"), String.class)) || text == null) {
                offset++;
                continue;
            }
            for (int i = 0; i < text.toString().length(); i++) {
                T item = kafNew(itemType);
                item.data.values.put("Type", "TEXT");
                item.data.values.put("Text", text.toString().substring(i, i + 1));
                item.data.values.put("Offset", offset++);
                items.add(item);
            }
        }
        return items;
    }

    /** Keeps the arguments an object was made with. */
    public void kafArgs(Object... args) {
        for (int k = 0; k < args.length; k++) {
            data.values.put("arg" + k, args[k]);
        }
    }

    /** Saves the object into its file, when it has one. */
    protected void kafCommit() {
        Object file = data.values.get("file");
        if (file != null) {
            kafSave(new File(String.valueOf(file)));
        }
    }

    /**
     * Opens the saved object of the file, or makes a new one that will be saved there when there is
     * no such file; a file that holds no saved object fails to open.
     */
    public static <T extends KafNode> T kafOpenOrNew(Class<T> type, Object path) {
        File f = path instanceof File ? (File) path : new File(String.valueOf(path));
        if (f.isFile() && f.length() > 0) {
            T t = kafOpen(f, type);
            t.data.values.put("file", f.getPath());
            return t;
        }
        T t = kafNew(type);
        t.data.values.put("file", f.getPath());
        return t;
    }

    /** The child object stored under the key, made on first use. */
    protected <T> T kafChild(String key, Class<T> type) {
        key = kafNorm(key);
        Object v = data.values.get(key);
        if (v == null && data.values.get("arg0") instanceof KafNode && VALUE_KEYS.matcher(key).matches()) {
            v = data.values.get("arg0");
        }
        T t = kafAs(v, type);
        if (t == null && v == null) {
            t = kafNew(type);
            data.values.put(key, t);
        }
        return t;
    }

    /** Keeps a made object with its maker, so that it is saved with the book. */
    protected <T> T kafMade(String key, T made) {
        kafList("made:" + key).add(made);
        return made;
    }

    /** The key text of a list of key objects. */
    protected static String kafKey(Object... keys) {
        StringBuilder sb = new StringBuilder();
        for (Object k : keys) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            if (k instanceof KafNode) {
                sb.append('#').append(((KafNode) k).data.id);
            } else if (k instanceof Enum) {
                sb.append(((Enum<?>) k).name());
            } else if (k instanceof Number) {
                sb.append(((Number) k).longValue());
            } else {
                sb.append(k);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ symbols

    protected static long kafSymbolId(Object name) {
        return SYMBOLS.id(kafKey(name));
    }

    protected static long kafFindSymbol(Object name) {
        return SYMBOLS.find(kafKey(name));
    }

    protected static String kafSymbolName(Object id) {
        if (id instanceof Number) {
            return SYMBOLS.name(((Number) id).longValue());
        }
        return id == null ? null : kafKey(id);
    }

    // ------------------------------------------------------------------ conversions

    public static <T> T kafNew(Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The value as the given type: another facade of the same object, a name, a number. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T kafAs(Object v, Class<T> type) {
        if (v == null) {
            return null;
        }
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof KafNode && KafNode.class.isAssignableFrom(type)) {
            T t = kafNew(type);
            if (t != null) {
                ((KafNode) t).data = ((KafNode) v).data;
            }
            return t;
        }
        if (type == String.class) {
            return (T) (v instanceof Enum ? ((Enum<?>) v).name() : v instanceof Number ? kafSymbolName(v) : v.toString());
        }
        if (type.isEnum()) {
            String name = v instanceof Enum ? ((Enum<?>) v).name() : String.valueOf(v);
            for (Object c : type.getEnumConstants()) {
                if (((Enum) c).name().equalsIgnoreCase(name)) {
                    return (T) c;
                }
            }
            return null;
        }
        if (Number.class.isAssignableFrom(type) || type == Long.class) {
            Number n = v instanceof Number ? (Number) v : v instanceof KafNode ? ((KafNode) v).data.id
                    : v instanceof Enum ? ((Enum<?>) v).ordinal() : parse(String.valueOf(v));
            if (n == null) {
                return null;
            }
            if (type == Long.class) return (T) Long.valueOf(n.longValue());
            if (type == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (type == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class) return (T) Float.valueOf(n.floatValue());
            return (T) n;
        }
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(String.valueOf(v));
        }
        return null;
    }

    private static Number parse(String s) {
        try {
            return s.contains(".") ? Double.valueOf(s) : Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long kafLongS(Object v) {
        return kafLong(v);
    }

    public static double kafDoubleS(Object v) {
        return kafDouble(v);
    }

    public static boolean kafBoolS(Object v) {
        return kafBool(v);
    }

    protected static long kafLong(Object v) {
        Long l = kafAs(v, Long.class);
        return l == null ? 0 : l;
    }

    protected static double kafDouble(Object v) {
        Double d = kafAs(v, Double.class);
        return d == null ? 0 : d;
    }

    protected static boolean kafBool(Object v) {
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(String.valueOf(v));
    }

    // ------------------------------------------------------------------ files

    /** Writes the object, all it holds and the symbols into the file. */
    public void kafSave(File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            clean(data, new IdentityHashMap<>());
            synchronized (SYMBOLS) {
                out.writeObject(new ArrayList<>(SYMBOLS.names));
            }
            out.writeObject(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens an object saved by kafSave as the given facade. */
    @SuppressWarnings("unchecked")
    public static <T extends KafNode> T kafOpen(File file, Class<T> type) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            List<String> names = (List<String>) in.readObject();
            for (String n : names) {
                SYMBOLS.id(n);
            }
            KafData d = (KafData) in.readObject();
            T t = kafNew(type);
            t.data = d;
            raiseIds(d, new IdentityHashMap<>());
            return t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void raiseIds(Object o, Map<Object, Boolean> seen) {
        if (o == null || seen.put(o, Boolean.TRUE) != null) {
            return;
        }
        if (o instanceof KafNode) {
            raiseIds(((KafNode) o).data, seen);
        } else if (o instanceof KafData) {
            IDS.accumulateAndGet(((KafData) o).id + 1, Math::max);
            for (Object v : ((KafData) o).values.values()) {
                raiseIds(v, seen);
            }
        } else if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) {
                raiseIds(v, seen);
            }
        } else if (o instanceof List) {
            for (Object v : (List<?>) o) {
                raiseIds(v, seen);
            }
        }
    }

    /** Replaces the values that cannot be written to a file by their text. */
    @SuppressWarnings("unchecked")
    private static void clean(Object o, Map<Object, Boolean> seen) {
        if (o == null || seen.put(o, Boolean.TRUE) != null) {
            return;
        }
        if (o instanceof KafNode) {
            clean(((KafNode) o).data, seen);
        } else if (o instanceof KafData) {
            for (Map.Entry<String, Object> e : ((KafData) o).values.entrySet()) {
                e.setValue(writable(e.getValue()));
                clean(e.getValue(), seen);
            }
        } else if (o instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) {
                try {
                    e.setValue(writable(e.getValue()));
                } catch (UnsupportedOperationException readOnly) {
                    // kept as it is
                }
                clean(e.getValue(), seen);
            }
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int k = 0; k < l.size(); k++) {
                try {
                    l.set(k, writable(l.get(k)));
                } catch (UnsupportedOperationException readOnly) {
                    // kept as it is
                }
                clean(l.get(k), seen);
            }
        }
    }

    private static Object writable(Object v) {
        if (v == null || v instanceof KafNode || v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof Enum || v instanceof KafData || v instanceof byte[]) {
            return v;
        }
        if (v instanceof Map && v.getClass().getName().startsWith("java.")) {
            return v;
        }
        if (v instanceof List && v.getClass().getName().startsWith("java.")) {
            return v;
        }
        if (v instanceof com.amazon.y.J) {
            return ((com.amazon.y.J) v).B();
        }
        return String.valueOf(v);
    }
}

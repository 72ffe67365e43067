// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion system, its values and
// the Ion text reader and writer (text only; the stand-in reads no binary Ion).
package com.amazon.y;

import com.amazon.ion.IonType;
import com.amazon.ion.IonValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class IonTextSystem implements E {

    /** The Ion 1.0 system symbols. */
    public static final List<String> SYSTEM_SYMBOLS = Collections.unmodifiableList(Arrays.asList(
            "$ion", "$ion_1_0", "$ion_symbol_table", "name", "version", "imports", "symbols", "max_id",
            "$ion_shared_symbol_table"));

    private static final IonTextSystem INSTANCE = new IonTextSystem();
    private final T systemTable = new Table("$ion", 1, Collections.<String>emptyList());

    public static IonTextSystem get() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ factory

    @Override public w p() { return new NullV(this, I.NULL); }
    @Override public i i() { return new BoolV(this); }
    @Override public r m() { return new IntV(this); }
    @Override public q l() { return new FloatV(this); }
    @Override public o k() { return new DecimalV(this); }
    @Override public H w() { return new TimestampV(this); }
    @Override public B s() { return new StringV(this); }
    @Override public D v() { return new SymbolV(this); }
    @Override public s o() { return new ListV(this); }
    @Override public A g() { return new SexpV(this); }
    @Override public C u() { return new StructV(this); }
    @Override public n f() { return new DatagramV(this); }

    @Override
    public i a(boolean value) {
        i v = i();
        v.a(value);
        return v;
    }

    @Override
    public B e(String value) {
        B v = s();
        v.b(value);
        return v;
    }

    @Override
    public D f(String value) {
        D v = v();
        v.b(value);
        return v;
    }

    @Override
    public T a(String name, int version, List<String> symbols) {
        return new Table(name, version, symbols);
    }

    @Override
    public Iterator<J> a(InputStream in) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            return parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).iterator();
        } catch (IOException e) {
            throw new p(e);
        }
    }

    @Override
    public J c(byte[] data) {
        List<J> values = parse(new String(data, StandardCharsets.UTF_8));
        if (values.size() == 1) {
            J v = values.get(0);
            ((V) v).parent = null;
            return v;
        }
        n dg = f();
        for (J v : values) {
            dg.b(v);
        }
        return dg;
    }

    @Override
    public J c(String text) {
        return c(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public J c(J value) {
        J copy = parse(value.B()).get(0);
        ((V) copy).parent = null;
        return copy;
    }

    /** Reads all top-level values of an Ion text; system values ($ion_1_0, symbol tables) are skipped. */
    public List<J> parse(String text) {
        Parser parser = new Parser(this, text);
        List<J> out = new ArrayList<>();
        J v;
        while ((v = parser.next()) != null) {
            if (v instanceof D && "$ion_1_0".equals(((D) v).a()) && v.w().length == 0) {
                continue;
            }
            if (v.w().length > 0 && "$ion_symbol_table".equals(v.w()[0])) {
                continue;
            }
            out.add(v);
        }
        return out;
    }

    /** A writer of Ion text, one top-level value a line. */
    public static K writer(Writer out) {
        return new TextWriter(out);
    }

    // ------------------------------------------------------------------ symbol table

    static final class Table implements T {
        private final List<String> symbols = new ArrayList<>();
        private final Map<String, Integer> ids = new HashMap<>();
        final String name;
        final int version;

        Table(String name, int version, List<String> declared) {
            this.name = name;
            this.version = version;
            for (String s : SYSTEM_SYMBOLS) {
                ids.putIfAbsent(s, ids.size() + 1);
            }
            for (String s : declared) {
                symbols.add(s);
                ids.putIfAbsent(s, SYSTEM_SYMBOLS.size() + symbols.size());
            }
        }

        @Override
        public Iterator<String> n() {
            return Collections.unmodifiableList(symbols).iterator();
        }

        @Override
        public int c(String name) {
            Integer id = ids.get(name);
            return id == null ? -1 : id;
        }
    }

    // ------------------------------------------------------------------ values

    abstract static class V implements J {
        final IonTextSystem system;
        final I type;
        final List<String> annotations = new ArrayList<>();
        boolean isNull;
        String fieldName;
        m parent;

        V(IonTextSystem system, I type) {
            this.system = system;
            this.type = type;
        }

        @Override public I p() { return type; }
        @Override public IonType getType() { return IonType.valueOf(type.name()); }
        @Override public boolean d() { return isNull; }
        @Override public String r() { return fieldName; }
        @Override public String[] w() { return annotations.toArray(new String[0]); }
        @Override public void a(String annotation) { annotations.add(annotation); }
        @Override public m e() { return parent; }
        @Override public T k() { return system.systemTable; }
        @Override public ab A() { return system; }

        @Override
        public void a(K writer) {
            writer.a(this);
        }

        @Override
        public String B() {
            StringBuilder sb = new StringBuilder();
            Printer.print(this, sb, false);
            return sb.toString();
        }

        @Override
        public String toString() {
            return B();
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof V) || ((V) other).type != type) {
                return false;
            }
            StringBuilder a = new StringBuilder();
            StringBuilder b = new StringBuilder();
            Printer.print(this, a, true);
            Printer.print((V) other, b, true);
            return a.toString().equals(b.toString());
        }

        @Override
        public int hashCode() {
            StringBuilder a = new StringBuilder();
            Printer.print(this, a, true);
            return a.toString().hashCode();
        }

        void setNotNull() {
            isNull = false;
        }
    }

    static final class NullV extends V implements w {
        NullV(IonTextSystem system, I nullType) {
            super(system, I.NULL);
            isNull = true;
        }

        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class BoolV extends V implements i {
        private boolean value;

        BoolV(IonTextSystem system) { super(system, I.BOOL); isNull = true; }

        @Override public boolean a() {
            if (isNull) throw new NullPointerException("null.bool");
            return value;
        }
        @Override public void a(boolean v) { value = v; isNull = false; }
        @Override public void a(Boolean v) { if (v == null) isNull = true; else a(v.booleanValue()); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class IntV extends V implements r {
        private BigInteger value;

        IntV(IonTextSystem system) { super(system, I.INT); isNull = true; }

        BigInteger big() { return value; }
        void set(BigInteger v) { value = v; isNull = v == null; }

        @Override public int a() { return value.intValue(); }
        @Override public long b() { return value.longValue(); }
        @Override public void a(int v) { set(BigInteger.valueOf(v)); }
        @Override public void a(long v) { set(BigInteger.valueOf(v)); }
        @Override public void a(Long v) { set(v == null ? null : BigInteger.valueOf(v)); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class FloatV extends V implements q {
        private double value;

        FloatV(IonTextSystem system) { super(system, I.FLOAT); isNull = true; }

        @Override public double b() { return value; }
        @Override public void a(double v) { value = v; isNull = false; }
        @Override public void a(float v) { a((double) v); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class DecimalV extends V implements o {
        private BigDecimal value;

        DecimalV(IonTextSystem system) { super(system, I.DECIMAL); isNull = true; }

        @Override public double b() { return value.doubleValue(); }
        @Override public BigDecimal f() { return value; }
        @Override public void a(double v) { a(BigDecimal.valueOf(v)); }
        @Override public void a(long v) { a(BigDecimal.valueOf(v)); }
        @Override public void a(BigDecimal v) { value = v; isNull = v == null; }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class TimestampV extends V implements H {
        private Date value;
        private String text;

        TimestampV(IonTextSystem system) { super(system, I.TIMESTAMP); isNull = true; }

        @Override public Date b() { return value; }
        @Override public void a(Date v) { value = v; text = v == null ? null : X.a(v); isNull = v == null; }
        void text(String t) { text = t; value = X.a(t).d(); isNull = false; }
        String text() { return text; }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static class TextV extends V {
        String value;

        TextV(IonTextSystem system, I type) { super(system, type); isNull = true; }

        public String a() { return value; }
        public void b(String v) { value = v; isNull = v == null; }
        @Override public void a(ac visitor) throws Exception { throw new UnsupportedOperationException(); }
    }

    static final class StringV extends TextV implements B {
        StringV(IonTextSystem system) { super(system, I.STRING); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class SymbolV extends TextV implements D {
        SymbolV(IonTextSystem system) { super(system, I.SYMBOL); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class LobV extends V implements h_2, l {
        byte[] value;

        LobV(IonTextSystem system, I type) { super(system, type); isNull = true; }

        @Override public byte[] a() { return value; }
        void set(byte[] v) { value = v; isNull = v == null; }

        @Override
        public void a(ac visitor) throws Exception {
            if (type == I.BLOB) visitor.a((h_2) this); else visitor.a((l) this);
        }
    }

    abstract static class SeqV extends V implements z {
        final List<J> children = new ArrayList<>();

        SeqV(IonTextSystem system, I type) { super(system, type); }

        @Override public int size() { return children.size(); }
        @Override public boolean isEmpty() { return children.isEmpty(); }
        @Override public J b(int index) { return children.get(index); }
        @Override public Iterator<J> iterator() { return children.iterator(); }
        @Override public ListIterator<J> listIterator() { return children.listIterator(); }

        @Override
        public boolean b(J child) {
            ((V) child).parent = this;
            ((V) child).fieldName = null;
            isNull = false;
            return children.add(child);
        }
    }

    static final class ListV extends SeqV implements s {
        ListV(IonTextSystem system) { super(system, I.LIST); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }
    }

    static final class SexpV extends SeqV implements A {
        SexpV(IonTextSystem system) { super(system, I.SEXP); }
        @Override public void a(ac visitor) throws Exception { visitor.b(this); }
    }

    static final class StructV extends V implements C {
        final List<J> fields = new ArrayList<>();

        StructV(IonTextSystem system) { super(system, I.STRUCT); }

        @Override public int size() { return fields.size(); }
        @Override public boolean isEmpty() { return fields.isEmpty(); }
        @Override public Iterator<J> iterator() { return fields.iterator(); }
        @Override public IonValue get(String fieldName) { return b(fieldName); }
        @Override public J get_content(C struct) { return struct.b("content"); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }

        @Override
        public J b(String fieldName) {
            for (J f : fields) {
                if (fieldName.equals(f.r())) {
                    return f;
                }
            }
            return null;
        }

        @Override
        public void b(String fieldName, J value) {
            fields.removeIf(f -> fieldName.equals(f.r()));
            if (value != null) {
                add(fieldName, value);
            }
        }

        void add(String fieldName, J value) {
            ((V) value).parent = this;
            ((V) value).fieldName = fieldName;
            isNull = false;
            fields.add(value);
        }
    }

    static final class DatagramV extends V implements n {
        final List<J> values = new ArrayList<>();

        DatagramV(IonTextSystem system) { super(system, I.DATAGRAM); }

        @Override public int size() { return values.size(); }
        @Override public void a(ac visitor) throws Exception { visitor.a(this); }

        @Override
        public boolean b(J child) {
            ((V) child).fieldName = null;
            return values.add(child);
        }

        @Override
        public Iterator<IonValue> iterator() {
            return new ArrayList<IonValue>(values).iterator();
        }
    }

    // ------------------------------------------------------------------ text writer

    static final class Printer {
        private Printer() {
        }

        static void print(J value, StringBuilder sb, boolean canonical) {
            V v = (V) value;
            for (String a : v.annotations) {
                symbol(a, sb);
                sb.append("::");
            }
            if (v.type == I.DATAGRAM) {
                String sep = "";
                for (J child : ((DatagramV) v).values) {
                    sb.append(sep);
                    print(child, sb, canonical);
                    sep = "\n";
                }
                return;
            }
            if (v.isNull) {
                sb.append(v.type == I.NULL ? "null" : "null." + v.type.name().toLowerCase());
                return;
            }
            switch (v.type) {
                case BOOL: sb.append(((BoolV) v).a()); break;
                case INT: sb.append(((IntV) v).big()); break;
                case FLOAT: {
                    double d = ((FloatV) v).b();
                    if (Double.isNaN(d)) sb.append("nan");
                    else if (Double.isInfinite(d)) sb.append(d > 0 ? "+inf" : "-inf");
                    else sb.append(Double.toString(d).replace("E", "e")).append(Double.toString(d).contains("E") ? "" : "e0");
                    break;
                }
                case DECIMAL: {
                    String t = ((DecimalV) v).f().toString().replace("E", "d");
                    sb.append(t.contains(".") || t.contains("d") ? t : t + ".");
                    break;
                }
                case TIMESTAMP: sb.append(((TimestampV) v).text()); break;
                case STRING: string(((StringV) v).a(), sb); break;
                case SYMBOL: symbol(((SymbolV) v).a(), sb); break;
                case BLOB: sb.append("{{").append(Base64.getEncoder().encodeToString(((LobV) v).a())).append("}}"); break;
                case CLOB: sb.append("{{"); string(new String(((LobV) v).a(), StandardCharsets.ISO_8859_1), sb); sb.append("}}"); break;
                case LIST: case SEXP: {
                    boolean list = v.type == I.LIST;
                    sb.append(list ? '[' : '(');
                    String sep = "";
                    for (J child : ((SeqV) v).children) {
                        sb.append(sep);
                        print(child, sb, canonical);
                        sep = list ? "," : " ";
                    }
                    sb.append(list ? ']' : ')');
                    break;
                }
                case STRUCT: {
                    List<J> fields = new ArrayList<>(((StructV) v).fields);
                    if (canonical) {
                        List<String> keyed = new ArrayList<>();
                        for (J f : fields) {
                            StringBuilder one = new StringBuilder();
                            symbol(f.r(), one);
                            one.append(':');
                            print(f, one, true);
                            keyed.add(one.toString());
                        }
                        Collections.sort(keyed);
                        sb.append('{').append(String.join(",", keyed)).append('}');
                        break;
                    }
                    sb.append('{');
                    String sep = "";
                    for (J f : fields) {
                        sb.append(sep);
                        symbol(f.r(), sb);
                        sb.append(':');
                        print(f, sb, false);
                        sep = ",";
                    }
                    sb.append('}');
                    break;
                }
                default: throw new p("cannot print " + v.type);
            }
        }

        static void string(String s, StringBuilder sb) {
            sb.append('"');
            escape(s, '"', sb);
            sb.append('"');
        }

        static void symbol(String s, StringBuilder sb) {
            if (s.matches("[A-Za-z_$][A-Za-z0-9_$]*") && !KEYWORDS.contains(s)) {
                sb.append(s);
            } else {
                sb.append('\'');
                escape(s, '\'', sb);
                sb.append('\'');
            }
        }

        static final List<String> KEYWORDS = Arrays.asList("null", "true", "false", "nan");

        private static void escape(String s, char quote, StringBuilder sb) {
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                if (c == quote || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\x%02x", (int) c));
                else sb.append(c);
            }
        }
    }

    static final class TextWriter implements K {
        private final Writer out;

        TextWriter(Writer out) {
            this.out = out;
        }

        @Override
        public void a(J value) {
            try {
                out.write(value.B());
                out.write('\n');
            } catch (IOException e) {
                throw new p(e);
            }
        }

        @Override
        public void close() throws IOException {
            out.flush();
            out.close();
        }
    }

    // ------------------------------------------------------------------ text reader

    static final class Parser {
        private final IonTextSystem sys;
        private final String s;
        private int pos;

        Parser(IonTextSystem sys, String s) {
            this.sys = sys;
            this.s = s;
        }

        J next() {
            skip();
            if (pos >= s.length()) {
                return null;
            }
            return value(false);
        }

        private p error(String what) {
            return new p("Ion text: " + what + " at offset " + pos);
        }

        private void skip() {
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isWhitespace(c)) {
                    pos++;
                } else if (s.startsWith("//", pos)) {
                    int e = s.indexOf('\n', pos);
                    pos = e < 0 ? s.length() : e + 1;
                } else if (s.startsWith("/*", pos)) {
                    int e = s.indexOf("*/", pos + 2);
                    if (e < 0) throw error("unclosed comment");
                    pos = e + 2;
                } else {
                    return;
                }
            }
        }

        private J value(boolean inSexp) {
            List<String> annots = new ArrayList<>();
            while (true) {
                skip();
                int save = pos;
                String sym = symbolToken();
                if (sym != null) {
                    skip();
                    if (s.startsWith("::", pos)) {
                        pos += 2;
                        annots.add(sym);
                        continue;
                    }
                }
                pos = save;
                break;
            }
            V v = bare(inSexp);
            v.annotations.addAll(annots);
            return v;
        }

        /** A symbol token (identifier or quoted), or null; leaves pos after it. */
        private String symbolToken() {
            if (pos >= s.length()) return null;
            char c = s.charAt(pos);
            if (c == '\'' && !s.startsWith("'''", pos)) {
                pos++;
                return quoted('\'');
            }
            if (Character.isLetter(c) || c == '_' || c == '$') {
                int st = pos;
                while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_' || s.charAt(pos) == '$')) pos++;
                return s.substring(st, pos);
            }
            return null;
        }

        private V bare(boolean inSexp) {
            skip();
            if (pos >= s.length()) throw error("value expected");
            char c = s.charAt(pos);
            if (c == '{') {
                if (s.startsWith("{{", pos)) return lob();
                pos++;
                StructV st = new StructV(sys);
                st.isNull = false;
                while (true) {
                    skip();
                    if (pos < s.length() && s.charAt(pos) == '}') { pos++; break; }
                    String name;
                    if (s.charAt(pos) == '"') { pos++; name = quoted('"'); }
                    else if (s.startsWith("'''", pos)) name = longString();
                    else { name = symbolToken(); if (name == null) throw error("field name expected"); }
                    skip();
                    if (pos >= s.length() || s.charAt(pos) != ':') throw error("':' expected");
                    pos++;
                    st.add(name, value(false));
                    skip();
                    if (pos < s.length() && s.charAt(pos) == ',') pos++;
                    else if (pos < s.length() && s.charAt(pos) == '}') { pos++; break; }
                    else throw error("',' or '}' expected");
                }
                return st;
            }
            if (c == '[') {
                pos++;
                ListV list = new ListV(sys);
                list.isNull = false;
                while (true) {
                    skip();
                    if (pos < s.length() && s.charAt(pos) == ']') { pos++; break; }
                    list.b(value(false));
                    skip();
                    if (pos < s.length() && s.charAt(pos) == ',') pos++;
                    else if (pos < s.length() && s.charAt(pos) == ']') { pos++; break; }
                    else throw error("',' or ']' expected");
                }
                return list;
            }
            if (c == '(') {
                pos++;
                SexpV sexp = new SexpV(sys);
                sexp.isNull = false;
                while (true) {
                    skip();
                    if (pos >= s.length()) throw error("')' expected");
                    if (s.charAt(pos) == ')') { pos++; break; }
                    sexp.b(value(true));
                }
                return sexp;
            }
            if (c == '"') {
                pos++;
                StringV v = new StringV(sys);
                v.b(quoted('"'));
                return v;
            }
            if (s.startsWith("'''", pos)) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    sb.append(longString());
                    int save = pos;
                    skip();
                    if (!s.startsWith("'''", pos)) { pos = save; break; }
                }
                StringV v = new StringV(sys);
                v.b(sb.toString());
                return v;
            }
            if (c == '\'') {
                pos++;
                SymbolV v = new SymbolV(sys);
                v.b(quoted('\''));
                return v;
            }
            if (Character.isLetter(c) || c == '_' || c == '$') {
                String word = symbolToken();
                switch (word) {
                    case "true": case "false": { BoolV b = new BoolV(sys); b.a(word.equals("true")); return b; }
                    case "nan": { FloatV f = new FloatV(sys); f.a(Double.NaN); return f; }
                    case "null": {
                        if (pos < s.length() && s.charAt(pos) == '.') {
                            pos++;
                            String t = symbolToken();
                            return typedNull(t);
                        }
                        return new NullV(sys, I.NULL);
                    }
                    default: { SymbolV v = new SymbolV(sys); v.b(word); return v; }
                }
            }
            if (c == '+' && s.startsWith("+inf", pos)) { pos += 4; FloatV f = new FloatV(sys); f.a(Double.POSITIVE_INFINITY); return f; }
            if (c == '-' && s.startsWith("-inf", pos)) { pos += 4; FloatV f = new FloatV(sys); f.a(Double.NEGATIVE_INFINITY); return f; }
            if (Character.isDigit(c) || (c == '-' && pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1)))) {
                return number();
            }
            if (inSexp) {
                int st = pos;
                while (pos < s.length() && "!#%&*+-./;<=>?@^`|~".indexOf(s.charAt(pos)) >= 0) pos++;
                if (pos > st) { SymbolV v = new SymbolV(sys); v.b(s.substring(st, pos)); return v; }
            }
            throw error("unexpected '" + c + "'");
        }

        private V typedNull(String t) {
            I type;
            try {
                type = I.valueOf(t.toUpperCase());
            } catch (IllegalArgumentException e) {
                throw error("bad null type " + t);
            }
            switch (type) {
                case NULL: return new NullV(sys, I.NULL);
                case BOOL: return new BoolV(sys);
                case INT: return new IntV(sys);
                case FLOAT: return new FloatV(sys);
                case DECIMAL: return new DecimalV(sys);
                case TIMESTAMP: return new TimestampV(sys);
                case STRING: return new StringV(sys);
                case SYMBOL: return new SymbolV(sys);
                case BLOB: case CLOB: return new LobV(sys, type);
                case LIST: { ListV v = new ListV(sys); v.isNull = true; return v; }
                case SEXP: { SexpV v = new SexpV(sys); v.isNull = true; return v; }
                case STRUCT: { StructV v = new StructV(sys); v.isNull = true; return v; }
                default: throw error("bad null type " + t);
            }
        }

        private V number() {
            int st = pos;
            while (pos < s.length() && "0123456789abcdefABCDEFxX+-.:TZdD_".indexOf(s.charAt(pos)) >= 0) {
                char c = s.charAt(pos);
                if ((c == '+' || c == '-') && pos > st) {
                    char prev = s.charAt(pos - 1);
                    boolean exp = prev == 'e' || prev == 'E' || prev == 'd' || prev == 'D';
                    boolean time = s.substring(st, pos).contains("T") || s.substring(st, pos).matches("\\d{4}(-\\d\\d)*");
                    if (!exp && !time) break;
                }
                pos++;
            }
            String t = s.substring(st, pos).replace("_", "");
            if (t.matches("\\d{4}(-\\d\\d(-\\d\\d)?)?T.*|\\d{4}-\\d\\d-\\d\\d")) {
                TimestampV v = new TimestampV(sys);
                v.text(t);
                return v;
            }
            String lower = t.toLowerCase();
            if (lower.matches("-?0x[0-9a-f]+")) {
                IntV v = new IntV(sys);
                boolean neg = lower.startsWith("-");
                BigInteger b = new BigInteger(lower.substring(neg ? 3 : 2), 16);
                v.set(neg ? b.negate() : b);
                return v;
            }
            if (lower.matches("-?\\d+")) {
                IntV v = new IntV(sys);
                v.set(new BigInteger(t));
                return v;
            }
            if (lower.contains("e")) {
                FloatV v = new FloatV(sys);
                v.a(Double.parseDouble(t));
                return v;
            }
            DecimalV v = new DecimalV(sys);
            String d = lower.replace('d', 'e');
            if (d.endsWith(".")) d = d.substring(0, d.length() - 1);
            try {
                v.a(new BigDecimal(d));
            } catch (NumberFormatException e) {
                throw error("bad number " + t);
            }
            return v;
        }

        private LobV lob() {
            pos += 2;
            skip();
            LobV v;
            if (pos < s.length() && (s.charAt(pos) == '"' || s.startsWith("'''", pos))) {
                String text;
                if (s.charAt(pos) == '"') { pos++; text = quoted('"'); }
                else { StringBuilder sb = new StringBuilder(); while (s.startsWith("'''", pos)) { sb.append(longString()); skip(); } text = sb.toString(); }
                v = new LobV(sys, I.CLOB);
                v.set(text.getBytes(StandardCharsets.ISO_8859_1));
                skip();
            } else {
                int e = s.indexOf("}}", pos);
                if (e < 0) throw error("'}}' expected");
                v = new LobV(sys, I.BLOB);
                v.set(Base64.getDecoder().decode(s.substring(pos, e).replaceAll("\\s", "")));
                pos = e;
            }
            if (!s.startsWith("}}", pos)) throw error("'}}' expected");
            pos += 2;
            return v;
        }

        private String longString() {
            pos += 3;
            int st = pos;
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw error("unclosed long string");
                if (s.startsWith("'''", pos)) { pos += 3; return sb.toString(); }
                char c = s.charAt(pos++);
                if (c == '\\') sb.append(escape()); else sb.append(c);
            }
        }

        private String quoted(char q) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw error("unclosed quote");
                char c = s.charAt(pos++);
                if (c == q) return sb.toString();
                if (c == '\\') sb.append(escape()); else sb.append(c);
            }
        }

        private String escape() {
            char c = s.charAt(pos++);
            switch (c) {
                case 'n': return "\n";
                case 'r': return "\r";
                case 't': return "\t";
                case '0': return "\0";
                case 'a': return "\u0007";
                case 'b': return "\b";
                case 'f': return "\f";
                case 'v': return "\u000b";
                case 'x': { String h = s.substring(pos, pos + 2); pos += 2; return String.valueOf((char) Integer.parseInt(h, 16)); }
                case 'u': { String h = s.substring(pos, pos + 4); pos += 4; return String.valueOf((char) Integer.parseInt(h, 16)); }
                case 'U': { String h = s.substring(pos, pos + 8); pos += 8; return new String(Character.toChars(Integer.parseInt(h, 16))); }
                case '\n': return "";
                default: return String.valueOf(c);
            }
        }
    }
}

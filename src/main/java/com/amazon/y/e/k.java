/*
 * Converts values between ten numeric class ids, plain Java objects and the J value family.
 * c(Object) classifies an object and uses the a_2 visitor for J values. a(Object, int, int) first
 * unwraps a J into a Java object with the b_2 visitor, then converts it through a two-level switch
 * on the source and target ids. a(ab, Object) goes the other way and builds a fresh J from a Java
 * object, choosing the factory call by the id from c. a(J, I) converts between J kinds directly,
 * building the result through the input's own A() object; the only shared state is the deprecated
 * field l, used when no system is passed.
 */
package com.amazon.y.e;

import com.amazon.y.A;
import com.amazon.y.B;
import com.amazon.y.C;
import com.amazon.y.D;
import com.amazon.y.E;
import com.amazon.y.H;
import com.amazon.y.I;
import com.amazon.y.J;
import com.amazon.y.T;
import com.amazon.y.X;
import com.amazon.y.ab;
import com.amazon.y.ac;
import com.amazon.y.h_2;
import com.amazon.y.o;
import com.amazon.y.p;
import com.amazon.y.q;
import com.amazon.y.r;
import com.amazon.y.s;
import com.amazon.y.w;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Provides functions for manipulating values in various ways.
 */
public class k
{

    /**
     * Created once when the class loads, from com.amazon.y.g.c_2.a().i(). a(Object) passes it as
     * the system, so every deprecated conversion goes through this one instance.
     */
    @Deprecated
    private final static E l = com.amazon.y.g.c_2.a().i();

    /*********************************************************************
     *      classId methods
     *********************************************************************/

    /**
     * Class ids.
     */
    public final static int a         =  0;
    /**
     * The ids run from 0 (a) to 9 (j) with no gaps. c(Object), the a_2 visitor, a(ab, Object), the
     * cast switch and a(int) all rely on these numbers, so a new id has to be handled in each of
     * them.
     */
    public final static int b         =  1;
    public final static int c         =  2;
    public final static int d         =  3;
    public final static int e         =  4;
    public final static int f         =  5;
    public final static int g         =  6;
    public final static int h         =  7;
    public final static int i         =  8;
    public final static int j         =  9;


    /**
     * Gets the classId name from the id.
     * Used in error messages.
     * 
     * @param classId is the id.
     * @return the name of the id.
     */
    public static String a(int classId)
    {
        // Each known id maps to a fixed name. An out-of-range id returns text instead of throwing,
        // e.g. 12 gives "<bad class id: 12>", so it can be called while building an error message
        // without raising a second error.
        switch (classId)
        {
            default:
                return ("<bad class id: " + classId + ">");

            case a:
                return ("bcNULL");

            case b:
                return ("bcBOOLEAN");

            case c:
                return ("bcINTEGER");

            case d:
                return ("bcDOUBLE");

            case e:
                return ("bcDECIMAL");

            case f:
                return ("bcDATE");

            case g:
                return ("bcSTRING");

            case h:
                return ("bcBLOB");

            case i:
                return ("bcLIST");

            case j:
                return ("bcSTRUCT");
        }
    }


    /**
     * Gets the name of the ion type.
     * @param value is the Ion value who's Ion type is returned.
     * @return the name of the type.
     */
    static String a(final J value)
    {
        // The assert runs only when assertions are enabled. Without them, a null value fails every
        // instanceof test below and ends in the p thrown at the bottom.
        assert value != null;

        // Tests run top to bottom and the first match decides the name. Only a value outside all
        // fourteen checked classes reaches the throw.
        if (value instanceof w)
            return ("IonNull");
        if (value instanceof com.amazon.y.i)
            return ("IonBool");
        if (value instanceof r)
            return ("IonInt");
        if (value instanceof q)
            return ("IonFloat");
        if (value instanceof o)
            return ("IonDecimal");
        if (value instanceof H)
            return ("IonTimestamp");
        if (value instanceof D)
            return ("IonSymbol");
        if (value instanceof B)
            return ("IonString");
        if (value instanceof com.amazon.y.l)
            return ("IonClob");
        if (value instanceof h_2)
            return ("IonBlob");
        if (value instanceof s)
            return ("IonList");
        if (value instanceof C)
            return ("IonStruct");
        if (value instanceof A)
            return ("IonSexp");
        if (value instanceof com.amazon.y.n)
            return ("IonDatagram");

        throw new p("why didn't anyone tell me there's a new Ion type?");
    }


    /*********************************************************************
     *      type mapping methods
     *********************************************************************/


    /**
     * Casts a value from one type to another. failes if the types can't be converted or if the from and to class ids are wrong.
     * @param value is the value to cast.
     * @param fromId is the classId of the current value.
     * @param toId is the targeted classId.
     * @return the cast object.
     */
    public static Object a(Object value, int fromId, int toId)
    {
        // A J input is first turned into a plain Java object, so the casts in the switch below
        // work on Java objects rather than on J values.
        if (value instanceof J) {
            // An H going to the string id is answered by its own toString before any unwrapping,
            // so its text skips both the b_2 visitor and the date-to-string branch below.
            if ((value instanceof H) && (toId == g)) {
                return ((H)value).toString();
            }
            // The visitor leaves the extracted object in its field a. Kinds it refuses, such as s
            // or C, throw p from inside the visit, and the catch wraps that p in a further p.
            b_2 visitor = new b_2();
            try {
                ((J) value).a(visitor);
            } catch (Exception e) {
                throw new p(e);
            }
            value = visitor.a;
        }

        // Equal ids return the (possibly unwrapped) value untouched, with no type check. fromId is
        // taken on trust: a value that does not match it surfaces later as a ClassCastException
        // from the casts below.
        if (fromId == toId)
            return value;

        Double value_as_Double;
        Long value_as_Long;

        switch (fromId)
        {
        default:
            break;

        // A null source id yields null for every target, checked before any target switch.
        case a:
            return null;

        case b:
            switch (toId)
            {
            default:
                break;

            // Boolean sources map true to 1 and false to 0 in each numeric type, and to the words
            // "true" and "false" for the string id.
            case c:
                return ((boolean) (Boolean) value ? new Long(1) : new Long(
                        0));

            case d:
                return ((boolean) (Boolean) value ? new Double(1.0)
                        : new Double(0.0));

            case e:
                return ((boolean) (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO);

            case g:
                return ((boolean) (Boolean) value ? "true" : "false");
            }
            break;

        case c:
            switch (toId)
            {
            default:
                break;

            case b:
                // Any non-zero long is true, e.g. -5 gives true and 0 gives false.
                return ((long) (Long) value != 0 ? true : false);

            case e:
                // BigDecimal(long) is exact, so no digits are lost here.
                value_as_Long = (Long) value;
                return (new BigDecimal(value_as_Long));

            case d:
                value_as_Long = (Long) value;
                // A long above 2^53 may be rounded by the double, e.g. 2^53+1 becomes 2^53.
                return (new Double(value_as_Long));

            // The long is read as milliseconds since the epoch by Date(long), e.g. 1000 gives one
            // second after the epoch.
            case f:
                value_as_Long = (Long) value;
                return (new Date(value_as_Long));

            case g:
                return (((Long) value).toString());
            }
            break;

        case d:
            switch (toId)
            {
            default:
                break;

            case b:
                // The comparison with 0.0 makes NaN count as true, while both 0.0 and -0.0 count
                // as false.
                return ((double) (Double) value != 0.0 ? true : false);

            case e:
                value_as_Double = (Double) value;
                // BigDecimal(double) keeps the exact binary value of the double, e.g. 0.1 becomes
                // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
                return (new BigDecimal(value_as_Double));

            case c:
                value_as_Double = (Double) value;
                // longValue truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2. NaN gives
                // 0, and values beyond the long range clamp to its limits.
                return (new Long(value_as_Double.longValue()));

            case f:
                value_as_Double = (Double) value;
                // The double is truncated to whole milliseconds, in the same way, before the Date
                // is built.
                return (new Date(value_as_Double.longValue()));

            case g:
                return (((Double) value).toString());
            }
            break;

        case e:
            switch (toId)
            {
            default:
                break;

            case b:
                BigDecimal value_as_BigDecimal = (BigDecimal) value;
                // compareTo ignores scale, so 0.00 and 0 both count as zero and give false; equals
                // would treat them as different.
                if (value_as_BigDecimal.compareTo(BigDecimal.ZERO) == 0)
                    return false;
                return true;

            case c:
                value_as_BigDecimal = (BigDecimal) value;
                // longValue drops the fraction, e.g. 7.8 gives 7. For values outside the long
                // range it keeps only the low-order 64 bits.
                return (new Long(value_as_BigDecimal.longValue()));

            case d:
                value_as_BigDecimal = (BigDecimal) value;
                return (new Double(value_as_BigDecimal.doubleValue()));

            case g:
                // toPlainString avoids exponent notation, e.g. a BigDecimal of 1E+3 gives "1000"
                // instead of "1E+3".
                return (((BigDecimal) value).toPlainString());
            }
            break;

        case f:
            switch (toId)
            {
            default:
                break;

            case c:
                // A Date becomes its millisecond offset from the epoch, the inverse of the
                // long-to-date case above.
                return (new Long(((Date) value).getTime()));

            case d:
                return (new Double(((Date) value).getTime()));

            case g:
                // Date.toString formats in the JVM's default time zone, so the same Date can give
                // different text on different machines.
                return (((Date) value).toString());
            }
            break;

        case g:
            // The cast happens once, before the target is looked at. A non-String value under this
            // id therefore fails here even when the target is unsupported.
            String value_as_String = (String) value;
            switch (toId)
            {
            default:
                break;

            case b:
                // parseBoolean gives true only for "true" in any letter case. Every other text,
                // including "1" or "yes", gives false without an error.
                return (Boolean.parseBoolean(value_as_String));

            case c:
                // parseLong and parseDouble throw NumberFormatException on text they cannot read,
                // e.g. "12.5" fails for the integer target but parses for the double one.
                return (Long.parseLong(value_as_String));

            case d:
                return (Double.parseDouble(value_as_String));

            case e:
                return a(value_as_String);

            // Date parsing goes through b(String), which trims the text and rewraps
            // IllegalArgumentException as p.
            case f:
                return b(value_as_String);
            }
            break;
        }

        // Every pair not handled above ends here, including an unknown fromId and targets such as
        // the list, struct and blob ids. For example, from c to h gives "bad base class in cast
        // from bcINTEGER to bcBLOB".
        throw new RuntimeException("bad base class in cast" + " from " + a(fromId) + " to " + a(toId));
    }

    static BigDecimal a(String value) {
        // new BigDecimal(String) keeps the written scale, e.g. "1.50" has scale 2. It throws
        // NumberFormatException for text that is not a number.
        return new BigDecimal(value);
    }

    @Deprecated
    static Date b(String value) {
        // Surrounding whitespace is removed before X.a reads the text. Only
        // IllegalArgumentException, which includes NumberFormatException, is rewrapped as p.
        value = value.trim();
        try {
            return X.a(value).d();
        } catch (IllegalArgumentException e) {
            throw new p(e);
        }
    }

    /**
     * Coerce an Ion value to the specified type code. The underlying value will be converted if necessary.
     * @param value The Ion value to convert
     * @param type The type code to convert to
     * @return    An Ion value of the specified type
     *            with contents coerced to match.
     * @throws ClassCastException if the requested type is either undefined or not a scalar type
     */
    public static J a(J value, I type) {
        // A matching type returns the very same value object, not a new one. Every other
        // successful path builds its result through the input's A() object.
        I fromType = value.p();

        if (fromType == type) {
            return value;
        }
        ab system = value.A();

        switch (type) {
            case NULL:
                // Conversion to NULL is allowed only when value.d() is true. Otherwise the break
                // leads to the ClassCastException at the end.
                if(value.d()){
                    return system.p();
                } else {
                    break;
                }
            case INT:
                q newFloat;
                o newDecimal;
                com.amazon.y.i newBool;
                // Each target value is created before the source type is checked. A NULL source
                // returns that new value without setting anything on it.
                r newInt = system.m();
                switch (fromType) {
                    case NULL:
                        return newInt;
                    case FLOAT:
                        newInt.a((long)((q) value).b());
                        return newInt;
                    case DECIMAL:
                        newInt.a((long)((o)value).b());
                        return newInt;
                    case BOOL:
                        // True becomes 1 and false becomes 0; the FLOAT and DECIMAL targets use
                        // the same mapping.
                        if (((com.amazon.y.i)value).a()) {
                            newInt.a(1);
                        } else {
                            newInt.a(0);
                        }
                        return newInt;
                    default:
                        break;
                }
                break;
            case FLOAT:
                newFloat = system.l();
                switch (fromType) {
                    case NULL:
                        return newFloat;
                    case INT:
                        newFloat.a((double)((r)value).b());
                        return newFloat;
                    case DECIMAL:
                        newFloat.a(((o)value).b());
                        return newFloat;
                    case BOOL:
                        if (((com.amazon.y.i)value).a()) {
                            newFloat.a(1f);
                        } else {
                            newFloat.a(0f);
                        }
                        return newFloat;
                    default:
                        break;
                }
                break;
            case DECIMAL:
                newDecimal = system.k();
                switch (fromType) {
                    case NULL:
                        return newDecimal;
                    case INT:
                        newDecimal.a((double)((r)value).b());
                        return newDecimal;
                    case FLOAT:
                        newDecimal.a(((q)value).b());
                        return newDecimal;
                    case BOOL:
                        if (((com.amazon.y.i)value).a()) {
                            newDecimal.a(1L);
                        } else {
                            newDecimal.a(0L);
                        }
                        return newDecimal;
                    default:
                        break;
                }
                break;
            case BOOL:
                newBool = system.i();
                switch (fromType) {
                    case NULL:
                        return newBool;
                    case INT:
                        // Zero maps to false and anything else to true. The FLOAT and DECIMAL
                        // branches apply the same rule by comparing b() with 0.0.
                        newBool.a(((r)value).a() == 0 ? false : true);
                        return newBool;
                    case FLOAT:
                        newBool.a(((q)value).b() != 0.0);
                        return newBool;
                    case DECIMAL:
                        newBool.a(((o)value).b() != 0.0);
                        return newBool;
                    default:
                        break;
                }
                break;
            case TIMESTAMP:
                H newDate = system.w();
                switch (fromType) {
                    case NULL:
                        return newDate;
                    case INT:
                        // The integer is read as milliseconds since the epoch. FLOAT and DECIMAL
                        // sources are cast to long first, which drops any fraction.
                        newDate.a(new Date(((r)value).b()));
                        return newDate;
                    case FLOAT:
                        newDate.a(new Date((long)((q)value).b()));
                        return newDate;
                    case DECIMAL:
                        newDate.a(new Date((long)((o)value).b()));
                        return newDate;
                    default:
                        break;
                }
                break;
            case STRING:
                B newString = system.s();
                switch (fromType) {
                    case NULL:
                        return newString;
                    case BOOL:
                    case INT:
                    case FLOAT:
                    case DECIMAL:
                    case TIMESTAMP:
                    case SYMBOL:
                        // These sources are turned into text through value.toString(), so the new
                        // string holds whatever that method prints for the source.
                        newString.b(value.toString());
                        return newString;
                    default:
                        break;
                }
                break;
            case SYMBOL:
                D newSymbol = system.v();
                switch (fromType) {
                    case NULL:
                        return newSymbol;
                    case BOOL:
                    case INT:
                    case FLOAT:
                    case DECIMAL:
                    case TIMESTAMP:
                        newSymbol.b(value.toString());
                        return newSymbol;
                    // A STRING source copies its a() content rather than its toString output,
                    // unlike the kinds listed just above.
                    case STRING:
                        newSymbol.b(((B)value).a());
                        return newSymbol;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reached by every unsupported pair, such as a list or struct target, a BLOB source, or a
        // NULL target whose value.d() is false.
        throw new ClassCastException("can't cast IonValue");
    }

    /**
     * Creates an Ion value from a Java object using the default system.
     * @param rhs is the value to convert.
     * @return the resulting Ion value.
     * @see #a(ab, Object)
     */
    @Deprecated
    public static J a(Object rhs)
    {
        // Uses the shared field l as the system, so every result is built by that single instance.
        return a(l, rhs);
    }

    /**
     * Creates an Ion value from a Java object value using the provided system.
     * Returns null if the value is null or already an Ion value.
     * @param system is the system in which to create a managed value.
     * @param rhs is the value to convert.
     * @return the resulting Ion value.
     * @see #a(Object)
     */
    public static J a(ab system, Object rhs)
    {
        J result = null;

        // Null and J inputs skip the switch and return null; they are neither wrapped nor passed
        // through.
        if (rhs != null && !(rhs instanceof J))
        {
            // Only the exact Java types that c(Object) recognises get a case. Anything else, e.g.
            // an Integer 5 or a Float, gets -1 from c and hits the ClassCastException in default.
            switch (c(rhs))
            {
            default:
                throw new ClassCastException("can't cast to IonValue");
            case b:
                com.amazon.y.i newBool = system.i();
                newBool.a((Boolean) rhs);
                result = newBool;
                break;
            case c:
                r newInt = system.m();
                newInt.a((Long)rhs);
                result = newInt;
                break;
            case d:
                q newFloat = system.l();
                newFloat.a(((Double)rhs).doubleValue());
                result = newFloat;
                break;
            case e:
                o newDecimal = system.k();
                newDecimal.a((BigDecimal)rhs);
                result = newDecimal;
                break;
            case f:
                H newDate = system.w();
                newDate.a((Date)rhs);
                result = newDate;
                break;
            case g:
                B newString = system.s();
                newString.b((String)rhs);
                result = newString;
                break;
            }
        }

        return result;
    }

    /**
     * Extracts the 'container' for the specified value.
     * @param val The value to extract the container from
     * @return the container of the specified value, or null if the value has no container
     * or if val is not an Ion value
     */
    public static T b(Object val) {
        T result = null;
        if(val instanceof J) {
            result = ((J) val).k();
        }
        return result;
    }


    /**
     * Gets the type code of the incoming object.
     * @param rhs the object who's type code is returned.
     * @return the type code of the object.
     */
    public static int c(Object rhs)
    {
        // A null object maps to id a (0) rather than -1. Java objects that are not Boolean, Long,
        // Double, BigDecimal, Date or String (or a subclass of these), e.g. an Integer or a
        // BigInteger, get -1.
        if (null == rhs)
        {
            return a;
        }
        else if (rhs instanceof J)
        {
            // A fresh visitor per call means its starting -1 is never left over from an earlier
            // visit.
            a_2 visitor = new a_2();
            visitor.a(rhs);
            return visitor.a;
        }
        else if (rhs instanceof Boolean)
        {
            return b;
        }
        else if (rhs instanceof Long)
        {
            return c;
        }
        else if (rhs instanceof Double)
        {
            return d;
        }
        else if (rhs instanceof BigDecimal)
        {
            return e;
        }
        else if (rhs instanceof Date)
        {
            // Subclasses count too, e.g. java.sql.Timestamp extends Date and so gets f.
            return f;
        }
        else if (rhs instanceof String)
        {
            return g;
        }
        else return -1;
    }

    /**
     * Maps a J to a class id by setting field a in the visit method for its kind. Field a starts
     * at -1, and the h_2, l and n visits leave it there, so c(Object) returns -1 for those kinds.
     */
    static class a_2
    implements ac {
        protected int a = -1;

        @Override
        public void a(com.amazon.y.i val) throws Exception {
            this.a = k.b;
        }

        @Override
        public void a(r val) throws Exception {
            this.a = k.c;
        }

        @Override
        public void a(q val) throws Exception {
            this.a = k.d;
        }

        @Override
        public void a(o val) throws Exception {
            this.a = k.e;
        }

        @Override
        public void a(H val) throws Exception {
            this.a = k.f;
        }

        @Override
        public void a(B val) throws Exception {
            this.a = k.g;
        }


        @Override
        public void a(h_2 val) throws Exception {

        }


        @Override
        public void a(com.amazon.y.l val) throws Exception {

        }

        @Override
        public void a(w val) throws Exception {
            // w maps to id a (0), the same id c gives a Java null.
            this.a = k.a;
        }

        @Override
        public void a(C val) throws Exception {
            this.a = k.j;
        }

        @Override
        public void a(s val) throws Exception {
            this.a = k.i;
        }

        /**
         * The A visit and the s visit both record id i, so callers cannot tell them apart by id.
         */
        @Override
        public void b(A val) throws Exception {
            // 'data model' sequence is considered equivalent to ion list.
            this.a = k.i;
        }

        @Override
        public void a(com.amazon.y.n val) throws Exception {
        }

        /**
         * D and B both map to g, so a D is classified exactly like a B.
         */
        @Override
        public void a(D val) throws Exception {
            this.a = k.g;
        }

        /**
         * Hands this visitor to the value's a method and then returns the id the visit stored. The
         * cast requires rhs to be a J, and any exception from the visit is wrapped in p.
         */
        public int a(Object rhs) {
            try {
                ((J) rhs).a(this);
            } catch (Exception e) {
                throw new p(e);
            }
            return this.a;
        }
    }

    /**
     * Visits the value and extracts it into a Java value.
     */
    static class b_2
    implements ac
    {

        /**
         * Holds the extracted object after a visit. It starts null and is overwritten by each
         * visit, so one instance serves one value.
         */
        protected Object a;

        @Override
        public void a(com.amazon.y.i ionBool) throws Exception
        {
            a = (ionBool).a();
        }

        @Override
        public void a(r ionInt) throws Exception
        {
            // A value whose d() is true yields null instead of a Long; the early return skips the
            // b() read.
            if (ionInt.d()) { a = null; return; };
            a = new Long(ionInt.b());
        }

        @Override
        public void a(q ionFloat) throws Exception
        {
            if (ionFloat.d()) { a = null; return; };
            a = new Double(ionFloat.b());
        }

        @Override
        public void a(o ionDecimal) throws Exception
        {
            if (ionDecimal.d()) { a = null; };
            a = (ionDecimal.f());
        }

        @Override
        public void a(H ionDate) throws Exception
        {
            if (ionDate.d()) { a = null; };
            a = ionDate.b();
        }

        @Override
        public void a(B ionString) throws Exception
        {
            if (ionString.d()) { a = null; };
            a = ionString.a();
        }

        @Override
        public void a(D ionSymbol) throws Exception
        {
            if (ionSymbol.d()) { a = null; };
            a = ionSymbol.a();
        }

        @Override
        public void a(h_2 ionBlob) throws Exception
        {
            // Unsupported kinds throw p. When called from a(Object, int, int), this p is caught
            // there and wrapped in another p.
            throw new p("blobs are not supported yet.");
        }

        @Override
        public void a(com.amazon.y.l ionClob) throws Exception
        {
            throw new p("clobs are not supported yet.");
        }

        @Override
        public void a(w ionNull) throws Exception
        {
            a = null;
        }

        @Override
        public void a(com.amazon.y.n ionDatagram) throws Exception {
            throw new p("datagrams are not supported yet.");
        }

        @Override
        public void a(s ionList) throws Exception
        {
            // Containers are refused the same way, so only single values can be unwrapped.
            throw new p("lists aren't scalars.");
        }

        @Override
        public void b(A ionSexp) throws Exception
        {
            throw new p("sexp isn't 'scalar'.");
        }

        @Override
        public void a(C ionStruct) throws Exception
        {
            throw new p("structs aren't scalars.");
        }
    }

}

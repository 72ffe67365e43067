// Stand-in for the Ion library: text helpers for Ion values
package com.amazon.ion.util.text;

import com.amazon.conversion.ValueConversionException;
import com.amazon.ion.IonValue;
import com.amazon.y.B;
import com.amazon.y.D;
import com.amazon.y.J;

public final class IonStringUtils {
    private IonStringUtils() {
    }

    /** The text of a string or symbol; "" for an absent or null value. */
    public static String getString(IonValue value) throws ValueConversionException {
        if (value == null || value.d()) {
            return "";
        }
        if (value instanceof B) {
            return ((B) value).a();
        }
        if (value instanceof D) {
            return ((D) value).a();
        }
        if (value instanceof J) {
            return ((J) value).B();
        }
        return String.valueOf(value);
    }
}

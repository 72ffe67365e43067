// Stand-in for the obfuscated unit-of-measure class e.b.c.j (the JSR-275 Unit, javax.measure.unit.Unit):
// hands on to javax.measure:jsr-275.
package e.b.c;

import javax.measure.converter.UnitConverter;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

public class j<Q extends Quantity> {
    /** The dimensionless unit (Unit.ONE). */
    public static final j<?> a = new j<>(Unit.ONE);

    final Unit<Q> unit;

    j(Unit<Q> unit) {
        this.unit = unit;
    }

    /** Converter from this unit to the given one (Unit.getConverterTo). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Converter b(j<?> that) {
        return new Converter(((Unit) unit).getConverterTo(that.unit));
    }

    /** The standard (SI) unit of this unit (Unit.toSI). */
    public j<Q> c() {
        return new j<>(unit.toSI());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof j && unit.equals(((j<?>) o).unit);
    }

    @Override
    public int hashCode() {
        return unit.hashCode();
    }

    @Override
    public String toString() {
        return unit.toString();
    }

    /** Converts values between two units (UnitConverter). */
    public static final class Converter {
        private final UnitConverter converter;

        Converter(UnitConverter converter) {
            this.converter = converter;
        }

        public double a(double value) {
            return converter.convert(value);
        }
    }
}

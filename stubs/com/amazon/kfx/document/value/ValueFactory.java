// Stand-in for the maker's KFX document library: makes string and list property values
package com.amazon.kfx.document.value;

import com.amazon.B.d.e.node2.ValueType;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ValueFactory {
    public PropertyValue createStringValue(String value) {
        return new Value(ValueType.VALUE_TYPE_STRING, value, null);
    }

    public PropertyValue createListValue(List<PropertyValue> items) {
        return new Value(ValueType.VALUE_TYPE_LIST, null, items);
    }

    private static final class Value implements PropertyValue {
        private final ValueType type;
        private final String text;
        private final List<PropertyValue> items;

        Value(ValueType type, String text, List<PropertyValue> items) {
            this.type = type;
            this.text = text;
            this.items = items;
        }

        @Override
        public ValueType getType() {
            return type;
        }

        @Override
        public List<PropertyValue> getListValue() {
            return items != null ? items : Collections.singletonList(this);
        }

        @Override
        public String getValueAsString() {
            return items != null ? items.toString() : text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value && type == ((Value) o).type && Objects.equals(text, ((Value) o).text)
                    && Objects.equals(items, ((Value) o).items);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, text, items);
        }

        @Override
        public String toString() {
            return getValueAsString();
        }
    }
}

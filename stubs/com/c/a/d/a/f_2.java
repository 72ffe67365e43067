// Stand-in for the obfuscated Jackson Ion object mapper com.c.a.d.a.f (jackson-dataformat-ion's
// IonObjectMapper, which works on the real Ion library's values, not on the Ion copy com.amazon.y):
// maps objects through Jackson databind to JSON text, which is also Ion text, and reads it as an Ion value.
package com.c.a.d.a;

import java.io.IOException;

import com.amazon.y.IonTextSystem;
import com.amazon.y.J;
import com.c.a.b.i.b_2;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

public class f_2 {
    private final ObjectMapper mapper = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES, JsonReadFeature.ALLOW_SINGLE_QUOTES)
            .build();

    /** The value as an Ion value (writeValueAsIonValue). */
    public J e(Object value) throws IOException {
        return IonTextSystem.get().c(mapper.writeValueAsBytes(value));
    }

    /** The Ion value read as the given type (readValue). */
    public <T> T a(J value, b_2<T> type) throws IOException {
        return mapper.readValue(value.B(), type);
    }
}

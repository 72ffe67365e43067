package com.amazon.data.model;

import com.amazon.B.d.entity.ChangeList;
import com.amazon.y.J;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.dataformat.ion.IonObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Converts between a model object and Json
 *
 */
public final class JsonCodec {

    private static final IonObjectMapper writer = new IonObjectMapper();
    private static final IonObjectMapper reader = new IonObjectMapper();

    private JsonCodec() {
    }

    /**
     * Converts from java model object to json value
     *
     * @param pModel the model map to convert
     * @return json value
     * @throws IOException
     */
    public static J toJson(Map<String, ChangeList> pModel) throws IOException {
        return writer.writeValueAsIonValue(pModel);
    }

    /**
     * Converts from json value to java model object
     *
     * @param pJson the value to convert
     * @return model object
     * @throws IOException
     */
    public static Map<String, ChangeList> fromJson(J pJson) throws IOException {

        TypeReference obj
            = new TypeReference<Map<String, ChangeList>>() { };

        return (Map<String, ChangeList>) reader.readValue(pJson, obj);
    }

}

package com.amazon.data.model;

import com.amazon.B.d.entity.ChangeList;
import com.amazon.y.J;

import java.io.IOException;
import java.util.Map;

/**
 * Converts between a model object and Json
 *
 */
public final class JsonCodec {

    private static final com.c.a.d.a.f_2 writer = new com.c.a.d.a.f_2();
    private static final com.c.a.d.a.f_2 reader = new com.c.a.d.a.f_2();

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
        return writer.e(pModel);
    }

    /**
     * Converts from json value to java model object
     *
     * @param pJson the value to convert
     * @return model object
     * @throws IOException
     */
    public static Map<String, ChangeList> fromJson(J pJson) throws IOException {

        J json = pJson;

        com.c.a.b.i.b_2 obj
            = new com.c.a.b.i.b_2<Map<String, ChangeList>>() { };

        return (Map<String, ChangeList>) reader.a(json, obj);
    }

}

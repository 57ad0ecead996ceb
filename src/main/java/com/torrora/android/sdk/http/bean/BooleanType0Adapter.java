/*
 * Gson adapter that reads a Boolean leniently and treats 0 as true. JSON booleans pass through,
 * null gives false, the number 0 gives true and any other int gives false, and strings go through
 * toBoolean. Arrays and objects are skipped whole and read as false, so read never returns null;
 * write emits a plain true or false.
 */
package com.torrora.android.sdk.http.bean;

import android.text.TextUtils;

import com.qg.gson.TypeAdapter;
import com.qg.gson.stream.JsonReader;
import com.qg.gson.stream.JsonToken;
import com.qg.gson.stream.JsonWriter;

public class BooleanType0Adapter extends TypeAdapter<Boolean> {

    public static boolean toBoolean(String value) {
        if (TextUtils.isEmpty(value)) return false;
        // "TRUE" and "0" give true; " 0" or "1" give false, since only "true" ignores case.
        return value.equalsIgnoreCase("true") || value.equals("0");
    }

    @Override
    public Boolean read(JsonReader reader) {
        JsonToken peek = reader.peek();
        boolean result = false;
        switch (peek) {
            case BOOLEAN: {
                result = reader.nextBoolean();
                break;
            }
            case NULL: {
                result = false;
                reader.nextNull();
                break;
            }
            case NUMBER: {
                int value = reader.nextInt();
                result = 0 == value;
                break;
            }
            case STRING: {
                String value = reader.nextString();
                result = toBoolean(value);
                break;
            }
            default: {
                reader.skipValue();
                return false;
            }
        }
        return result;
    }

    @Override
    public void write(JsonWriter out, Boolean value) {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }
}

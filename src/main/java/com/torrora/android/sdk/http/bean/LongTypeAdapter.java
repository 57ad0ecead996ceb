/*
 * Gson adapter that reads a Long from either a JSON number or a numeric string, falling back to 0
 * rather than null; write emits null or the plain number.
 */
package com.torrora.android.sdk.http.bean;

import android.util.Log;

import com.qg.gson.TypeAdapter;
import com.qg.gson.stream.JsonReader;
import com.qg.gson.stream.JsonToken;
import com.qg.gson.stream.JsonWriter;

public class LongTypeAdapter extends TypeAdapter<Long> {

    public static long toLong(String value) {
        long result = 0;
        try {
            // An unparsable string such as "12a" or "1.5" is logged and yields 0, while "42"
            // yields 42.
            result = Long.parseLong(value);
        } catch (Exception e) {
            Log.w("QGtoLong", "parseLong " + e.getMessage());
        }
        return result;
    }

    @Override
    public Long read(JsonReader reader) {
        long result = 0;
        JsonToken peek = reader.peek();
        switch (peek) {
            case STRING: {
                String value = reader.nextString();
                result = toLong(value);
                break;
            }
            case NUMBER: {
                // Gson's nextLong accepts a number like 3.0 as 3 but throws for a fractional value
                // such as 3.5.
                result = reader.nextLong();
                break;
            }
            // Any other token, null included, is skipped and yields 0.
            default:
                reader.skipValue();
                break;
        }
        return result;
    }

    @Override
    public void write(JsonWriter out, Long value) {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }
}

package com.qg.gson;

import com.qg.gson.stream.JsonReader;
import com.qg.gson.stream.JsonWriter;

/**
 * A Gson type adapter whose read and write take the SDK's own reader and writer, which throw no
 * checked exception. Usable with Gson's @JsonAdapter.
 */
public abstract class TypeAdapter<T> extends com.google.gson.TypeAdapter<T> {

    public abstract T read(JsonReader reader);

    public abstract void write(JsonWriter out, T value);

    @Override
    public final T read(com.google.gson.stream.JsonReader in) {
        return read(new JsonReader(in));
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter out, T value) {
        write(new JsonWriter(out), value);
    }
}

/*
 * Wraps Gson's JsonWriter for the SDK's TypeAdapter.write. Each method forwards one value and
 * rethrows any IOException as UncheckedIOException.
 */
package com.qg.gson.stream;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes values through Gson's writer; I/O failures surface unchecked.
 */
public final class JsonWriter {
    private final com.google.gson.stream.JsonWriter out;

    public JsonWriter(com.google.gson.stream.JsonWriter out) {
        this.out = out;
    }

    public void nullValue() {
        try {
            out.nullValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void value(Boolean value) {
        try {
            out.value(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Gson's own writer decides how the number is written; this wrapper adds nothing.
     */
    public void value(Number value) {
        try {
            out.value(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

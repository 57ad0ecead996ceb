/*
 * Wraps Gson's JsonReader so that the SDK's TypeAdapter.read can pull tokens without handling
 * checked exceptions. Each method forwards to the wrapped reader and rethrows its IOException as
 * UncheckedIOException, keeping the cause.
 */
package com.qg.gson.stream;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads one token at a time from Gson's reader; I/O failures surface unchecked.
 */
public final class JsonReader {
    /**
     * All read position lives in the wrapped reader; this class keeps no state of its own.
     */
    private final com.google.gson.stream.JsonReader in;

    public JsonReader(com.google.gson.stream.JsonReader in) {
        this.in = in;
    }

    public JsonToken peek() {
        try {
            // Gson's token is mapped to the SDK's JsonToken by constant name; a name JsonToken
            // lacks makes valueOf throw IllegalArgumentException.
            return JsonToken.valueOf(in.peek().name());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean nextBoolean() {
        try {
            return in.nextBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void nextNull() {
        try {
            in.nextNull();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int nextInt() {
        try {
            return in.nextInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long nextLong() {
        try {
            return in.nextLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void skipValue() {
        try {
            in.skipValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String nextString() {
        try {
            return in.nextString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Checked IOException subclass that carries only a message, for errors raised while processing a
 * JSON data stream.
 */
package com.qg.gson.stream;

import java.io.IOException;

/**
 * 在数据流中产生的异常
 */
public final class JsonStreamException extends IOException{
    private static final long serialVersionUID = 1L;
    public JsonStreamException(String message) {
        super(message);
    }
}

package com.qg.gson.stream;

/**
 * 用来表示Json字符串中一个即将被处理的Token
 */
public enum JsonToken {
    /**
     * The beginning of a JSON array.
     */
    BEGIN_ARRAY,
    /**
     * The end of a JSON array.
     */
    END_ARRAY,
    /**
     * The beginning of a JSON object.
     */
    BEGIN_OBJECT,
    /**
     * The end of a JSON object.
     */
    END_OBJECT,
    /**
     * A JSON property name.
     */
    NAME,
    /**
     * A JSON string value.
     */
    STRING,
    /**
     * A JSON number value.
     */
    NUMBER,
    /**
     * A JSON boolean value of {@code true} or {@code false}.
     */
    BOOLEAN,
    /**
     * A JSON {@code null} value.
     */
    NULL,
    /**
     * The end of the JSON input.
     */
    END_DOCUMENT;
}

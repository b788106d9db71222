// Stands in for the JSON string value of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.naming;

public final class JsonPrimitive {
    public final String value;

    public JsonPrimitive(String value) {
        this.value = value;
    }
}

// Stands in for the JSON type adapter of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.lib.json.internal;

import com.tordaza.json.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter {
    public abstract void write(JsonWriter jsonWriter) throws IOException;
}

// Stands in for the JSON reader's internal access of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.lib.json.internal;

import com.tordaza.json.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {
    public abstract void promoteNameToValue(JsonReader jsonReader) throws IOException;
}

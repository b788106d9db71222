// Stands in for the JSON token reader of the (unavailable) TordaZa session-recording SDK; it declares
// no nested or anonymous classes, as JsonReader$1 is a class of the SDK's own code.
package com.tordaza.json;

import java.io.IOException;

public abstract class JsonReader {
    // Token looked at and not yet consumed: 0 none, 9 quoted string, 13 quoted name, 1 any other.
    int tokenType;

    public abstract JsonToken peek() throws IOException;

    int readNextToken() throws IOException {
        JsonToken token = peek();
        return tokenType = token == JsonToken.NAME ? 13 : token == JsonToken.STRING ? 9 : 1;
    }

    String locationString() {
        return "";
    }
}

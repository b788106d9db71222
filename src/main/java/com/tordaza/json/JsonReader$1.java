package com.tordaza.json;

import com.google.gson.JsonPrimitive;
import com.tordaza.lib.json.internal.JsonReaderInternalAccess;
import com.tordaza.lib.json.internal.tree.JsonTreeReader;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

final class JsonReader$1 extends JsonReaderInternalAccess {
    JsonReader$1() {
    }

    // Turns the pending property name into a string value.
    @Override
    public final void promoteNameToValue(JsonReader jsonReader) throws IOException {
        if (jsonReader instanceof JsonTreeReader) {
            JsonTreeReader jsonTreeReader = (JsonTreeReader) jsonReader;
            jsonTreeReader.expect(JsonToken.NAME);
            Map.Entry entry = (Map.Entry) ((Iterator) jsonTreeReader.peekStack()).next();
            jsonTreeReader.push(entry.getValue());
            jsonTreeReader.push(new JsonPrimitive((String) entry.getKey()));
            return;
        }
        int peeked = jsonReader.tokenType;
        if (peeked == 0) {
            peeked = jsonReader.readNextToken();
        }
        if (peeked == 13) {
            jsonReader.tokenType = 9;
        } else if (peeked == 12) {
            jsonReader.tokenType = 8;
        } else if (peeked == 14) {
            jsonReader.tokenType = 10;
        } else {
            throw new IllegalStateException("Expected a name but was " + jsonReader.peek() + jsonReader.locationString());
        }
    }
}

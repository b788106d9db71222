package com.tordaza.json;

import com.google.gson.JsonPrimitive;
import com.tordaza.lib.json.internal.TypeAdapter;
import com.tordaza.lib.json.internal.tree.JsonTreeWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

final class JsonWriter$1 extends TypeAdapter {
    JsonWriter$1() {
    }

    // Turns the pending property name into a string value.
    @Override
    public final void write(JsonWriter jsonWriter) throws IOException {
        if (jsonWriter instanceof JsonTreeWriter) {
            JsonTreeWriter jsonTreeWriter = (JsonTreeWriter) jsonWriter;
            jsonTreeWriter.expect(JsonToken.NAME);
            Map.Entry entry = (Map.Entry) ((Iterator) jsonTreeWriter.peekStack()).next();
            jsonTreeWriter.push(entry.getValue());
            jsonTreeWriter.push(new JsonPrimitive((String) entry.getKey()));
            return;
        }
        int i = jsonWriter.tokenType;
        if (i == 0) {
            i = jsonWriter.readNextToken();
        }
        if (i == 13) {
            jsonWriter.tokenType = 9;
        } else if (i == 12) {
            jsonWriter.tokenType = 8;
        } else if (i == 14) {
            jsonWriter.tokenType = 10;
        } else {
            StringBuilder stringBuilder = new StringBuilder("Expected a name but was ");
            stringBuilder.append(jsonWriter.peek());
            stringBuilder.append(jsonWriter.locationString());
            throw new IllegalStateException(stringBuilder.toString());
        }
    }
}

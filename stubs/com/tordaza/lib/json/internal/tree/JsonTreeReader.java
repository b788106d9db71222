// Stands in for the reader over an object tree of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.lib.json.internal.tree;

import com.tordaza.json.JsonToken;
import com.tordaza.json.JsonReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonTreeReader extends JsonReader {
    // Values still to read, the next on top; an object being read is its entries' iterator.
    private final List<Object> stack = new ArrayList<>();

    public void push(Object value) {
        stack.add(value);
    }

    public Object peekStack() {
        return stack.get(stack.size() - 1);
    }

    public void expect(JsonToken expected) {
        if (peek() != expected) {
            throw new IllegalStateException("Expected " + expected + " but was " + peek());
        }
    }

    @Override
    public JsonToken peek() {
        if (stack.isEmpty()) {
            return JsonToken.END_DOCUMENT;
        }
        Object top = peekStack();
        if (top instanceof Iterator) {
            return ((Iterator<?>) top).hasNext() ? JsonToken.NAME : JsonToken.END_OBJECT;
        }
        if (top instanceof Map) {
            return JsonToken.BEGIN_OBJECT;
        }
        if (top instanceof Iterable) {
            return JsonToken.BEGIN_ARRAY;
        }
        if (top instanceof Number) {
            return JsonToken.NUMBER;
        }
        if (top instanceof Boolean) {
            return JsonToken.BOOLEAN;
        }
        return top == null ? JsonToken.NULL : JsonToken.STRING;
    }
}

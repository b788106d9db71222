// Stands in for the JSON serializer of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.naming;

import com.google.gson.Gson;

public final class JsonSerializer {
    public String serialize(Object value) {
        return new Gson().toJson(value);
    }
}

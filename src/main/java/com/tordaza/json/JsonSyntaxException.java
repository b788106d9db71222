package com.tordaza.json;

import java.io.IOException;

public final class JsonSyntaxException extends IOException {
    public JsonSyntaxException(String str) {
        super(str);
    }
}

// Stands in for the type checks of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.lib.json.internal;

import java.lang.reflect.Type;
import java.util.Objects;

public final class TypeFactory {
    public static Type requireType(Type type) {
        return Objects.requireNonNull(type);
    }
}

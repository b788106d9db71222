package com.tordaza.typeref;

import com.tordaza.lib.json.internal.TypeFactory;
import com.tordaza.lib.json.internal.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Type runtimeType;
    public final Class<? super T> rawType;
    final int hash;

    // Captures the type argument given by an anonymous subclass.
    protected TypeToken() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        
        this.runtimeType = TypeUtils.normalize(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.runtimeType);
        this.hash = this.runtimeType.hashCode();
    }

    private TypeToken(Type type) {
        this.runtimeType = TypeUtils.normalize(TypeFactory.requireType(type));
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.runtimeType);
        this.hash = this.runtimeType.hashCode();
    }

    public static <T> TypeToken<T> of(Class<T> cls) {
        return new TypeToken(cls);
    }

    public static TypeToken<?> of(Type type) {
        return new TypeToken(type);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof TypeToken) && TypeUtils.equal(this.runtimeType, ((TypeToken) obj).runtimeType);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(this.runtimeType);
    }
}

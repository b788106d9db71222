package com.app.adTranquilityPro.app.db

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * (De)serializes a [Bundle] of plain values as a JSON object, keeping booleans, numbers and strings apart.
 */
class BundleTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? =
        if (Bundle::class.java.isAssignableFrom(type.rawType)) BundleTypeAdapter as TypeAdapter<T> else null

    private object BundleTypeAdapter : TypeAdapter<Bundle>() {

        override fun write(out: JsonWriter, bundle: Bundle?) {
            if (bundle == null) {
                out.nullValue()
                return
            }
            out.beginObject()
            bundle.keySet().forEach { key ->
                out.name(key)
                when (val value = bundle.get(key)) {
                    null -> out.nullValue()
                    is Boolean -> out.value(value)
                    is Number -> out.value(value)
                    else -> out.value(value.toString())
                }
            }
            out.endObject()
        }

        override fun read(reader: JsonReader): Bundle? {
            val json = JsonParser.parseReader(reader)
            if (!json.isJsonObject) return null
            return Bundle().apply {
                json.asJsonObject.entrySet().forEach { (key, value) ->
                    when {
                        !value.isJsonPrimitive -> putString(key, null)
                        value.asJsonPrimitive.isBoolean -> putBoolean(key, value.asBoolean)
                        value.asJsonPrimitive.isString -> putString(key, value.asString)
                        value.asString.any { it in ".eE" } -> putDouble(key, value.asDouble)
                        else -> putLong(key, value.asLong)
                    }
                }
            }
        }
    }
}

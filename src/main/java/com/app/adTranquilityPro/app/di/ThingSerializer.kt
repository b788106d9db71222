/*
 * Serializes values as JSON objects tagged with their runtime class name, and deserializes them by
 * reading that tag and loading the named class, so a field of a general type comes back as its
 * concrete subtype.
 */
package com.app.adTranquilityPro.app.di

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ThingSerializer<T>: JsonSerializer<T>, JsonDeserializer<T> {


    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        // Input must be a JSON object with a string "type" property, otherwise this line throws.
        val className = json.asJsonObject[TYPE].asString
        return try {
            val clazz = Class.forName(className)
            context.deserialize(json, clazz)
        } catch (e: ClassNotFoundException) {
            throw JsonParseException(e)
        }
    }

    override fun serialize(src: T?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Using the runtime class rather than typeOfSrc keeps subclass fields; src must be
        // non-null and serialize to a JSON object.
        val result = context.serialize(src, src!!::class.java)
        result.asJsonObject.addProperty(TYPE, src::class.java.name)
        return result
    }

    companion object {

        private const val TYPE = "type"
    }

}

/*
 * Room type converter that stores a Bundle column as JSON text. It uses Gson with
 * BundleTypeAdapterFactory in both directions.
 */
package com.app.adTranquilityPro.analytics.db

import android.os.Bundle
import androidx.room.TypeConverter
import com.app.adTranquilityPro.app.db.BundleTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class AnalyticEventPayloadTypeConverter {

    private val gson: Gson =
        GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create()

    private val type: Type = object : TypeToken<Bundle>() {}.type

    @TypeConverter
    fun fromBundle(data: Bundle?): String =
        data?.let { gson.toJson(data, type) } ?: ""

    @TypeConverter
    fun toBundle(json: String): Bundle? = when {
        // Empty text means no payload; other text is parsed with the same Bundle type token.
        json.isEmpty() -> null
        else -> gson.fromJson(json, type)
    }
}

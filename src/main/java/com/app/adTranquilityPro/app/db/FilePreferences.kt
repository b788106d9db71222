package com.app.adTranquilityPro.app.db

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type
import timber.log.Timber

/**
 * Keeps a string-keyed map as JSON in one file, reading the whole file on every access and
 * rewriting it in full on every set, always through a FileProvider content URI rather than direct
 * file access.
 */
class FilePreferences(
    private val gson: Gson,
    private val context: Context,
    private val preferencesFileFactory: () -> File
) {
    /**
     * Not fixed: createFileIfNotExists can replace it with a new file from the factory if the
     * first location turns out to be missing.
     */
    private var preferencesFile = preferencesFileFactory.invoke()

    /**
     * Gson deserializes into Map<String, Any>, so by Gson's defaults JSON numbers come back as
     * Double whatever type was stored.
     */
    private val dataType: Type = TypeToken.getParameterized(
        Map::class.java,
        String::class.java,
        Any::class.java
    ).type

    operator fun set(key: String, newValue: Any) {
        // If reading fails, this is an empty map, so the write below leaves the file holding only
        // this one key.
        val allPrefs = readPrefsFromFile().toMutableMap()
        allPrefs.remove(key)
        allPrefs[key] = newValue

        writeToFileSafe { stream ->
            stream.write(gson.toJson(allPrefs).toByteArray())
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, defaultValue: T): T {
        // The cast is unchecked because T is erased, so only a missing key or a null value falls
        // back to defaultValue.
        return (readPrefsFromFile()[key] as? T) ?: defaultValue
    }

    private fun readPrefsFromFile(): Map<String, Any> {
        createFileIfNotExists()
        val data = readDataFromFile()

        return try {
            // Gson returns null for empty input, so an empty file maps to an empty map here
            // instead.
            if (data.isEmpty()) {
                emptyMap()
            } else {
                gson.fromJson(data, dataType)
            }
        } catch (exception: Exception) {
            timber.log.Timber.e(exception)

            // Only malformed JSON resets the file to an empty object; other failures leave the
            // file as it is.
            if (exception is MalformedJsonException || exception.cause is MalformedJsonException) {
                writeEmptyDataToFile()
            }

            return emptyMap()
        }
    }

    private fun createFileIfNotExists() {
        if (!preferencesFile.exists()) {
            try {
                createEmptyFile()
            } catch (exception: IOException) {
                // The file's location may be gone; take a fresh file from the factory and retry once
                if (exception.message?.contains("no such file", ignoreCase = true) == true) {
                    preferencesFile = preferencesFileFactory.invoke()
                    try {
                        createEmptyFile()
                    } catch (retryException: Exception) {
                        Timber.e(retryException)
                    }
                } else {
                    Timber.e(exception)
                }
            }
        }
    }

    private fun readDataFromFile(): String {
        // Stays empty if the stream cannot be opened or read, which readPrefsFromFile treats as no
        // stored prefs.
        var data = ""
        try {
            readFileSafe { data = it.readBytes().toString(Charsets.UTF_8) }
        } catch (exception: Exception) {
            Timber.e(exception)
        }

        return data
    }

    private fun readFileSafe(action: (stream: InputStream) -> Unit) {
        try {
            context.contentResolver.openInputStream(getPrefsFileUri())?.use { stream ->
                action(stream)
            }
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    private fun writeToFileSafe(action: (stream: OutputStream) -> Unit) {
        try {
            // "rwt" truncates first, so shorter JSON leaves no trailing bytes from the previous
            // content.
            context.contentResolver.openOutputStream(getPrefsFileUri(), FILE_ACCESS_MODE)
                ?.use { stream ->
                    action(stream)
                }
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    private fun getPrefsFileUri(): Uri {
        // The authority is the package name plus ".provider" and must match a FileProvider that
        // covers preferencesFile's directory.
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            preferencesFile
        )
    }

    private fun createEmptyFile() {
        preferencesFile.createNewFile()
        writeEmptyDataToFile()
    }

    private fun writeEmptyDataToFile() {
        writeToFileSafe {
            // Writes "{}", so a new file parses as an empty map.
            it.write(gson.toJson(emptyMap<String, Any>(), dataType).toByteArray())
        }
    }

    companion object {
        private const val FILE_ACCESS_MODE = "rwt"
    }
}

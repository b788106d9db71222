/*
 * Deletes everything inside a directory but keeps the directory itself, and logs any exception
 * instead of throwing.
 */
package com.app.adTranquilityPro.app.extensions

import java.io.File

import timber.log.Timber

    fun File.deleteWithChildren() {
        try {
            listFiles().forEach {
                it.deleteRecursively()
            }
        } catch (e: Exception) {
            Timber.e("deleteWithChildren error: ${e.message}")
        }
    }

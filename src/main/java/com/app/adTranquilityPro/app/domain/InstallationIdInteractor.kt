/*
 * Gives the installation a persistent random ID: a UUID is written once to a file in the app's
 * files directory, then read back and cached in AppDataRepository. Reading the file only happens
 * when the repository holds an empty ID.
 */
package com.app.adTranquilityPro.app.domain

import android.content.Context
import com.app.adTranquilityPro.app.repository.AppDataRepository
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.UUID
import timber.log.Timber

class InstallationIdInteractor(
        private val appDataRepository: AppDataRepository,
        private val context: Context
) {

    companion object {
        private const val INSTALLATION_ID_FILE_NAME = "INSTALLATION"
    }

    fun initInstallationIdIfNeeded() {
        if (appDataRepository.installationId.isNotEmpty()) return
        initInstallationId()
    }

    private fun initInstallationId() {
        val installationFile = File(context.filesDir, INSTALLATION_ID_FILE_NAME)
        // An existing file is reused, so a cleared repository value gets the same ID back while
        // the file remains.
        createInstallationFileIfNeeded(installationFile)
        try {
            val randomAccessFile = RandomAccessFile(installationFile, "r")
            // Reads the whole file as the ID; any error is logged and leaves the repository ID
            // empty, so a later call retries.
            val bytes = ByteArray(randomAccessFile.length().toInt())
            randomAccessFile.readFully(bytes)
            randomAccessFile.close()
            appDataRepository.installationId = String(bytes, Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun createInstallationFileIfNeeded(installation: File) {
        if (!installation.exists()) {
            try {
                FileOutputStream(installation).use {
                    // The UUID string is 36 ASCII characters, so its UTF-8 bytes decode back
                    // unchanged.
                    val uuid = UUID.randomUUID().toString()
                    it.write(uuid.toByteArray(Charsets.UTF_8))
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

}

/*
 * Extension helpers for an Android activity and its fragment manager: they read a text asset into
 * one string, hide or show the soft keyboard for the focused view, report screen size by
 * orientation, and dismiss a dialog found by tag. Each helper stands alone and shares no state.
 */
package com.app.adTranquilityPro.app.extensions

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Configuration
import android.graphics.Point
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import java.io.BufferedReader
import java.io.InputStreamReader

    /**
     * The asset is opened through the context parameter, not the receiver. Every line gets a
     * trailing newline, so the lines "a" and "b" come back as "a\nb\n".
     */
    fun AssetManager.loadDataFromAssets(context: Context, inFile: String): String {
        val stream = context.assets.open(inFile)

        var line: String?
        var lines = ""
        // The nested use blocks close the reader chain, and with it the asset stream, even when
        // reading throws.
        InputStreamReader(stream).use { inputreader ->
            BufferedReader(inputreader).use { buffreader ->
                line = buffreader.readLine()
                while (line != null) {
                    lines += line + "\n"
                    line = buffreader.readLine()
                }
            }
        }

        return lines
    }

    /**
     * This does nothing when no view has focus. After hiding the keyboard it clears focus, so no
     * view in the activity stays focused.
     */
    fun Activity.hideKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
            it.clearFocus()
        }

    }

    fun Activity.showKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                it,
                InputMethodManager.SHOW_IMPLICIT
            )
        }

    }

    fun Activity.getScreenWidth(): Int {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // The Point component is picked by orientation: in portrait this returns x, otherwise y.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            size.x else size.y
    }

    fun Activity.getScreenHeight(): Int {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            size.x else size.y
    }

    fun FragmentManager.hideDialogByTag(tag: String) {
        (findFragmentByTag(tag) as? DialogFragment)?.dismiss()
    }

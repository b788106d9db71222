package com.app.adTranquilityPro.app.extensions.message

import android.widget.Toast
import androidx.annotation.StringRes

interface MessageController {

    fun showMessage(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT)

    fun cancel()
}

package com.app.adTranquilityPro.app.extensions.message

import android.app.Activity
import android.widget.Toast

class DefaultActivityMessageController(private val activity: Activity) : MessageController {

    private var toast: Toast? = null

    override fun showMessage(message: Int, duration: Int) {
        cancel()
        toast = Toast.makeText(activity, message, duration).apply { show() }
    }

    override fun cancel() {
        toast?.cancel()
        toast = null
    }
}

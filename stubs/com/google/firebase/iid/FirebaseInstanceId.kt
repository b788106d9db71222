// Stand-in for Firebase Instance ID (com.google.firebase.iid), a service that can't be had here: the
// token is made on the device (a random UUID) and kept in its SharedPreferences.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor(private val context: Context) {
    val instanceId: Task<InstanceIdResult>
        get() {
            val prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE)
            val token = prefs.getString("token", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
            return Task(InstanceIdResult(token))
        }

    companion object {
        @JvmStatic fun getInstance() = FirebaseInstanceId(FirebaseApp.getInstance().applicationContext)
    }
}

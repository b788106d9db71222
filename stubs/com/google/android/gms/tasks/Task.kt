// Stand-in for the Task type of Google Play services and Play Core (com.google.android.gms.tasks), which
// no reachable registry serves: the result of an asynchronous call, here one already completed.
package com.google.android.gms.tasks

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { listener(result) }
}

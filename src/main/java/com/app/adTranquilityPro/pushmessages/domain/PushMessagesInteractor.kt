/*
 * Sends the device's push token to the server under the stored user email. updateToken fetches the
 * token from Firebase, subscribes to sendToken on the IO scheduler and only logs failures, so its
 * caller gets no result.
 */
package com.app.adTranquilityPro.pushmessages.domain

import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.pushmessages.repository.PushTokenRepository
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class PushMessagesInteractor(
    private val repository: PushTokenRepository,
    private val appDataRepository: AppDataRepository
) {
    fun sendToken(token: String): Completable {
        val email = appDataRepository.userEmail
        // An empty email completes immediately, so nothing is sent until an email is stored.
        return if (email.isEmpty()) {
            Completable.complete()
        } else {
            repository.sendTokenToServer(token, email)
        }
    }

    fun updateToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { result ->
                sendToken(result.token)
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, { e -> Timber.e(e) })
            }
    }
}

/*
 * Backs an email-entry screen. Typed emails go through onEmailChanged into a subject, and
 * listenToVerifyButtonEnabled turns each one into button state by matching it against the platform
 * email pattern. verifyEmail runs the interactor's subscription check and, once that emits,
 * packages the privacy and spam plan info. A recorded failure lets shouldSkipEmailVerification
 * skip rechecking the same email.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import android.util.Patterns
import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.regex.Pattern

class VerifySubscriptionsViewModel(
    private val subscriptionsInteractor: SubscriptionInteractor,
    private val appDataRepository: AppDataRepository
) : ViewModel() {

    private val emailPattern: Pattern = Patterns.EMAIL_ADDRESS
    /**
     * A PublishSubject replays nothing, so emails pushed before the button stream is subscribed
     * are never seen by it.
     */
    private val emailSubject: PublishSubject<String> = PublishSubject.create<String>()
    private var lastEmailVerificationStatus: LastEmailVerificationStatus = LastEmailVerificationStatus.None

    fun listenToVerifyButtonEnabled(): Flowable<Boolean> = emailSubject
        .hide()
        .toFlowable(BackpressureStrategy.LATEST)
        .map { emailPattern.matcher(it).matches() }

    fun onEmailChanged(email: String) {
        emailSubject.onNext(email)
    }

    fun verifyEmail(email: String): Single<ActiveSubscriptionsInfo> {
        return subscriptionsInteractor.hasActiveSubscription(email)
            .map {
                ActiveSubscriptionsInfo(
                    subscriptionsInteractor.getPrivacyPlanInfo(),
                    subscriptionsInteractor.getSpamPlanInfo()
                )
            }
    }

    fun shouldSkipEmailVerification(email: String): Boolean {
        // True only when the last recorded failure was for this exact email; a different email, or
        // no record, gives false.
        return when (val lastVerification = lastEmailVerificationStatus) {
            is LastEmailVerificationStatus.None -> false
            is LastEmailVerificationStatus.VerificationStatus -> lastVerification.email == email &&
                    !lastVerification.hasSubscription
        }
    }

    fun onEmailVerificationFailed(email: String) {
        lastEmailVerificationStatus = LastEmailVerificationStatus.VerificationStatus(email, false)
    }

    fun rememberUserEmail(email: String) {
        appDataRepository.userEmail = email
    }
}

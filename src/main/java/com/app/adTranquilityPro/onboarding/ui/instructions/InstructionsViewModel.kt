/*
 * A view model whose only action, on creation, is asking the push messages interactor to update
 * its token.
 */
package com.app.adTranquilityPro.onboarding.ui.instructions

import androidx.lifecycle.ViewModel

import com.app.adTranquilityPro.pushmessages.domain.PushMessagesInteractor
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor

class InstructionsViewModel(
    pushMessagesInteractor: PushMessagesInteractor,
    private val subscriptionsInteractor: SubscriptionInteractor,
) : ViewModel() {

    init {
        // The init block runs once per view model instance, so this does not repeat when the
        // screen is recreated.
        pushMessagesInteractor.updateToken()
    }
}

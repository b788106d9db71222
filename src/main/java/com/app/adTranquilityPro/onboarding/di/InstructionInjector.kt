/*
 * Koin module that builds InstructionsViewModel, with both interactors resolved by type from the
 * loaded Koin graph.
 */
package com.app.adTranquilityPro.onboarding.di

import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val instructionModule: Module = module {

    viewModel {
        // Creation fails if either interactor type has no definition in a loaded module.
        InstructionsViewModel(
            pushMessagesInteractor = get(),
            subscriptionsInteractor = get()
        )
    }

}

/*
 * Sealed set of three main-button states: disabled, or enabled with or without features.
 */
package com.app.adTranquilityPro.app.ui.data

sealed class MainButtonState {
    object Disabled: MainButtonState()
    object EnabledWithFeatures: MainButtonState()
    object EnabledWithoutFeatures: MainButtonState()
}

/*
 * Three exclusive menu states: None, EditMode and DeleteMode.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list.data

sealed class BlockLogMenuState {
    object None : BlockLogMenuState()

    object EditMode : BlockLogMenuState()
    object DeleteMode : BlockLogMenuState()
}

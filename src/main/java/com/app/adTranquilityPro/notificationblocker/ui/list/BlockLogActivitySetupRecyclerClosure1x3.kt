/*
 * Callback taking an Int position and passing it unchanged to
 * BlockLogViewModel.updateTopDateIndicatorForPreviousPosition.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

internal class BlockLogActivitySetupRecyclerClosure1x3(
    private val model: BlockLogViewModel
) : (Int) -> Unit {
    override fun invoke(position: Int) = model.updateTopDateIndicatorForPreviousPosition(position)
}

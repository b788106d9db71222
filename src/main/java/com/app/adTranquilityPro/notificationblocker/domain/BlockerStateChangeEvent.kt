package com.app.adTranquilityPro.notificationblocker.domain

data class BlockerStateChangeEvent(val isEnabled: Boolean)

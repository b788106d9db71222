package com.app.adTranquilityPro.app.db

object Constants {
    /**
     * Compile-time constant; its value is inlined wherever it is read.
     */
    const val isOffStore = false
}

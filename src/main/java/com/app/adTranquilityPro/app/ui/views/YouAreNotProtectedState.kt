/*
 * Sealed set of warning states, each giving a main string resource and a list of sub-string
 * resources. The panel reads text only and hides itself for Hidden.
 */
package com.app.adTranquilityPro.app.ui.views

import com.app.adTranquilityPro.R

sealed class YouAreNotProtectedState {
    abstract val text: Int
    abstract val subStringsRes: List<Int>

    object SSDisabled : YouAreNotProtectedState() {
        override val text: Int
            get() = R.string.warning_text_ss_disabled
        // These getters build a new list on each access.
        override val subStringsRes: List<Int>
            get() = listOf(
                R.string.warning_text_ss_disabled_sub_1,
                R.string.warning_text_ss_disabled_sub_2
            )
    }

    object PSDisabled : YouAreNotProtectedState() {
        override val text: Int
            get() = R.string.warning_text_ps_disabled
        override val subStringsRes: List<Int>
            get() = listOf(
                R.string.warning_text_ps_disabled_sub_1,
                R.string.warning_text_ps_disabled_sub_2
            )
    }

    object AllPlansDisabled : YouAreNotProtectedState() {
        override val text: Int
            get() = R.string.warning_text
        override val subStringsRes: List<Int>
            get() = listOf()
    }

    /**
     * Returns 0 as text, which render never reads because it hides the panel for this state.
     */
    object Hidden : YouAreNotProtectedState() {
        override val text: Int
            get() = 0
        override val subStringsRes: List<Int>
            get() = listOf()
    }
}

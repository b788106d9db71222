package com.app.adTranquilityPro.vpn

import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.CurrentVpnConfigHolder
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VpnConfigRotationTest {

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun storedConfigsSurviveAndTheHolderMovesToTheNextOneRoundRobin() {
        val preferences = VpnConfigPreferences(RuntimeEnvironment.getApplication(), Gson())
        val holder = CurrentVpnConfigHolder(preferences)
        assertFalse(holder.hasConfigs)

        preferences.configList = listOf("de", "us").map { ConfigData(1L, VpnConfigInfo("remote $it.example 1194", it, "id-$it")) }

        assertTrue(holder.hasConfigs)
        assertEquals("de", holder.currentConfig.countryCode)
        holder.increment()
        assertEquals("us", holder.currentConfig.countryCode)
        holder.increment()
        assertEquals("de", holder.currentConfig.countryCode)
    }
}

// Stand-in for OpenVPN for Android's config parser and profile store (de.blinkt.openvpn.core), which no
// reachable registry serves. Written from the app's callers. ConfigParser reads an OpenVPN config
// (options with their arguments, <tag> inline blocks) and makes a VpnProfile of its `remote` servers;
// ProfileManager keeps profiles in memory, one store per application.
package de.blinkt.openvpn.core

import android.content.Context
import de.blinkt.openvpn.VpnProfile
import java.io.Reader
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

class Connection(var mServerName: String)

class ConfigParser {
    /** Option name to the argument lists of each of its lines, in config order. */
    val options = LinkedHashMap<String, MutableList<List<String>>>()

    fun parseConfig(reader: Reader) {
        val lines = reader.readLines().iterator()
        for (raw in lines) {
            val line = raw.trim()
            if (line.isEmpty() || line[0] == '#' || line[0] == ';') continue
            val block = Regex("<([\\w-]+)>").matchEntire(line)?.groupValues?.get(1)
            val words = if (block != null) {
                listOf(block, lines.asSequence().takeWhile { it.trim() != "</$block>" }.joinToString("\n"))
            } else {
                Regex("\"([^\"]*)\"|'([^']*)'|(\\S+)").findAll(line).map { m -> (m.groups[1] ?: m.groups[2] ?: m.groups[3])!!.value }.toList()
            }
            options.getOrPut(words[0]) { mutableListOf() }.add(words.drop(1))
        }
    }

    fun convertProfile(): VpnProfile {
        val servers = options["remote"].orEmpty().mapNotNull { it.firstOrNull() }
        return VpnProfile(servers.firstOrNull() ?: "converted profile").apply {
            mConnections = servers.map { Connection(it) }.toTypedArray()
        }
    }
}

class ProfileManager {
    private val profiles = ConcurrentHashMap<String, VpnProfile>()

    fun get(uuid: String): VpnProfile? = profiles[uuid]

    fun getProfileByName(name: String): VpnProfile? = profiles.values.firstOrNull { it.name == name }

    fun addProfile(profile: VpnProfile) {
        profiles[profile.uuidString] = profile
    }

    fun clearAllProfiles(context: Context) = profiles.clear()

    // Profiles live in memory only: nothing to write.
    fun saveProfile(context: Context, profile: VpnProfile) {}

    fun saveProfileList(context: Context) {}

    companion object {
        private val stores = WeakHashMap<Context, ProfileManager>()

        @JvmStatic fun getInstance(context: Context): ProfileManager =
            synchronized(stores) { stores.getOrPut(context.applicationContext) { ProfileManager() } }

        // Nothing in this stand-in reads the temporary, connected or recently-used marks.
        @JvmStatic fun setTemporaryProfile(context: Context, profile: VpnProfile) {}

        @JvmStatic fun setConnectedVpnProfile(context: Context, profile: VpnProfile?) {}

        @JvmStatic fun updateLRU(context: Context, profile: VpnProfile) {}
    }
}

// Stand-in for LibCountriesKit (co.gistech.libs.countrieskit), which no reachable registry serves:
// country names come from the platform's locale data (null for a code that names no country); it has
// no flag images.
package co.gistech.libs.countrieskit

import android.content.Context
import android.graphics.drawable.Drawable
import java.util.Locale

object LibCK {
    @JvmStatic fun getCountryNameByCode(context: Context, code: String): String? =
        Locale("", code).takeIf { it.country in Locale.getISOCountries() }?.displayCountry

    @JvmStatic fun getFlagDrawable(context: Context, code: String): Drawable? = null
}

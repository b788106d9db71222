// Stand-in for LibCountriesKit (co.gistech.libs.countrieskit), which no reachable registry serves:
// country names come from the platform's locale data; it has no flag images.
package co.gistech.libs.countrieskit

import android.content.Context
import android.graphics.drawable.Drawable
import java.util.Locale

object LibCK {
    @JvmStatic fun getCountryNameByCode(context: Context, code: String): String? =
        Locale("", code).displayCountry.takeIf { it.isNotEmpty() }

    @JvmStatic fun getFlagDrawable(context: Context, code: String): Drawable? = null
}

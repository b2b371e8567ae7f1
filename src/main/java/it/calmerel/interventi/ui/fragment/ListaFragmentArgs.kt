/*
 * Turns the list screen's title and NavFilter into a Bundle under the keys title and navFilter,
 * and back. fromBundle throws IllegalArgumentException naming the argument that is missing.
 */
package it.calmerel.interventi.ui.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import it.calmerel.interventi.data.NavFilter

/** The arguments of ListaFragment in the nav graph. */
data class ListaFragmentArgs(val title: String, val navFilter: NavFilter) : NavArgs {
    fun toBundle(): Bundle = bundleOf("title" to title, "navFilter" to navFilter)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListaFragmentArgs = ListaFragmentArgs(
            requireNotNull(bundle.getString("title")) { "Argument \"title\" is missing" },
            requireNotNull(bundle.getSerializable("navFilter") as NavFilter?) { "Argument \"navFilter\" is missing" }
        )
    }
}

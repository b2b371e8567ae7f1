/*
 * Pairs each navigation action id of the list screen with its arguments. Each factory puts its
 * values under fixed keys that the target screen reads, and goInserimento carries no arguments.
 * The outer constructor is private, so only the companion's factories are used.
 */
package it.calmerel.interventi.ui.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import it.calmerel.interventi.R
import it.calmerel.interventi.data.NavFilter

/** The actions of ListaFragment in the nav graph, with their arguments. */
class ListaFragmentDirections private constructor() {
    /**
     * A plain NavDirections holding only an action id and a prepared Bundle.
     */
    private class Direction(private val id: Int, private val args: Bundle) : NavDirections {
        override fun getActionId(): Int = id

        override fun getArguments(): Bundle = args
    }

    companion object {
        fun goAnagrafica(codcli: String): NavDirections =
            Direction(R.id.goAnagrafica, bundleOf("codcli" to codcli))

        fun goStoricoInterventi(impianto: String): NavDirections =
            Direction(R.id.goStoricoInterventi, bundleOf("impianto" to impianto))

        fun goStoricoImpianto(impianto: String): NavDirections =
            Direction(R.id.goStoricoImpianto, bundleOf("impianto" to impianto))

        fun actionListaToAltro(seriale: String): NavDirections =
            Direction(R.id.action_lista_to_altro, bundleOf("seriale" to seriale))

        /**
         * chiuso travels as a Boolean next to seriale in the same Bundle.
         */
        fun actionListaToDet(seriale: String, chiuso: Boolean): NavDirections =
            Direction(R.id.action_lista_to_det, bundleOf("seriale" to seriale, "chiuso" to chiuso))

        /**
         * Reuses ListaFragmentArgs.toBundle, so the keys match what fromBundle reads in the target
         * list.
         */
        fun actionListaToSelf(title: String, navFilter: NavFilter): NavDirections =
            Direction(R.id.action_lista_to_self, ListaFragmentArgs(title, navFilter).toBundle())

        fun goInserimento(): NavDirections = ActionOnlyNavDirections(R.id.goInserimento)
    }
}

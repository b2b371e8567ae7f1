package it.calmerel.interventi.models

import it.calmerel.interventi.data.ItemStatus
import java.io.Serializable

/** A service call as the server lists it. */
data class Chiamata(
    val serRapp: String? = null,
    val serRappIc: String? = null,
    val tipologia: String? = null,
    val dataOra: String? = null,
    val note: String? = null,
    val stato: ItemStatus? = null,
    val serialeChiusura: String? = null,
    val telefono: String? = null,
    val indirizzo: String? = null,
    val codcli: String? = null,
    val codiceImpianto: String? = null,
    val impiantoList: String? = null,
    val altri: List<String>? = null
) : Serializable

package it.calmerel.interventi.models

import it.calmerel.interventi.data.ItemStatus
import java.io.Serializable

/** A maintenance as the server lists it: plant, intervention code and date identify it. */
data class Manutenzione(
    val piserial: String? = null,
    val pimpianto: String? = null,
    val picodint: String? = null,
    val pidatman: String? = null,
    val pitipman: String? = null,
    val pinote: String? = null,
    val stato: ItemStatus? = null,
    val serialeChiusura: String? = null,
    val telefono: String? = null,
    val indirizzo: String? = null,
    val codcli: String? = null,
    val impiantoList: String? = null,
    val altri: List<String>? = null
) : Serializable

package it.calmerel.interventi.models

/** The body of the accept, refuse and release requests. */
data class Input(
    val serRapp: String? = null,
    val serialeIntervento: String? = null,
    val serialeImpianto: String? = null,
    val codiceIntervento: String? = null,
    val dataManutenzione: String? = null
)

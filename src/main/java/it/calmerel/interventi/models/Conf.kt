package it.calmerel.interventi.models

/** The app's configuration as the server gives it: what each user may see and do. */
data class Conf(
    val abilitaFoto: Boolean? = null,
    val abilitaTelefona: Boolean? = null,
    val abilitaNaviga: Boolean? = null,
    val abilitaBarcode: Boolean? = null,
    val abilitaInserimentoChiamate: Int? = null,
    val storicoImpianto: Boolean? = null,
    val storicoInterventi: Boolean? = null,
    val anagrafica: Boolean? = null,
    val dpiCheckbox: Boolean? = null,
    val chiamateAccetta: Boolean? = null,
    val chiamateRifiuta: Boolean? = null,
    val chiamateAccettaBarcode: Boolean? = null,
    val chiamateRifiutaBarcode: Boolean? = null,
    val chiamateChiudiBarcode: Boolean? = null,
    val manutenzioniAccetta: Boolean? = null,
    val manutenzioniRifiuta: Boolean? = null,
    val manutenzioniAccettaBarcode: Boolean? = null,
    val manutenzioniRifiutaBarcode: Boolean? = null,
    val manutenzioniChiudiBarcode: Boolean? = null
)

package it.calmerel.interventi.data

import java.io.Serializable

/** Folder under filesDir where the camera's photos are written. */
const val LOCAL_PATH = "foto"

enum class AppAction {
    ACCETTATA,
    RIFUITA,
    STAMPA,
    CHIUDI,
    TELEFONO,
    MAPPA,
    ALTRO,
    STORICO_IMPIANTO,
    STORICO_INTERVENTI,
    ANAGRAFICA,
    RILASCIA,
    FOTO
}

enum class DataType {
    CHIAMATE,
    MANUTENZIONI
}

/** In the order the list is sorted by. */
enum class ItemStatus {
    DA_ACCETTARE,
    ACCETTATA,
    CHIUSO,
    RIFUITATA
}

/** What ListaFragment shows: the items of one plant, or the calls and/or the maintenances. */
data class NavFilter(
    val impianto: String? = null,
    val manutenzioni: Boolean = false,
    val chiamate: Boolean = false
) : Serializable

data class BottomSheetSelectItem(
    val id: String? = null,
    val title: String,
    val multiselect: Boolean = false
) {
    var selected: Boolean = false
}

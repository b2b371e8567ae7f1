/*
 * Gives one row type over two server models. Each accessor takes the call's field and, when that
 * is null, the matching maintenance field, turning a value missing from both into an empty string
 * or list. searchFields joins several of these into one text, and baseInput puts them into a
 * request body. A row holding only a maintenance reads every value from it.
 */
package it.calmerel.interventi.data

import it.calmerel.interventi.App
import it.calmerel.interventi.R
import it.calmerel.interventi.models.Chiamata
import it.calmerel.interventi.models.Input
import it.calmerel.interventi.models.Manutenzione
import java.io.Serializable

/**
 * One row of the list: a call or a maintenance, read through the same fields.
 */
data class UiDataModel(
    val chiamata: Chiamata? = null,
    val manutenzione: Manutenzione? = null
) : Serializable {
    /**
     * Only a non-null chiamata gives CHIAMATE; a row with neither model set is reported as
     * MANUTENZIONI.
     */
    val modelType: DataType
        get() = if (chiamata != null) DataType.CHIAMATE else DataType.MANUTENZIONI

    fun seriale(): String = (chiamata?.serRapp ?: manutenzione?.piserial).orEmpty()

    fun tipologia(): String = (chiamata?.tipologia ?: manutenzione?.pitipman).orEmpty()

    fun tipoManutenzione(): String? = manutenzione?.pitipman

    fun dataOra(): String = (chiamata?.dataOra ?: manutenzione?.pidatman).orEmpty()

    fun note(): String = (chiamata?.note ?: manutenzione?.pinote).orEmpty()

    /**
     * An item whose status is null in both models counts as DA_ACCETTARE, the first state of the
     * sort order.
     */
    fun stato(): ItemStatus = (chiamata?.stato ?: manutenzione?.stato) ?: ItemStatus.DA_ACCETTARE

    /**
     * Indexes the stati string array by the enum's ordinal, so the array must list its labels in
     * ItemStatus order. For example, RIFUITATA has ordinal 3 and needs at least four entries.
     */
    fun statoLabel(): String = App.instance.resources.getStringArray(R.array.stati)[stato().ordinal]

    fun serialeChiusura(): String = (chiamata?.serialeChiusura ?: manutenzione?.serialeChiusura).orEmpty()

    fun telefono(): String = (chiamata?.telefono ?: manutenzione?.telefono).orEmpty()

    fun indirizzo(): String = (chiamata?.indirizzo ?: manutenzione?.indirizzo).orEmpty()

    fun altri(): List<String> = (chiamata?.altri ?: manutenzione?.altri).orEmpty()

    fun impiantoList(): String = (chiamata?.impiantoList ?: manutenzione?.impiantoList).orEmpty()

    fun codcli(): String = (chiamata?.codcli ?: manutenzione?.codcli).orEmpty()

    fun codiceImpianto(): String = (chiamata?.codiceImpianto ?: manutenzione?.pimpianto).orEmpty()

    /** The text the search box is matched against. */
    fun searchFields(): String =
        listOf(seriale(), tipologia(), dataOra(), note(), indirizzo(), codiceImpianto(), impiantoList())
            .joinToString(" ")

    /** What the server needs to find the item of an action. */
    fun baseInput(): Input = Input(
        serRapp = seriale(),
        serialeIntervento = chiamata?.serRappIc,
        serialeImpianto = manutenzione?.pimpianto,
        codiceIntervento = manutenzione?.picodint,
        dataManutenzione = manutenzione?.pidatman
    )
}

/*
 * Keeps the latest lists in two state flows that start empty. Collecting chiamate() or
 * manutenzioni() first reloads that list, then receives the held value and each later change.
 * manutenzioniDaAccettare goes to the server directly and doesn't touch the flows, while every
 * action goes through azione, which refreshes both flows after a success.
 */
package it.calmerel.interventi.service

import it.calmerel.interventi.api.ApiInterface
import it.calmerel.interventi.data.Resource
import it.calmerel.interventi.data.Status
import it.calmerel.interventi.models.Chiamata
import it.calmerel.interventi.models.Input
import it.calmerel.interventi.models.Manutenzione
import it.calmerel.interventi.util.catchApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onStart
import retrofit2.Response

/**
 * Calls and maintenances as the server lists them, loaded when a list starts being watched and
 * again after each successful action. A failed load keeps the lists as they were.
 */
@Singleton
class AppRepository @Inject constructor(val apiProvider: ApiInterface) {
    private val chiamate = MutableStateFlow<List<Chiamata>>(emptyList())
    private val manutenzioni = MutableStateFlow<List<Manutenzione>>(emptyList())

    /**
     * onStart runs the load before the state flow is subscribed, so a new collector first waits
     * for the server, then gets the current list; each new collector starts another load.
     */
    fun chiamate(): Flow<List<Chiamata>> = chiamate.onStart { caricaChiamate() }

    fun manutenzioni(): Flow<List<Manutenzione>> = manutenzioni.onStart { caricaManutenzioni() }

    private suspend fun caricaChiamate() {
        // Only a result with data replaces the list: a result without data leaves the old one,
        // while an empty list from the server clears it.
        catchApi { apiProvider.apiPoloChiamateGet() }.data?.let { chiamate.value = it }
    }

    private suspend fun caricaManutenzioni() {
        catchApi { apiProvider.apiPoloManutenzioniGet() }.data?.let { manutenzioni.value = it }
    }

    suspend fun manutenzioniDaAccettare(impianto: String) =
        catchApi { apiProvider.apiPoloManutenzioniDaAccettareGet(impianto) }

    suspend fun chiamataAccetta(input: Input) = azione { apiProvider.apiPoloChiamataAccettaPost(input) }

    suspend fun chiamataRifiuta(input: Input) = azione { apiProvider.apiPoloChiamataRifiutaPost(input) }

    suspend fun chiamataRilascia(input: Input) = azione { apiProvider.apiPoloChiamataRilasciaPost(input) }

    suspend fun manutenzioneAccetta(input: Input) = azione { apiProvider.apiPoloManutenzioneAccettaPost(input) }

    suspend fun manutenzioneRilascia(input: Input) = azione { apiProvider.apiPoloManutenzioneRilasciaPost(input) }

    /**
     * On SUCCESS, reloads both lists one after the other before returning, so the caller's
     * Resource arrives once the flows hold the new lists; other statuses reload nothing.
     */
    private suspend fun azione(call: suspend () -> Response<Unit>): Resource<Unit> =
        catchApi(call).also {
            if (it.status == Status.SUCCESS) {
                caricaChiamate()
                caricaManutenzioni()
            }
        }
}

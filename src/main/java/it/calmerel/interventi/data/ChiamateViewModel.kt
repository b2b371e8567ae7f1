/*
 * Connects the list screens to AppRepository. The list flows pass straight through or are turned
 * into UiDataModel rows kept to one plant, and each server action goes through esegui. esegui sets
 * LOADING on that action's LiveData at once, then the call's Resource when the coroutine returns,
 * so each action sets two values in turn. The LiveData hold null until their first action, and the
 * coroutines belong to viewModelScope, so they stop when the ViewModel is cleared.
 */
package it.calmerel.interventi.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import it.calmerel.interventi.models.Chiamata
import it.calmerel.interventi.models.Input
import it.calmerel.interventi.models.Manutenzione
import it.calmerel.interventi.service.AppRepository
import it.calmerel.interventi.service.uploadFoto
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class ChiamateViewModel @Inject constructor(private val repository: AppRepository) : ViewModel() {
    val chiamataAccettaResult = MutableLiveData<Resource<Unit>?>()
    val chiamataRifiutaResult = MutableLiveData<Resource<Unit>?>()
    val manutenzioneAccettaResult = MutableLiveData<Resource<Unit>?>()
    val chiamataRilasciaResult = MutableLiveData<Resource<Unit>?>()
    val manutenzioneRilasciaResult = MutableLiveData<Resource<Unit>?>()
    val altreManDaAccetareResult = MutableLiveData<Resource<List<UiDataModel>>?>()
    val uploadFotoResult = MutableLiveData<Resource<Unit>?>()

    fun listaChiamate(): Flow<List<Chiamata>> = repository.chiamate()

    fun listaManutenzioni(): Flow<List<Manutenzione>> = repository.manutenzioni()

    /**
     * Wraps each call as a row and keeps only those whose codiceImpianto equals impianto exactly;
     * a call without a plant code reads as an empty string, so it matches only an empty impianto.
     */
    fun observeChiamateByImpianto(impianto: String): Flow<List<UiDataModel>> =
        repository.chiamate().map { list ->
            list.map { UiDataModel(chiamata = it) }.filter { it.codiceImpianto() == impianto }
        }

    fun observeManutenzioniByImpianto(impianto: String): Flow<List<UiDataModel>> =
        repository.manutenzioni().map { list ->
            list.map { UiDataModel(manutenzione = it) }.filter { it.codiceImpianto() == impianto }
        }

    fun chiamataAccetta(input: Input) = esegui(chiamataAccettaResult) { repository.chiamataAccetta(input) }

    fun chiamataRifiuta(input: Input) = esegui(chiamataRifiutaResult) { repository.chiamataRifiuta(input) }

    fun manutenzioneAccetta(input: Input) =
        esegui(manutenzioneAccettaResult) { repository.manutenzioneAccetta(input) }

    fun chiamataRilascia(input: Input) = esegui(chiamataRilasciaResult) { repository.chiamataRilascia(input) }

    fun manutenzioneRilascia(input: Input) =
        esegui(manutenzioneRilasciaResult) { repository.manutenzioneRilascia(input) }

    /**
     * Turns the maintenances into rows but keeps the status and error, so a failed call still
     * reaches the observer as ERROR, with data null when the server gave none.
     */
    fun altreManDaAccetare(codiceImpianto: String) = esegui(altreManDaAccetareResult) {
        val result = repository.manutenzioniDaAccettare(codiceImpianto)
        Resource(result.status, result.data?.map { UiDataModel(manutenzione = it) }, result.error)
    }

    fun uploadFoto(item: UiDataModel, file: File) =
        esegui(uploadFotoResult) { repository.uploadFoto(file, item.serialeChiusura()) }

    /** Sets the result to LOADING, then to the outcome of the call. */
    private fun <T> esegui(result: MutableLiveData<Resource<T>?>, call: suspend () -> Resource<T>) {
        // setValue must run on the main thread; viewModelScope uses the main dispatcher, so the
        // assignment after call() lands there too.
        result.value = Resource.loading()
        viewModelScope.launch { result.value = call() }
    }
}

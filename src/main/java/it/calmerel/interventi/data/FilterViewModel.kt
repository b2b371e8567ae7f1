package it.calmerel.interventi.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The state filters of the list, one per ItemStatus; none set shows every state. */
@Suppress("PropertyName")
class StatusFilter(
    var DA_ACCETTARE: Boolean = false,
    var ACCETTATA: Boolean = false,
    var CHIUSO: Boolean = false,
    var RIFUITATA: Boolean = false
)

class FilterViewModel : ViewModel() {
    val statusFilter = MutableLiveData(StatusFilter())
}

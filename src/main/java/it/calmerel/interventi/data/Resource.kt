package it.calmerel.interventi.data

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}

data class ErrorState(
    val message: String? = null,
    val connectionError: Boolean = false
)

/**
 * The outcome of a server call: its status, the data it gave and, on ERROR, what went wrong.
 */
data class Resource<out T>(val status: Status, val data: T?, val error: ErrorState?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(data: T?, error: ErrorState?): Resource<T> = Resource(Status.ERROR, data, error)

        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)
    }
}

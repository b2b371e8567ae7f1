package it.calmerel.interventi.util

import android.graphics.Paint
import android.widget.TextView
import it.calmerel.interventi.data.ErrorState
import it.calmerel.interventi.data.Resource
import java.io.IOException
import retrofit2.Response

fun Boolean?.orFalse(): Boolean = this ?: false

fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun Exception.toErrorState(): ErrorState = ErrorState(message = message ?: toString())

/**
 * Runs a server call: SUCCESS with its body, ERROR with the server's answer for an HTTP error, and
 * ERROR with connectionError for a server that can't be reached.
 */
suspend fun <T> catchApi(call: suspend () -> Response<T>): Resource<T> = try {
    val response = call()
    if (response.isSuccessful) {
        Resource.success(response.body())
    } else {
        val text = response.errorBody()?.string().orEmpty()
        Resource.error(null, ErrorState(message = text.ifBlank { "HTTP ${response.code()} ${response.message()}" }))
    }
} catch (e: IOException) {
    Resource.error(null, e.toErrorState().copy(connectionError = true))
}

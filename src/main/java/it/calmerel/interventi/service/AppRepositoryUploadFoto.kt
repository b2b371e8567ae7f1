/*
 * Uploads a photo as a multipart JPEG named after serialeBuono, on the IO dispatcher. catchApi
 * wraps the API call, a connection error is replaced by a localized message, and any exception
 * thrown while building the request becomes an error with null data.
 */
package it.calmerel.interventi.service

import it.calmerel.interventi.App
import it.calmerel.interventi.R
import it.calmerel.interventi.data.ErrorState
import it.calmerel.interventi.data.Resource
import it.calmerel.interventi.util.catchApi
import it.calmerel.interventi.util.toErrorState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

suspend fun AppRepository.uploadFoto(
    file: File,
    serialeBuono: String,
): Resource<Unit> = withContext(Dispatchers.IO) {
    try {
        val requestFile: RequestBody =
            file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        // The part name is "file" and the filename comes only from serialeBuono: "A123" gives
        // "A123.jpg", whatever the local file is called.
        val body = MultipartBody.Part.createFormData("file", "$serialeBuono.jpg", requestFile)
        val result = catchApi { apiProvider.uploadPhoto(serialeBuono, body) }
        // A connection failure is reported as a request to sync while online
        if (result.error?.connectionError == true) {
            Resource.error(
                result.data,
                ErrorState(message = App.instance.getString(R.string.error_online_sync_required)),
            )
        } else {
            result
        }
    } catch (e: Exception) {
        // Covers failures outside catchApi, such as building the request body.
        Resource.error(null, e.toErrorState())
    }
}

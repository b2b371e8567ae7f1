/*
 * Declares the server's endpoints for a Retrofit client. They cover the configuration, the calls
 * and maintenances, the maintenances still to accept for one plant, the accept, refuse and release
 * actions that post an Input, a log write and a photo upload. Each method suspends. All but the
 * log write return the Response, so a failing HTTP status comes back as a value instead of an
 * exception.
 */
package it.calmerel.interventi.api

import it.calmerel.interventi.models.Chiamata
import it.calmerel.interventi.models.Conf
import it.calmerel.interventi.models.Input
import it.calmerel.interventi.models.Manutenzione
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {
    @GET("api/Polo/Conf")
    suspend fun apiPoloConfGet(): Response<Conf>

    @GET("api/Polo/Chiamate")
    suspend fun apiPoloChiamateGet(): Response<List<Chiamata>>

    @GET("api/Polo/Manutenzioni")
    suspend fun apiPoloManutenzioniGet(): Response<List<Manutenzione>>

    /**
     * impianto goes into the query string, and Retrofit URL-encodes it, so a code with spaces or
     * symbols is still sent whole.
     */
    @GET("api/Polo/ManutenzioniDaAccettare")
    suspend fun apiPoloManutenzioniDaAccettareGet(@Query("impianto") impianto: String): Response<List<Manutenzione>>

    @POST("api/Polo/ChiamataAccetta")
    suspend fun apiPoloChiamataAccettaPost(@Body body: Input): Response<Unit>

    @POST("api/Polo/ChiamataRifiuta")
    suspend fun apiPoloChiamataRifiutaPost(@Body body: Input): Response<Unit>

    @POST("api/Polo/ChiamataRilascia")
    suspend fun apiPoloChiamataRilasciaPost(@Body body: Input): Response<Unit>

    @POST("api/Polo/ManutenzioneAccetta")
    suspend fun apiPoloManutenzioneAccettaPost(@Body body: Input): Response<Unit>

    @POST("api/Polo/ManutenzioneRilascia")
    suspend fun apiPoloManutenzioneRilasciaPost(@Body body: Input): Response<Unit>

    /** Sent as plain text; throws when the server can't be reached or refuses it. */
    @POST("api/Polo/LogScrivi")
    suspend fun apiPoloLogScriviPost(@Body body: String): Unit

    /**
     * The file travels as one part of a multipart body, and serialeBuono fills the {serialeBuono}
     * segment of the path.
     */
    @Multipart
    @POST("api/Polo/UploadFoto/{serialeBuono}")
    suspend fun uploadPhoto(@Path("serialeBuono") serialeBuono: String, @Part file: MultipartBody.Part): Response<Unit>
}

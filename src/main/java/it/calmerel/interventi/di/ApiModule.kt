/*
 * Provides the Retrofit client of the server API to Hilt as a singleton, so every ApiInterface
 * injected shares one instance and one OkHttpClient.
 */
package it.calmerel.interventi.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import it.calmerel.interventi.R
import it.calmerel.interventi.api.ApiInterface
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The scalars converter is added first, so a String body, as in the log write, is sent as plain
 * text; other types fall through to Gson.
 */
@Module
@InstallIn(SingletonComponent::class)
object ApiModule {
    /** The server's address is the server_url setting. */
    @Provides
    @Singleton
    fun provideApi(@ApplicationContext context: Context): ApiInterface = Retrofit.Builder()
        .baseUrl(context.getString(R.string.server_url))
        .client(OkHttpClient())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiInterface::class.java)
}

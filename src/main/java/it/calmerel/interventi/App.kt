package it.calmerel.interventi

import android.app.Application
import dagger.hilt.android.HiltAndroidApp
import it.calmerel.interventi.models.Conf

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    /** The configuration read from the server at start; empty until then. */
    var appConfig: Conf = Conf()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}

/*
 * At start, asks the server for the configuration inside lifecycleScope. Data, when present,
 * replaces App.instance.appConfig, and an error is shown and logged. Either way, the list opens
 * afterwards. An existing navigation host in android.R.id.content is reused. Otherwise one is
 * created whose start list asks for both calls and maintenances under the app name. The action bar
 * then follows that host's nav controller.
 */
package it.calmerel.interventi.ui

import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupActionBarWithNavController
import dagger.hilt.android.AndroidEntryPoint
import it.calmerel.interventi.App
import it.calmerel.interventi.R
import it.calmerel.interventi.api.ApiInterface
import it.calmerel.interventi.data.ErrorState
import it.calmerel.interventi.data.NavFilter
import it.calmerel.interventi.ui.fragment.ListaFragmentArgs
import it.calmerel.interventi.util.LogQueue
import it.calmerel.interventi.util.catchApi
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Reads the configuration from the server, then opens the list of calls and maintenances.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var api: ApiInterface

    lateinit var loading: AlertDialog

    private var navHost: NavHostFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not cancelable, so only code can close it.
        loading = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).create()
        // Finds the host that Android restored after recreation; null on a first start.
        navHost = supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment?
        lifecycleScope.launch {
            val conf = catchApi { api.apiPoloConfGet() }
            conf.data?.let { App.instance.appConfig = it }
            conf.error?.let { catchApiException(it) }
            // commitNow attaches the new host at once, so its navController is ready for
            // setupActionBarWithNavController.
            val host = navHost ?: NavHostFragment.create(
                R.xml.nav_graph,
                ListaFragmentArgs(getString(R.string.app_name), NavFilter(chiamate = true, manutenzioni = true)).toBundle()
            ).also {
                supportFragmentManager.beginTransaction().replace(android.R.id.content, it)
                    .setPrimaryNavigationFragment(it).commitNow()
                navHost = it
            }
            setupActionBarWithNavController(host.navController)
        }
    }

    /**
     * Falls back to the default only when no host exists yet or its controller can't go up.
     */
    override fun onSupportNavigateUp(): Boolean =
        navHost?.navController?.navigateUp() == true || super.onSupportNavigateUp()

    /** Shows what went wrong and sends it to the server's log. */
    fun catchApiException(error: ErrorState?) {
        // A null error or message shows the generic Errore text, which is then also what gets
        // logged.
        val message = error?.message ?: getString(R.string.Errore)
        AlertDialog.Builder(this).setTitle(R.string.Errore).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
        // Sent in its own coroutine, so the dialog doesn't wait for the network.
        lifecycleScope.launch { LogQueue.sendLog(message, api) }
    }
}

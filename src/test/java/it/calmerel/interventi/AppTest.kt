/*
 * A base for Robolectric tests that drive the whole app over HTTP. Before each test, default JSON
 * for the Conf, Chiamate and Manutenzioni paths is put in risposte and a MockWebServer starts on
 * port 8099; avvia then builds MainActivity and polls with attendi until the list shows a row per
 * served item. Requests are recorded on the server's thread, so every read of richieste is
 * synchronized. A test may replace an entry in risposte at any time to change what the next call
 * to that path returns.
 */
package it.calmerel.interventi

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import it.calmerel.interventi.ui.widget.CameraBottomSheet
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import it.calmerel.interventi.data.ItemStatus
import it.calmerel.interventi.databinding.ItemChiamataBinding
import it.calmerel.interventi.models.Chiamata
import it.calmerel.interventi.models.Conf
import it.calmerel.interventi.models.Manutenzione
import it.calmerel.interventi.ui.MainActivity
import it.calmerel.interventi.ui.fragment.ListaFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Starts the app's MainActivity against MockWebServer on the port of the server_url setting,
 * which answers each path from [risposte] and records what it is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
abstract class AppTest {
    val server = MockWebServer()
    /**
     * Keys are the full request path, query string included, as in
     * "/api/Polo/ManutenzioniDaAccettare?impianto=IMP1".
     */
    val risposte = mutableMapOf<String, MockResponse>()
    /**
     * Written by the dispatcher's thread and read by the test thread, so every access holds its
     * lock.
     */
    val richieste = mutableListOf<RecordedRequest>()
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity

    /**
     * chiamateAccettaBarcode, dpiCheckbox and manutenzioniRifiuta are left unset here; tests turn
     * them on with copy.
     */
    val conf = Conf(
        abilitaFoto = true, abilitaTelefona = true, abilitaNaviga = true, abilitaBarcode = true,
        abilitaInserimentoChiamate = 1, storicoImpianto = true, storicoInterventi = true, anagrafica = true,
        chiamateAccetta = true, chiamateRifiuta = true, manutenzioniAccetta = true
    )
    /**
     * One call per state; C2 and C3 share IMP2, so a search for "imp2" keeps two rows, while only
     * C1 has phone, address, codcli and altri for its extra buttons.
     */
    val chiamate = listOf(
        Chiamata(
            serRapp = "C1", serRappIc = "IC1", tipologia = "Guasto porta", stato = ItemStatus.ACCETTATA,
            telefono = "051123", indirizzo = "Via Roma 1", codcli = "CLI1", codiceImpianto = "IMP1", altri = listOf("A")
        ),
        Chiamata(serRapp = "C2", tipologia = "Fermo cabina", stato = ItemStatus.DA_ACCETTARE, codiceImpianto = "IMP2"),
        Chiamata(serRapp = "C3", tipologia = "Rumore", stato = ItemStatus.CHIUSO, serialeChiusura = "B3", codiceImpianto = "IMP2")
    )
    /**
     * M1 shares IMP1 with C1, so a scan of IMP1 lists two rows.
     */
    val manutenzioni = listOf(
        Manutenzione(piserial = "M1", pimpianto = "IMP1", picodint = "INT1", pidatman = "2026-12-20", pitipman = "Semestrale", stato = ItemStatus.DA_ACCETTARE),
        Manutenzione(piserial = "M2", pimpianto = "IMP3", pitipman = "Annuale", stato = ItemStatus.RIFUITATA)
    )

    fun json(value: Any): MockResponse = MockResponse().setBody(Gson().toJson(value))

    @Before
    fun avviaServer() {
        risposte["/api/Polo/Conf"] = json(conf)
        risposte["/api/Polo/Chiamate"] = json(chiamate)
        risposte["/api/Polo/Manutenzioni"] = json(manutenzioni)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Recorded before answering, so a request is visible to attendiRichiesta by the
                // time the app sees its response.
                synchronized(richieste) { richieste.add(request) }
                // A path without an entry gets MockResponse's default: status 200 with an empty
                // body.
                return risposte[request.path] ?: MockResponse()
            }
        }
        // Fixed port; start fails if something else already holds 8099.
        server.start(8099)
    }

    @After
    fun fermaServer() {
        server.shutdown()
    }

    /** Runs the main thread until the condition holds, while the server's answers come in. */
    fun attendi(condizione: () -> Boolean) {
        // At most 1000 rounds of idling plus a 10 ms sleep, so a condition gets roughly ten
        // seconds.
        repeat(1000) {
            // idle runs only tasks already queued; the sleep lets network threads post their
            // results for the next round.
            shadowOf(Looper.getMainLooper()).idle()
            if (condizione()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    /** Starts the app and waits for the rows of all the items served. */
    fun avvia(configurazione: Conf = conf) {
        // Set before the activity is built so startup loads this Conf; calling avvia again builds
        // a fresh activity with the new one.
        risposte["/api/Polo/Conf"] = json(configurazione)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // With the default data this waits for 3 + 2 = 5 rows.
        attendi { lista()?.view != null && righe().size == chiamate.size + manutenzioni.size }
    }

    /** Recreates the activity with its saved state, as a rotation does. */
    fun ricrea() {
        // recreate makes a new activity instance, so the field is reassigned and rows or fragments
        // fetched earlier must be looked up again.
        activity = controller.recreate().get()
        attendi { lista()?.view != null }
    }

    fun navHost() = activity.supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment

    /**
     * Null while no ListaFragment is the primary destination, which lets waits test for it.
     */
    fun lista() = navHost().childFragmentManager.primaryNavigationFragment as? ListaFragment

    /** The rows shown, in their order on screen. */
    fun righe(): List<ItemChiamataBinding> {
        val list = lista()!!.requireView().findViewById<RecyclerView>(R.id.list)
        // Only rows laid out count; the h4000dp qualifier makes the window tall enough for every
        // row to be attached.
        return (0 until list.childCount).map { ItemChiamataBinding.bind(list.getChildAt(it)) }
    }

    /**
     * Throws if no row shows that tipologia.
     */
    fun riga(tipologia: String) = righe().first { it.tipologia.text == tipologia }

    /** Waits for the rows of those types, in that order. */
    fun assertRighe(vararg attese: String) {
        // The timeout is swallowed so the assertion below reports expected against actual rows
        // instead of "condition not met".
        runCatching { attendi { righe().map { it.tipologia.text.toString() } == attese.toList() } }
        assertEquals(attese.toList(), righe().map { it.tipologia.text.toString() })
    }

    /**
     * lastOrNull picks the newest request to the path, so a repeated action is checked on its
     * latest body.
     */
    fun richiesta(path: String) = synchronized(richieste) { richieste.lastOrNull { it.path == path } }

    fun attendiRichiesta(path: String): RecordedRequest {
        attendi { richiesta(path) != null }
        return richiesta(path)!!
    }

    fun dialogo(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps what shows that text in the dialog on top, as a user would. */
    fun tocca(testo: String) {
        // Searches the whole window tree for a TextView with exactly that text, then climbs
        // parents until one has a click listener.
        var view = viste(dialogo().window!!.decorView).first { it is TextView && it.text.toString() == testo }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // One idle round so work posted by the click runs before the test continues.
        attendi { true }
    }

    /**
     * A missing message view yields the string "null", so comparisons fail instead of throwing.
     */
    fun messaggio() = dialogo().findViewById<TextView>(android.R.id.message)?.text.toString()

    /** The scanner that the list opened, and a code it reads. */
    fun scanner(): CameraBottomSheet {
        // The list shows the scanner in its own child fragment manager under the tag "dialog".
        attendi { lista()!!.childFragmentManager.findFragmentByTag("dialog") != null }
        return lista()!!.childFragmentManager.findFragmentByTag("dialog") as CameraBottomSheet
    }

    /**
     * Only text and format are set; raw bytes, points and source image are null.
     */
    fun codice(testo: String) = BarcodeResult(Result(testo, null, null, BarcodeFormat.QR_CODE), null)

    fun navController() = navHost().navController

    fun attendiDestinazione(id: Int): Bundle {
        attendi { navController().currentDestination?.id == id }
        // Fails if the destination was reached without arguments.
        return navController().currentBackStackEntry!!.arguments!!
    }

    /**
     * Pre-order depth-first: each view comes before its descendants.
     */
    fun viste(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viste(g.getChildAt(it)) } } ?: emptyList())
}

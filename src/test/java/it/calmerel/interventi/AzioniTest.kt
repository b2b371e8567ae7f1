/*
 * Tests for each row action against the mock server: a tap on a row button, then a dialog answered
 * through tocca, then a check on the recorded request body, on the next started activity or on the
 * nav destination and its arguments. Some tests change risposte first so the app meets other data
 * or errors, and recreate the activity in the middle to check what survives a rotation.
 */
package it.calmerel.interventi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import it.calmerel.interventi.data.ItemStatus
import it.calmerel.interventi.models.Manutenzione
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AzioniTest : AppTest() {
    val app = RuntimeEnvironment.getApplication()

    @Test
    fun accettaChiamataEMostraIlNuovoStato() {
        avvia()
        riga("Fermo cabina").buttonAccetta.performClick()
        assertEquals(app.getString(R.string.conferma_accetta_chiamata), messaggio())
        // Replaced before confirming, so any list reload after the accept gets C2 as Accettata.
        risposte["/api/Polo/Chiamate"] = json(chiamate.map { if (it.serRapp == "C2") it.copy(stato = ItemStatus.ACCETTATA) else it })
        tocca("Sì")
        // The body is a buffer that readUtf8 consumes, so it is read once per request.
        assertTrue(attendiRichiesta("/api/Polo/ChiamataAccetta").body.readUtf8().contains("\"serRapp\":\"C2\""))
        attendi { riga("Fermo cabina").statoLabel.text == "Accettata" }
    }

    @Test
    fun piuManutenzioniDellImpiantoSiScelgonoNelFoglio() {
        // Two maintenances on IMP1 make accepting open a choice sheet instead of a yes/no dialog.
        risposte["/api/Polo/ManutenzioniDaAccettare?impianto=IMP1"] =
            json(listOf(manutenzioni[0], Manutenzione(piserial = "M3", pimpianto = "IMP1", pitipman = "Funi")))
        avvia()
        riga("Semestrale").buttonAccetta.performClick()
        attendi { dialogo() is BottomSheetDialog }
        tocca("Funi")
        tocca("Conferma")
        assertTrue(attendiRichiesta("/api/Polo/ManutenzioneAccetta").body.readUtf8().contains("\"serRapp\":\"M3\""))
        // Exactly one accept is sent: choosing M3 does not also accept M1.
        assertEquals(1, richieste.count { it.path == "/api/Polo/ManutenzioneAccetta" })
    }

    @Test
    fun accettaConBarcodeSoloColCodiceDellImpianto() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        avvia(conf.copy(chiamateAccettaBarcode = true))
        riga("Fermo cabina").buttonAccetta.performClick()
        scanner()
        ricrea()
        // After recreation the scanner sheet is not restored, so it must be opened again.
        assertNull(lista()!!.childFragmentManager.findFragmentByTag("dialog"))
        riga("Fermo cabina").buttonAccetta.performClick()
        val scanner = scanner()
        // IMP1 is not C2's plant (IMP2): the scanner stays open and no confirmation appears.
        scanner.callback.barcodeResult(codice("IMP1"))
        attendi { true }
        assertTrue(scanner.isAdded)
        assertFalse(dialogo() is AlertDialog)
        // The matching plant closes the scanner and leads to the same confirmation as a plain
        // accept.
        scanner.callback.barcodeResult(codice("IMP2"))
        attendi { dialogo() is AlertDialog }
        assertFalse(scanner.isAdded)
        assertEquals(app.getString(R.string.conferma_accetta_chiamata), messaggio())
    }

    @Test
    fun rifiutaChiamata() {
        avvia()
        riga("Fermo cabina").buttonRifiuta.performClick()
        tocca("Sì")
        assertTrue(attendiRichiesta("/api/Polo/ChiamataRifiuta").body.readUtf8().contains("\"serRapp\":\"C2\""))
    }

    @Test
    fun rilasciaChiamataEManutenzione() {
        // Every maintenance is served as accepted, so Semestrale offers Rilascia.
        risposte["/api/Polo/Manutenzioni"] = json(manutenzioni.map { it.copy(stato = ItemStatus.ACCETTATA) })
        avvia()
        riga("Guasto porta").buttonRilascia.performClick()
        tocca("Sì")
        val chiamata = attendiRichiesta("/api/Polo/ChiamataRilascia").body.readUtf8()
        assertTrue(chiamata, chiamata.contains("\"serRapp\":\"C1\"") && chiamata.contains("\"serialeIntervento\":\"IC1\""))
        riga("Semestrale").buttonRilascia.performClick()
        tocca("Sì")
        val manutenzione = attendiRichiesta("/api/Polo/ManutenzioneRilascia").body.readUtf8()
        // M1's plant, intervention code and date are expected under the request's own field names.
        assertTrue(manutenzione, listOf("\"serialeImpianto\":\"IMP1\"", "\"codiceIntervento\":\"INT1\"", "\"dataManutenzione\":\"2026-12-20\"").all { it in manutenzione })
    }

    @Test
    fun telefonaEMappa() {
        avvia()
        riga("Guasto porta").buttonCall.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:051123", dial.dataString)
        riga("Guasto porta").buttonMap.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("geo:0,0?q=Via Roma 1", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }

    @Test
    fun chiudiConDpiEStampaApronoIlDettaglio() {
        // With dpiCheckbox on, Chiudi first asks the DPI question; only "Sì" navigates.
        avvia(conf.copy(dpiCheckbox = true))
        riga("Guasto porta").buttonChudi.performClick()
        assertEquals(app.getString(R.string.message_dpi), messaggio())
        tocca("Sì")
        val chiudi = attendiDestinazione(R.id.dettaglioFragment)
        // Closing open C1 passes chiuso false; Stampa on closed C3 below passes true.
        assertEquals("C1" to false, chiudi.getString("seriale") to chiudi.getBoolean("chiuso"))
        navController().popBackStack()
        // Back on the list, rows keep their order by state.
        assertRighe("Semestrale", "Fermo cabina", "Guasto porta", "Rumore", "Annuale")
        riga("Rumore").buttonStampa.performClick()
        val stampa = attendiDestinazione(R.id.dettaglioFragment)
        assertEquals("C3" to true, stampa.getString("seriale") to stampa.getBoolean("chiuso"))
    }

    @Test
    fun altroAnagraficaEStoriciApronoLaLoroPagina() {
        avvia()
        val casi = listOf(
            Triple(riga("Guasto porta").buttonAltro, R.id.altroFragment, "seriale" to "C1"),
            Triple(riga("Guasto porta").anagrafica, R.id.anagraficaFragment, "codcli" to "CLI1"),
            Triple(riga("Guasto porta").storicoImpianto, R.id.storicoImpiantoFragment, "impianto" to "IMP1"),
            Triple(riga("Guasto porta").storicoInterventi, R.id.storicoInterventiFragment, "impianto" to "IMP1")
        )
        for ((pulsante, destinazione, argomento) in casi) {
            pulsante.performClick()
            assertEquals(argomento.second, attendiDestinazione(destinazione).getString(argomento.first))
            navController().popBackStack()
            // Each case waits for the list to return before the next button is tapped.
            attendi { lista()?.view != null }
        }
    }

    @Test
    fun fotoDallaFotocameraEDallaGalleria() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        avvia()
        riga("Rumore").buttonFoto.performClick()
        tocca("Scatta foto")
        val scatto = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, scatto.intent.action)
        @Suppress("DEPRECATION")
        val uri = scatto.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content://it.calmerel.interventi.labse.vt/foto/TMP_camera.jpg", uri.toString())
        // Writes the file that the capture URI points to, standing in for the camera's output.
        File(app.filesDir, "foto/TMP_camera.jpg").writeText("scatto")
        // Recreated before the result arrives, so the pending photo must outlive the old activity.
        ricrea()
        shadowOf(activity).callOnActivityResult(scatto.requestCode, Activity.RESULT_OK, Intent())
        // The upload path and filename use C3's serialeChiusura B3, not serRapp.
        val upload = attendiRichiesta("/api/Polo/UploadFoto/B3").body.readUtf8()
        assertTrue(upload, upload.contains("name=\"file\"; filename=\"B3.jpg\"") && upload.contains("scatto"))
        attendi { messaggio() == "Foto caricata con successo" }

        // With the server down, the gallery upload cannot connect and the app asks to go online
        // first.
        server.shutdown()
        riga("Rumore").buttonFoto.performClick()
        tocca("Seleziona dalla galleria")
        val galleria = shadowOf(activity).nextStartedActivityForResult.intent
        val file = File(app.cacheDir, "scelta.jpg").apply { writeText("galleria") }
        // Delivers the result to whatever was registered for the gallery intent.
        shadowOf(activity).receiveResult(galleria, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        attendi { messaggio() == app.getString(R.string.error_online_sync_required) }
    }
}

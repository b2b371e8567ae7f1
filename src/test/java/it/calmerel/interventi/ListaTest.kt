/*
 * Tests the main list: its order and labels by state, the state chips and search box that narrow
 * it, a scan that opens a list filtered by plant, the add menu driven by Conf, and row buttons and
 * colours. The last test binds UiDataModelAdapter rows directly, outside any activity, for each
 * state and Conf.
 */
package it.calmerel.interventi

import android.Manifest
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import com.google.android.material.chip.Chip
import it.calmerel.interventi.data.UiDataModel
import it.calmerel.interventi.databinding.ItemChiamataBinding
import it.calmerel.interventi.models.Conf
import it.calmerel.interventi.ui.adapter.UiDataModelAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class ListaTest : AppTest() {
    @Test
    fun mostraChiamateEManutenzioniInOrdineDiStato() {
        avvia()
        // Order goes by state: to accept, accepted, completed, rejected; within "to accept" the
        // maintenance comes before the call.
        assertEquals(
            listOf("Semestrale", "Fermo cabina", "Guasto porta", "Rumore", "Annuale"),
            righe().map { it.tipologia.text.toString() }
        )
        assertEquals(
            listOf("Da accettare", "Da accettare", "Accettata", "Completata", "Rifiutata"),
            righe().map { it.statoLabel.text.toString() }
        )
        assertEquals("Interventi", activity.supportActionBar?.title.toString())
        val accettata = riga("Guasto porta")
        assertEquals(View.VISIBLE, accettata.buttonChudi.visibility)
        assertEquals(View.VISIBLE, accettata.buttonCall.visibility)
        assertEquals(View.VISIBLE, riga("Fermo cabina").buttonAccetta.visibility)
        assertEquals(View.VISIBLE, riga("Rumore").buttonFoto.visibility)
    }

    @Test
    fun filtriDiStatoERicercaRestringonoLaLista() {
        avvia()
        val vista = lista()!!.requireView()
        fun filtro(id: Int) = vista.findViewById<Chip>(id).performClick()
        // The first chip tap narrows to that state alone; later taps add a state or, on a selected
        // chip, remove it.
        filtro(R.id.filterCheckRifiutate)
        assertRighe("Annuale")
        filtro(R.id.filterCheckAccettate)
        assertRighe("Guasto porta", "Annuale")
        filtro(R.id.filterCheckCompletate)
        assertRighe("Guasto porta", "Rumore", "Annuale")
        filtro(R.id.filterCheckDaAccettare)
        filtro(R.id.filterCheckAccettate)
        // Completed and rejected stay; to accept was added and accepted removed.
        assertRighe("Semestrale", "Fermo cabina", "Rumore", "Annuale")
        // The search is trimmed and case-insensitive on the plant code: C2 and C3 are on IMP2, and
        // M2's IMP3 does not match.
        vista.findViewById<EditText>(R.id.searchInput).setText(" imp2 ")
        assertRighe("Fermo cabina", "Rumore")
    }

    @Test
    fun scansioneApreLaListaDellImpianto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        avvia()
        lista()!!.requireView().findViewById<View>(R.id.buttonScan).performClick()
        scanner().callback.barcodeResult(codice("IMP1"))
        // The scan opens a new list destination whose navFilter holds the plant, so the wait
        // checks its args and its view.
        attendi { lista()?.args?.navFilter?.impianto == "IMP1" && lista()?.view != null }
        assertRighe("Semestrale", "Guasto porta")
        assertEquals("Impianto IMP1", activity.supportActionBar?.title.toString())
    }

    @Test
    fun menuAggiungiApreInserimento() {
        avvia(conf.copy(abilitaInserimentoChiamate = 0))
        assertNull(shadowOf(activity).optionsMenu?.findItem(R.id.menu_id_add))
        // A second activity with the default Conf, whose value 1 brings the add item back.
        avvia()
        attendi { shadowOf(activity).optionsMenu?.findItem(R.id.menu_id_add) != null }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.menu_id_add))
        attendiDestinazione(R.id.inserimentoFragment)
    }

    @Test
    fun pulsantiEColoriSeguonoStatoEConf() {
        fun riga(item: UiDataModel, configurazione: Conf = conf): ItemChiamataBinding {
            // Set in both places, since rows may read the global Conf as well as the adapter's.
            App.instance.appConfig = configurazione
            val adapter = UiDataModelAdapter(configurazione) { _, _ -> }
            val holder = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Interventi)), 0)
            holder.bind(item)
            return ItemChiamataBinding.bind(holder.itemView)
        }
        fun colore(id: Int) = RuntimeEnvironment.getApplication().getColor(id)
        fun visibili(r: ItemChiamataBinding) = listOf(r.buttonAccetta, r.buttonRifiuta, r.buttonStampa, r.buttonChudi, r.buttonRilascia, r.buttonFoto)
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

        // C2 is waiting with refusal turned off, so only Accetta shows and the label is black.
        val daAccettare = riga(UiDataModel(chiamata = chiamate[1]), conf.copy(chiamateRifiuta = false))
        assertEquals(listOf("Accetta"), visibili(daAccettare))
        assertEquals(colore(R.color.black), daAccettare.statoLabel.currentTextColor)
        // M1 is waiting with accept off and refuse on: Rifiuta and Chiudi.
        val manutenzione = riga(UiDataModel(manutenzione = manutenzioni[0]), conf.copy(manutenzioniAccetta = false, manutenzioniRifiuta = true))
        assertEquals(listOf("Rifiuta", "Chiudi"), visibili(manutenzione))
        assertEquals(colore(R.color.colorPrimary), manutenzione.statoLabel.currentTextColor)
        assertEquals(listOf("Chiudi", "Rilascia"), visibili(riga(UiDataModel(chiamata = chiamate[0]))))
        val chiusa = riga(UiDataModel(chiamata = chiamate[2]))
        // Closed C3 gets Stampa and Foto; without abilitaFoto only Stampa remains.
        assertEquals(listOf("Stampa", "Foto"), visibili(chiusa))
        assertEquals(colore(R.color.correct), chiusa.statoLabel.currentTextColor)
        assertEquals(listOf("Stampa"), visibili(riga(UiDataModel(chiamata = chiamate[2]), conf.copy(abilitaFoto = false))))
        val rifiutata = riga(UiDataModel(manutenzione = manutenzioni[1]))
        assertEquals(emptyList<String>(), visibili(rifiutata))
        assertEquals(colore(R.color.error), rifiutata.statoLabel.currentTextColor)

        // Only navigation on: the call button is INVISIBLE, keeping its place beside the map, and
        // the history and registry row is gone.
        val spenta = riga(UiDataModel(chiamata = chiamate[0]), Conf(abilitaNaviga = true))
        assertEquals(View.INVISIBLE, spenta.buttonCall.visibility)
        assertEquals(View.VISIBLE, spenta.layoutChiamaMappa.visibility)
        assertEquals(View.GONE, spenta.storicoAnagraficaLayout.visibility)
        // With every flag off the whole call and map row is GONE.
        assertEquals(View.GONE, riga(UiDataModel(chiamata = chiamate[0]), Conf()).layoutChiamaMappa.visibility)
        // C2 has no altri, so Altro is hidden.
        assertEquals(View.GONE, riga(UiDataModel(chiamata = chiamate[1])).buttonAltro.visibility)
    }
}

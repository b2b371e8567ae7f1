package it.calmerel.interventi

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test

class ListaTest : AppTest() {
    @Test
    fun mostraChiamateEManutenzioniInOrdineDiStato() {
        avvia()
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
}

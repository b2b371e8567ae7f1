/*
 * Checks CommesseAdapter in a bare RecyclerView, measured and laid out by hand without an
 * activity, and that CommessaRoomModel.toApiModel carries each of its fields into Commessa.
 */
package it.calmerel.interventi

import android.view.View
import android.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.calmerel.interventi.databinding.ItemActionBinding
import it.calmerel.interventi.models.Commessa
import it.calmerel.interventi.models.room.CommessaRoomModel
import it.calmerel.interventi.ui.adapter.CommesseAdapter
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommesseTest {
    @Test
    fun mostraLeCommesseERiportaQuellaToccata() {
        val toccate = mutableListOf<Pair<Commessa, Int>>()
        val adapter = CommesseAdapter { commessa, posizione -> toccate.add(commessa to posizione) }
        // The second item has no ladeslav; its itemList holds an HTML tag and a literal
        // backslash-n, and the expected text shows the tag dropped and the sequence shown as a
        // space.
        val commesse = listOf(Commessa(laserial = "L1", ladeslav = "Revisione"), Commessa(laserial = "L2", itemList = "<b>Quadro</b>\\nFune"))
        // A themed context is needed to inflate the row layout's styled views.
        val contesto = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Interventi)
        val lista = RecyclerView(contesto).apply { layoutManager = LinearLayoutManager(contesto) }
        lista.adapter = adapter
        adapter.submitList(commesse)
        // With no window attached, measure and layout must be called so the rows become children.
        lista.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 800, 800)
        val righe = (0 until lista.childCount).map { ItemActionBinding.bind(lista.getChildAt(it)) }
        assertEquals(listOf("Revisione", "Quadro Fune"), righe.map { it.text.text.toString() })
        assertEquals(View.GONE, righe[0].checkbox.visibility)
        righe[1].root.performClick()
        // The callback gets the tapped item and its adapter position, here 1.
        assertEquals(commesse[1] to 1, toccate.single())
    }

    @Test
    fun ilModelloDelDatabasePassaOgniCampoAlModelloApi() {
        val data = LocalDateTime.of(2026, 12, 17, 9, 0)
        // Positional arguments; the leading 7 has no counterpart in Commessa, and 3 is the one
        // numeric address field.
        val riga = CommessaRoomModel(
            7, "ser", "com", "lav", data, "tcl", "cli", "des", "imp", "i1", "i2", 3, "i4", "i5", "loc", "cap", "pro", "lst"
        )
        assertEquals(
            Commessa(
                laserial = "ser", lacodcom = "com", ladeslav = "lav", ladatchi = data, latipcli = "tcl", lacodcli = "cli",
                andescri = "des", imcodimp = "imp", imindiri1 = "i1", imindiri2 = "i2", imindiri3 = 3, imindiri4 = "i4",
                imindiri5 = "i5", imlocali = "loc", imcodcap = "cap", improvin = "pro", itemList = "lst"
            ),
            riga.toApiModel()
        )
    }
}

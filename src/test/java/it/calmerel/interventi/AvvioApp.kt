/*
 * Builds MainActivity under Robolectric against whatever server answers on the configured address,
 * then prints the action bar title and, per list row, its non-blank texts, the labels of its
 * visible action buttons and markers for the visible call, map and altro icons. It asserts nothing
 * and waits a fixed time instead of a condition.
 */
package it.calmerel.interventi

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.calmerel.interventi.databinding.ItemChiamataBinding
import it.calmerel.interventi.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Not a test: starts the app under Robolectric against the server already running on the
 * server_url setting (stubs/server.py) and prints the screen a user would see. See README.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class AvvioApp {
    @Test
    fun avvia() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 200 rounds of idle plus 10 ms, about two seconds; a slower server leaves the printed
        // list short or empty.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        println("== ${activity.supportActionBar?.title}")
        val list = activity.findViewById<RecyclerView>(R.id.list)
        for (i in 0 until list.childCount) {
            val riga = ItemChiamataBinding.bind(list.getChildAt(i))
            val testi = listOf(riga.tipologia, riga.statoLabel, riga.dataAppuntamento, riga.note, riga.impiantoList)
            // The buttons printed by label, in this order; call, map and altro are reported only
            // by a marker below.
            val pulsanti = listOf(riga.buttonAccetta, riga.buttonRifiuta, riga.buttonStampa, riga.buttonChudi,
                riga.buttonRilascia, riga.buttonFoto, riga.storicoImpianto, riga.storicoInterventi, riga.anagrafica)
            // Blank texts are dropped so empty fields add no separators.
            println("- " + testi.map { it.text }.filter { it.isNotBlank() }.joinToString(" | "))
            println("  [" + pulsanti.filter { it.visibility == View.VISIBLE }.joinToString("] [") { (it as TextView).text } + "]" +
                (if (riga.buttonCall.visibility == View.VISIBLE) " (telefono)" else "") +
                (if (riga.buttonMap.visibility == View.VISIBLE) " (mappa)" else "") +
                (if (riga.buttonAltro.visibility == View.VISIBLE) " (altro)" else ""))
        }
    }
}

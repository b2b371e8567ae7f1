/*
 * Checks how log lines that fail to send are kept in the "failed_messages" preference set and sent
 * again, oldest first, at the next send that reaches the server.
 */
package it.calmerel.interventi

import android.content.Context
import it.calmerel.interventi.util.LogQueue
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Alone in its class: LogQueue is an object, loaded once per test JVM from the preferences. */
class LogQueueTest : AppTest() {
    val preferenze = RuntimeEnvironment.getApplication().getSharedPreferences("log_queue", Context.MODE_PRIVATE)

    /**
     * clone lets the same recorded body be read again on every poll.
     */
    fun righeDiLog() = synchronized(richieste) { richieste.filter { it.path == "/api/Polo/LogScrivi" }.map { it.body.clone().readUtf8() } }

    @Test
    fun righeNonInviateRestanoInCodaEPartonoPrima() {
        // Committed before the app starts, so the queue finds one old line when it loads.
        preferenze.edit().putStringSet("failed_messages", setOf("da ieri")).commit()
        // Every log send fails, so each new line joins the saved set.
        risposte["/api/Polo/LogScrivi"] = MockResponse().setResponseCode(500)
        avvia()
        val rifiuti = listOf(
            Triple("ChiamataAccetta", riga("Fermo cabina").buttonAccetta, "accetta negato"),
            Triple("ChiamataRifiuta", riga("Fermo cabina").buttonRifiuta, "rifiuta negato"),
            Triple("ChiamataRilascia", riga("Guasto porta").buttonRilascia, "rilascia negato")
        )
        rifiuti.forEachIndexed { i, (azione, pulsante, errore) ->
            risposte["/api/Polo/$azione"] = MockResponse().setResponseCode(409).setBody(errore)
            pulsante.performClick()
            tocca("Sì")
            // Each refused action shows the server's text and adds one log attempt.
            attendi { messaggio() == errore && righeDiLog().size == i + 1 }
        }
        // Four: the old line plus the three refusals.
        attendi { preferenze.getStringSet("failed_messages", null)?.size == 4 }
        assertEquals(setOf("da ieri", "accetta negato", "rifiuta negato", "rilascia negato"), preferenze.getStringSet("failed_messages", null))

        risposte.remove("/api/Polo/LogScrivi")
        riga("Fermo cabina").buttonRifiuta.performClick()
        tocca("Sì")
        // Three failed attempts earlier, then five sends: the four saved lines before the new
        // refusal.
        attendi { righeDiLog().size == 3 + 5 }
        assertEquals(listOf("da ieri", "accetta negato", "rifiuta negato", "rilascia negato", "rifiuta negato"), righeDiLog().drop(3))
        // A successful send clears the saved set.
        assertEquals(emptySet<String>(), preferenze.getStringSet("failed_messages", null))

        risposte["/api/Polo/LogScrivi"] = MockResponse().setResponseCode(500)
        runBlocking { (0..20).forEach { LogQueue.sendLog("riga $it", activity.api) } }
        risposte.remove("/api/Polo/LogScrivi")
        runBlocking { LogQueue.sendLog("fine", activity.api) }
        // The test expects only the newest 20 of the 21 failed lines to be sent before "fine", so
        // "riga 0" is not among them.
        assertEquals((1..20).map { "riga $it" } + "fine", righeDiLog().takeLast(21))
    }
}

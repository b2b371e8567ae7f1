package it.calmerel.interventi.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import it.calmerel.interventi.App
import it.calmerel.interventi.api.ApiInterface

object LogQueue {
    private val sharedPreferences: SharedPreferences =
        App.instance.getSharedPreferences("log_queue", Context.MODE_PRIVATE)
    private const val MAX_QUEUE_SIZE = 20
    private val failedMessages: ArrayDeque<String> = ArrayDeque(MAX_QUEUE_SIZE)

    init {
        loadMessagesFromDisk()
    }

    private fun loadMessagesFromDisk() {
        failedMessages.clear()
        // Set order is unspecified, so after a reload "oldest" means whichever entry came first
        // from the set.
        val savedMessages = sharedPreferences.getStringSet("failed_messages", emptySet()) ?: emptySet()
        savedMessages.forEach { addMessageToQueue(it) }
    }

    private fun saveMessagesToDisk() {
        sharedPreferences.edit {
            // Stored as a set, so identical queued messages collapse into one and order is not
            // kept across restarts.
            putStringSet("failed_messages", failedMessages.toSet())
        }
    }

    private fun addMessageToQueue(message: String) {
        // Caps the queue at MAX_QUEUE_SIZE by evicting the head.
        if (failedMessages.size >= MAX_QUEUE_SIZE) {
            failedMessages.removeFirst() // Remove the oldest message
        }
        failedMessages.addLast(message)
    }

    suspend fun sendLog(message: String, api: ApiInterface) {
        var shouldSaveToDisk = false
        var skip = false
        // Flush queued messages first; stop at the first failure
        while(failedMessages.isNotEmpty()) {
            try {
                api.apiPoloLogScriviPost(body = failedMessages.first())
                failedMessages.removeFirst()
                shouldSaveToDisk = true
            } catch (e: Exception) {
                skip = true
                break
            }
        }
        // The new message goes out only after the backlog is fully drained, keeping send order;
        // otherwise it is queued behind the backlog.
        if(!skip) {
            try {
                api.apiPoloLogScriviPost(body = message)
            } catch (e: Exception) {
                addMessageToQueue(message)
                saveMessagesToDisk()
                return
            }
        } else {
            addMessageToQueue(message)
            shouldSaveToDisk = true
        }
        // Disk is rewritten only when the queue changed.
        if(shouldSaveToDisk) {
            saveMessagesToDisk()
        }
    }
}

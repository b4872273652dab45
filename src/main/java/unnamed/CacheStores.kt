/*
 * The app's preference store, kept in a file under its files dir. Each update reads the stored
 * prefs, applies the transform to them under one lock, saves the result and returns it frozen.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class CacheStores private constructor(val file: File) {
    suspend fun update(transform: suspend (EditablePrefs) -> Any?): EditablePrefs = lock.withLock {
        val next = PrefsEdit(transform, 0).invoke(EditablePrefs(read(), true))
        ObjectOutputStream(file.outputStream()).use { it.writeObject(LinkedHashMap(next.asMap())) }
        next
    }

    @Suppress("UNCHECKED_CAST")
    private fun read(): MutableMap<CacheTag, Any?> =
        if (!file.exists()) LinkedHashMap()
        else ObjectInputStream(file.inputStream()).use { it.readObject() as MutableMap<CacheTag, Any?> }

    companion object {
        private val lock = Mutex()

        fun forContext(context: Context) = CacheStores(File(context.filesDir, "cache_prefs.bin"))
    }
}

/*
 * Tests CacheLookup and PrefsEdit under Robolectric, which supplies the application context and
 * its files directory. It expects lookups made through separate CacheConfig objects to share one
 * store file, and an edit in copy mode to return a changed copy instead of altering its input.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheLookupTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun writesKeysIntoTheAppsStoreFile() {
        runBlocking(block = CacheLookup("a", CacheConfig(context), 1L))
        // The second lookup sees the key that the first one wrote, so both use one store, and the
        // prefs it returns refuse writes.
        val prefs = runBlocking(block = CacheLookup("b", CacheConfig(context), 2L)) as EditablePrefs
        assertEquals(mapOf(CacheTag("a") to 1L, CacheTag("b") to 2L), prefs.asMap())
        assertTrue(File(context.filesDir, "cache_prefs.bin").isFile)
        assertThrows(IllegalStateException::class.java) { prefs[CacheTag("c")] = 3L }
    }

    @Test
    fun copyModeLeavesItsInputUnchanged() = runBlocking {
        val input = EditablePrefs(linkedMapOf(CacheTag("a") to 1L), false)
        val output = PrefsEdit({ prefs -> prefs[CacheTag("a")] = 2L }, 1).invoke(input)
        assertEquals(1L, input.asMap()[CacheTag("a")])
        assertEquals(2L, output.asMap()[CacheTag("a")])
    }
}

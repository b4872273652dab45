/*
 * Writes the placeholder under a tag built from key into the store chosen by config's context,
 * using copy mode.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CacheLookup(val key: String, val config: CacheConfig, val placeholder: Long) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope argument is never read, and the store's update result is returned as is.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val tag=CacheTag(key)
        val store = CacheStores.forContext(config.context)
        // Write the value under the tag on an editable copy of the stored prefs
        return store.update(PrefsEdit({ prefs -> prefs[tag] = placeholder }, 1))
    }
}

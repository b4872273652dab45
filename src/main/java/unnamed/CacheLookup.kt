/*
 * Writes the placeholder under a tag built from key into the store chosen by config's context,
 * using copy mode.
 */
package unnamed

class CacheLookup(val key: String, val config: CacheConfig, val placeholder: Long) : suspend (TemplateSource) -> Any? {
    /**
     * The source argument is never read, and the store's update result is returned as is.
     */
    override suspend fun invoke(source: TemplateSource): Any? {
        val tag=CacheTag(key)
        val wtf = CacheStores.forContext(config.context)
        // Write the value under the tag on an editable copy of the stored prefs
        return wtf.update(DuplicateFqCacheMod({ prefs -> prefs[tag] = placeholder }, 1))
    }
}

/* Preferences by tag. Once frozen they refuse every set; edits go to an unfrozen copy. */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

class EditablePrefs(private val map: MutableMap<CacheTag, Any?>, startFrozen: Boolean) {
    /** The frozen flag; its delegate is set once the prefs must no longer change. */
    class Flag(val delegate: AtomicBoolean)

    val frozen = Flag(AtomicBoolean(startFrozen))

    fun asMap(): Map<CacheTag, Any?> = map

    operator fun set(tag: CacheTag, value: Any?) {
        check(!frozen.delegate.get()) { "Frozen prefs can't be changed" }
        map[tag] = value
    }
}

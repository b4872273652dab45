/*
 * Wraps a prefs transform so that it always yields EditablePrefs. It either freezes the prefs the
 * transform returns, or runs the transform on a fresh unfrozen copy so that the caller's input is
 * never edited.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

class DuplicateFqCacheMod(
    val cond: suspend (EditablePrefs) -> Any?,
    val mode: Int,
) : suspend (EditablePrefs) -> EditablePrefs {
    override suspend fun invoke(srcSet: EditablePrefs): EditablePrefs {
        // Mode 0 requires cond to return EditablePrefs, or the cast throws. Every other mode value
        // takes the copy path.
        when (mode) {
            0 -> {
                // Apply the transform, then freeze the prefs it hands back
                val result = cond.invoke(srcSet) as EditablePrefs
                (result.frozen.delegate as AtomicBoolean).set(true)
                return result
            }
            else -> {
                // Run the transform on an unfrozen copy of the input
                val nxtSet = EditablePrefs(LinkedHashMap(srcSet.asMap()), false)
                // The transform's return value is discarded, so only its edits to the copy matter.
                cond.invoke(nxtSet)
                return nxtSet
            }
        }
    }
}

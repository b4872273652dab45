/*
 * Wraps a prefs transform so that it always yields EditablePrefs. It either freezes the prefs the
 * transform returns, or runs the transform on a fresh unfrozen copy so that the caller's input is
 * never edited.
 */
package unnamed

class PrefsEdit(
    val transform: suspend (EditablePrefs) -> Any?,
    val mode: Int,
) : suspend (EditablePrefs) -> EditablePrefs {
    override suspend fun invoke(prefs: EditablePrefs): EditablePrefs {
        // Mode 0 requires transform to return EditablePrefs, or the cast throws. Every other mode
        // value takes the copy path.
        when (mode) {
            0 -> {
                // Apply the transform, then freeze the prefs it hands back
                val result = transform.invoke(prefs) as EditablePrefs
                result.frozen.delegate.set(true)
                return result
            }
            else -> {
                // Run the transform on an unfrozen copy of the input
                val copy = EditablePrefs(LinkedHashMap(prefs.asMap()), false)
                // The transform's return value is discarded, so only its edits to the copy matter.
                transform.invoke(copy)
                return copy
            }
        }
    }
}

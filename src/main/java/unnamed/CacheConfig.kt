/* Chooses the preference store: the one of context's app. */
package unnamed

import android.content.Context

class CacheConfig(val context: Context)

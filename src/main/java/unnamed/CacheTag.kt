/* The key of one preference; tags are equal by name. */
package unnamed

import java.io.Serializable

data class CacheTag(val name: String) : Serializable

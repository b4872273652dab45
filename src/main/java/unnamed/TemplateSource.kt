/* The receiver of a coroutine body such as CacheLookup: the scope it runs in. */
package unnamed

typealias TemplateSource = kotlinx.coroutines.CoroutineScope

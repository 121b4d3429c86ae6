// Stand-in for kotlinx.coroutines.experimental (old experimental coroutines), not served by the
// registry for a Kotlin 1.9 compiler: only the type is used, handed on to kotlinx.coroutines.
package kotlinx.coroutines.experimental

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

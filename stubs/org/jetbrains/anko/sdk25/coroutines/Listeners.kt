// Stand-in for Anko (org.jetbrains.anko.sdk25.coroutines), not served by the registry: a click
// listener whose handler is a coroutine on the main thread, started within the click.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Unlike Anko, no coroutine context argument.
 */
@OptIn(DelicateCoroutinesApi::class)
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        GlobalScope.launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { handler(v) }
    }
}

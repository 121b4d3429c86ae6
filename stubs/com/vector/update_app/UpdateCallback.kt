// Stand-in for update_app (com.vector.update_app), not served by the registry: what a version
// check reports to.
package com.vector.update_app

abstract class UpdateCallback {

    /** Turns the server's answer into the update description. */
    abstract fun parseJson(json: String?): UpdateAppBean

    open fun hasNewApp(updateApp: UpdateAppBean?, updateAppManager: UpdateAppManager?) {
    }

    open fun noNewApp(error: String?) {
    }

    /** Before the request is sent. */
    open fun onBefore() {
    }

    /** After the answer (or the error) arrived. */
    open fun onAfter() {
    }
}

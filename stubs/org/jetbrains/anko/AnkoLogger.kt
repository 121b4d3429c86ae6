// Stand-in for Anko (org.jetbrains.anko), not served by the registry: the logger marker interface.
package org.jetbrains.anko

/**
 * Declares no loggerTag, unlike Anko's.
 */
interface AnkoLogger

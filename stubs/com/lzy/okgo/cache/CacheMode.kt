// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: how a request uses the cache.
package com.lzy.okgo.cache

enum class CacheMode {
    /** No cache (the default). */
    NO_CACHE,
    /** Deliver the cached body first through onCacheSuccess, then ask the network. */
    FIRST_CACHE_THEN_REQUEST
}

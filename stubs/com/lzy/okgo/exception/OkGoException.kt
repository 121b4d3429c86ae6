// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: the client's own error.
package com.lzy.okgo.exception

class OkGoException(message: String) : Exception(message)

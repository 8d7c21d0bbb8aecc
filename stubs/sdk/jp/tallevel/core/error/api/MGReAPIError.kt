// Stand-in for the in-house SDK's API error (code and message from the backend's error body) and its error ids.
package jp.tallevel.core.error.api

import jp.tallevel.core.error.MGReError

class MGReAPIError(id: MGReAPIErrorID, message: String?) : MGReError(id, message)

object MGReAPIErrorCase

data class MGReAPIErrorID(val value: Int)

val MGReAPIErrorCase.SERVER_MAINTENANCE: MGReAPIErrorID
    get() = MGReAPIErrorID(50300)

val MGReAPIErrorCase.INVALID_ACCOUNT: MGReAPIErrorID
    get() = MGReAPIErrorID(40100)

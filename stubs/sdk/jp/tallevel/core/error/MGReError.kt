// Stand-in for the in-house SDK's error type.
package jp.tallevel.core.error

import jp.tallevel.core.error.api.MGReAPIErrorID

open class MGReError(val id: MGReAPIErrorID?, val message: String?)

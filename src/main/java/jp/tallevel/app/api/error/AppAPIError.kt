/*
 * Declares app-specific API error IDs as extension properties on MGReAPIErrorCase, so each reads
 * like a built-in case; each getter builds a new MGReAPIErrorID from a fixed code.
 */
package jp.tallevel.app.api.error

import jp.tallevel.core.error.api.MGReAPIErrorCase
import jp.tallevel.core.error.api.MGReAPIErrorID

/**
 * アプリ固有APIエラーID
 */
object AppAPIError {

    /**
     * 認証エラー
     */
    val MGReAPIErrorCase.EC_INVALID_LOGIN: MGReAPIErrorID
        get() = MGReAPIErrorID(42253)

    val MGReAPIErrorCase.EC_INTERNAL_SERVER: MGReAPIErrorID
        get() = MGReAPIErrorID(50010)

    val MGReAPIErrorCase.UP_DATE_USER: MGReAPIErrorID
        get() = MGReAPIErrorID(42250)

    /**
     * SFCC
     */
    val MGReAPIErrorCase.SFCC_EXPIRED: MGReAPIErrorID
        get() = MGReAPIErrorID(422600)
}

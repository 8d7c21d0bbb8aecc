package jp.tallevel.app.api.repository

import jp.tallevel.api.repository.tenant.AccountApiInterface

/** The membership screen's account service: the tenant's account API. */
class CustomAccountApiService(private val api: CustomAccountApi) : AccountApiInterface {
    override fun get() = api.get()
}

package jp.tallevel.app.domain.model

import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils

/** The tenant's plan, set by the string resource `plan_type`. */
enum class MGRePlanType {
    Entry,
    Standard,
    Enterprise;

    fun isStandard() = this == Standard

    fun isEnterprise() = this == Enterprise

    companion object {
        fun getPlanType(): MGRePlanType {
            val name = ResourceUtils.getString(R.string.plan_type)
            return entries.firstOrNull { it.name.equals(name, true) } ?: Standard
        }
    }
}

package jp.tallevel.app.domain.model

import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils

/** The tenant's EC system, set by the string resource `ec_type`. */
enum class MGReEcType {
    None,
    FsCp;

    companion object {
        fun getEcType(): MGReEcType {
            val name = ResourceUtils.getString(R.string.ec_type)
            return entries.firstOrNull { it.name.equals(name, true) } ?: None
        }
    }
}

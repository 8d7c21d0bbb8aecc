// Stand-in for the in-house SDK's resource access (app resources by id, SDK settings by name).
package jp.tallevel.core.toolkit.str

import android.content.Context
import androidx.annotation.BoolRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import jp.tallevel.core.MGReBaseApplication

object ResourceUtils {
    val context: Context get() = MGReBaseApplication.getAppContext()

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getInteger(@IntegerRes id: Int): Int = context.resources.getInteger(id)

    fun getBoolean(@BoolRes id: Int): Boolean = context.resources.getBoolean(id)

    fun getStringByName(name: String): String? =
        context.resources.getIdentifier(name, "string", context.packageName).takeIf { it != 0 }?.let { context.getString(it) }
}

// Stand-in for the in-house SDK's debug build flag (system property mgre.debug=true).
package jp.tallevel.core.debug

object DevelopDebugBuildConfig {
    @JvmField
    val DEBUG: Boolean = System.getProperty("mgre.debug") == "true"
}

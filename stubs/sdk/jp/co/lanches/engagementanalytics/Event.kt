// Stand-in for the analytics SDK's event and screen-view models.
package jp.co.lanches.engagementanalytics

data class Event(
    val category: String,
    val action: String,
    val label: String? = null,
    val value: String? = null,
    val eventCode: String? = null,
)

data class ScreenView(val screenElName: String) : java.io.Serializable

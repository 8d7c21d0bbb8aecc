// Stand-in for the in-house SDK's bus events.
package jp.tallevel.core.toolkit.rx.event

class ApplicationLifecycleEvent(val transition: Transition) {
    enum class Transition { RETURNED_TO_FOREGROUND }
}

class RequestRefreshUnreadCountEvent

// Stand-in for the in-house SDK's MVP contracts: a view holds its presenter, a presenter its view.
package jp.tallevel.core.presentation.kotlin

interface ViewInterface<V, P> {
    var presenter: P
}

interface PresenterInterface<V, P> {
    val view: V
}

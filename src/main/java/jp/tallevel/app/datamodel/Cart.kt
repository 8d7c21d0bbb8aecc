package jp.tallevel.app.datamodel

/** The shopping cart's state shown on the toolbar's cart icon. */
data class Cart(val hasItem: Boolean)

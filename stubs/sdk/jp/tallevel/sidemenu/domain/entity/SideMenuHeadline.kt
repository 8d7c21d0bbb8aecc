// Stand-in for the in-house SDK's side menu headline row (not tappable as a menu entry).
package jp.tallevel.sidemenu.domain.entity

import jp.tallevel.sidemenu.domain.model.SideMenuInterface

data class SideMenuHeadline(override val title: String) : SideMenuInterface

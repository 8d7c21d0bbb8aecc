// Stand-in for the in-house SDK's side menu headline row (not a menu entry to open).
package jp.tallevel.sidemenu.domain.entity

import jp.tallevel.sidemenu.domain.model.SideMenuInterface

class SideMenuHeadline : SideMenuInterface

// Stand-in for the in-house SDK's side menu tap callback.
package jp.tallevel.sidemenu.ui

import jp.tallevel.sidemenu.domain.model.SideMenuInterface

interface SideMenuClickListenerInterface {
    fun onClick(item: SideMenuInterface)
}

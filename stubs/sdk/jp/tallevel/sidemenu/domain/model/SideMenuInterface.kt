// Stand-in for the in-house SDK's side menu item contract.
package jp.tallevel.sidemenu.domain.model

interface SideMenuInterface

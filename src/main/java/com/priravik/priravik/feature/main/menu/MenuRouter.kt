/*
 * Navigation calls from the menu, on top of the MessageView contract it extends.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.struct.LinkItem

interface MenuRouter : MessageView {
    fun showMenuItem(menuItem: Int)
    fun showMainScreen()
    fun showAuth(linkItem: LinkItem)
}

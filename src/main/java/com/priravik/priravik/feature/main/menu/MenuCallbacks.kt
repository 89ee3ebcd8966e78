package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.struct.LinkItem

/**
 * What the menu tab asks of its host screen; showMessage asks for a login.
 */
interface MenuCallbacks : MessageView {
    fun showMenuItem(itemId: Int)
    fun showMainScreen()
    fun showAuth(linkItem: LinkItem)
}

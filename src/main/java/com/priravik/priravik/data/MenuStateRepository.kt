/*
 * Contract for a current MenuState plus recording and reading menu-item clicks, where only the
 * click operations are suspend.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.MenuState

interface MenuStateRepository {
    fun getMenuState(): MenuState?
    fun clearMenuState()
    suspend fun recordMenuItemClick(menuItemCode: String, timestamp: Long)
    suspend fun clearAllMenuItemsClicks()
    fun setMenuState(menuState: MenuState)
    suspend fun getLastMenuItemClicks(): List<MenuItemLastClick>
}

/*
 * Keeps MenuState only in memory and delegates click history to LocalDataSource. Both recording
 * and reading clicks are scoped by the current user's location id.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.MenuState

internal class MenuStateRepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val authDataRepository: ProfileRepository
) : MenuStateRepository {

    /**
     * Not persisted; it is null after construction, clearMenuState or clearAllMenuItemsClicks.
     */
    private var menuState: MenuState? = null

    override fun getMenuState(): MenuState? {
        return menuState
    }

    override fun clearMenuState() {
        menuState = null
    }

    override suspend fun recordMenuItemClick(menuItemCode: String, timestamp: Long) {
        // A null location yields a null cityId, which is passed unchanged to storage.
        val cityId = authDataRepository.user.location?.id
        localDataSource.saveMenuItemClick(menuItemCode, timestamp, cityId)
    }

    override suspend fun clearAllMenuItemsClicks() {
        localDataSource.clearMenuItems()
        // Reset after clearing the stored clicks, so getMenuState returns null afterward.
        menuState = null
    }

    override fun setMenuState(menuState: MenuState) {
        this.menuState = menuState
    }

    override suspend fun getLastMenuItemClicks(): List<MenuItemLastClick> {
        val cityId = authDataRepository.user.location?.id
        return localDataSource.getMenuItems(cityId)
    }

}

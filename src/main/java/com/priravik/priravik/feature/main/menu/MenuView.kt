/*
 * Screen contract the menu presenter drives: showLoading comes before showProfile when no login is
 * cached, and showMenuData always gets a non-null config.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.base.ContextHolder

interface MenuView : ContextHolder {
    fun showProfile(appConfig: AppConfig?, user: MenuState?)
    fun showMenuData(config: AppConfig, state: MenuState?, phones: PhoneFormatter?)
    fun showLoading()
}

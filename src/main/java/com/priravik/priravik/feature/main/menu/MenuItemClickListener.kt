/*
 * Handles a click on one dynamic menu row: the row's LinkItem goes to the host's showAuth, and the
 * item's type, when present, is sent through the presenter's sendEvent.
 */
package com.priravik.priravik.feature.main.menu

import android.view.LayoutInflater
import android.view.View
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.MenuState

/**
 * Обработчик нажатия на динамический пункт меню.
 */
internal class MenuItemClickListener(
    private val linkItem: LinkItem,
    private val fragment: MenuFragment,
    private val inflater: LayoutInflater,
    private val menuState: MenuState?
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The cast throws if the host activity does not implement MenuCallbacks.
        val router = fragment.lifecycleActivity as MenuCallbacks

        router.showAuth(linkItem)

        linkItem.type?.let { eventName ->
            fragment.menuPresenter.sendEvent(eventName)
        }
    }
}

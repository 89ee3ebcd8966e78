/*
 * A navigator registered under the name keep_state_fragment that sends every navigation to a
 * KeepStateNavigator. Before it does, it can drop a fragment that was kept, so that selected
 * destinations are rebuilt fresh. Callers list those destinations with excludeDestination, which
 * can be chained, and each navigate call checks the list.
 */
package com.priravik.priravik.util2

import android.content.Context
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import ru.priravik.tools.ui.navigation.KeepStateNavigator

@Navigator.Name("keep_state_fragment")
class KeepStateFragmentNavigator(
    context: Context,
    private val fragmentManager: FragmentManager,
    containerId: Int
) : FragmentNavigator(context, fragmentManager, containerId) {

    private val keepStateNavigator = KeepStateNavigator(context, fragmentManager, containerId)
    /**
     * Holds destination ids as strings so they can be compared with fragment tags. Adding the same
     * id twice does no harm, because only contains is checked.
     */
    private val keepStateIds = mutableListOf<String>()

    fun excludeDestination(@IdRes id: Int): KeepStateFragmentNavigator {
        keepStateIds.add(id.toString())
        return this
    }

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // The fragment tag looked up is the destination id written as a decimal string.
        val fragmentTag = destination.id.toString()
        if (keepStateIds.contains(fragmentTag)) {
            fragmentManager.findFragmentByTag(fragmentTag)?.let {
                val ft = fragmentManager.beginTransaction()
                ft.remove(it)
                // commit schedules the removal rather than running it at once, and it is queued
                // before the delegate's own transactions.
                ft.commit()
            }
        }

        return keepStateNavigator.navigate(destination, args, navOptions, navigatorExtras)
    }
}

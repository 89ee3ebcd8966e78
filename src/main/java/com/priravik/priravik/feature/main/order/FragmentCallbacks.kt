/*
 * Keeps a shared flag in step with the fragment stack. On every attach or detach in the watched
 * manager, the flag is set true only when an OrderFragment is there and is the sole fragment, and
 * false when others sit beside it. Once no OrderFragment remains, the callbacks unregister
 * themselves from the order fragment's parent manager.
 */
package com.priravik.priravik.feature.main.order

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.concurrent.atomic.AtomicBoolean

class FragmentCallbacks(private val fragment: OrderFragment, private val visibleFlag: AtomicBoolean) : FragmentManager.FragmentLifecycleCallbacks() {

    private val checkCallback = { fm: FragmentManager ->
        val targetFragment = fm.fragments.firstOrNull { it is OrderFragment }
        if (targetFragment != null) {
            // Example: an OrderFragment plus one dialog fragment gives size 2 and clears the flag.
            if (fm.fragments.size > 1) {
                // Кроме OrderFragment есть другие фрагменты
                visibleFlag.set(false)
            } else {
                // OrderFragment - единственный фрагмент
                visibleFlag.set(true)
            }
        } else {
            // Если OrderFragment не найден, снимаем регистрацию
            fragment.parentFragmentManager.unregisterFragmentLifecycleCallbacks(this)
        }
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        checkCallback(fm)
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        checkCallback(fm)
    }

}

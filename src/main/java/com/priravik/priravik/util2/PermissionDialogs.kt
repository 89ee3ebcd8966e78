/*
 * Shows an allow/restrict alert dialog from an activity or a fragment, at most one per tag at a
 * time. The three public methods differ only in the dialog code they pass (3002, 3003, 3001) into
 * the created dialog; callers can suppress any code through hiddenDialogCodes. The host must be a
 * BaseActivity or a BaseFragment; any other listener, including null, shows nothing.
 */
package com.priravik.priravik.util2

import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.dialogs.BaseFragment

class PermissionDialogs {

    companion object {
        /**
         * Показать алерт
         *
         * @param contentText    Текст алерта
         */
        private fun showDialogIfAbsent(callbacks: AlertDialogFragment.Listener?, dialogCode: Int, dialogTag: String, contentText: String, allowText: String, restrictText: String, hiddenDialogCodes: List<Int>?) {

            // A listed code suppresses the dialog, e.g. hiddenDialogCodes [3002] stops
            // showPrimaryDialog but not showSecondaryDialog; a null list suppresses nothing.
            if (hiddenDialogCodes != null && hiddenDialogCodes.contains(dialogCode)) {
                return
            }

            if (callbacks is BaseActivity) {
                // A finishing activity is skipped, as is a tag already in the fragment manager, so
                // repeated calls do not stack copies.
                if (!callbacks.isFinishing && callbacks.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                    val dialogFragment = callbacks.createDialogNoPush(
                        callbacks,
                        null,
                        contentText, true,
                        allowText,
                        restrictText,
                        null,
                        dialogCode
                    )
                    try {
                        // The activity is set as the listener before showing; any error while
                        // showing is swallowed and no dialog appears.
                        dialogFragment.setListener(callbacks)
                        dialogFragment.show(callbacks.supportFragmentManager, dialogTag)
                    } catch (t: Throwable) {
                    }
                }
            } else if (callbacks is BaseFragment) {
                // A fragment shows the dialog through its host activity's fragment manager and
                // passes that activity as listener only if it implements Listener; a null
                // lifecycleActivity shows nothing.
                callbacks.lifecycleActivity?.let { activity ->
                    if (!activity.isFinishing && activity.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                        val dialogFragment = callbacks.newDialog(
                            activity as? AlertDialogFragment.Listener,
                            contentText,
                            true,
                            allowText,
                            restrictText,
                            null,
                            dialogCode
                        )
                        try {
                            dialogFragment.show(activity.supportFragmentManager, dialogTag)
                        } catch (t: Throwable) {
                        }
                    }

                }
            }
        }

        fun showPrimaryDialog(callbacks: AlertDialogFragment.Listener?, dialogTag: String, contentText: String, allowText: String, restrictText: String, hiddenDialogCodes: List<Int>?) {
            showDialogIfAbsent(callbacks, 3002, dialogTag, contentText, allowText, restrictText, hiddenDialogCodes)
        }
        fun showSecondaryDialog(callbacks: AlertDialogFragment.Listener?, dialogTag: String, contentText: String, allowText: String, restrictText: String, hiddenDialogCodes: List<Int>?) {
            showDialogIfAbsent(callbacks, 3003, dialogTag, contentText, allowText, restrictText, hiddenDialogCodes)
        }
        fun showTertiaryDialog(callbacks: AlertDialogFragment.Listener?, dialogTag: String, contentText: String, allowText: String, restrictText: String, hiddenDialogCodes: List<Int>?) {
            showDialogIfAbsent(callbacks, 3001, dialogTag, contentText, allowText, restrictText, hiddenDialogCodes)
        }
    }

}

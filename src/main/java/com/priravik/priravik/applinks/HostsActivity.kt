/*
 * Takes in a deep link that carries a comma-separated host list and stores the hosts through
 * hostManager. It then either finishes quietly or resets auth data and restarts the app. start
 * builds that link, onCreate picks a path from the silent flag and the login state, and the dialog
 * callbacks either close the screen or apply the hosts.
 */
package com.priravik.priravik.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.base.BaseActivity
import kotlinx.coroutines.launch

class HostsActivity : BaseActivity() {

    companion object {
        /**
         * The silent flag is a bare query name with no value, so onCreate tests whether it is
         * present rather than reading it, and any failure to start the activity is swallowed.
         */
        fun start(context: Context, list: List<String>, silent: Boolean) {
            val link = StringBuilder()
            link.append("exampleapp://app?action=addhost")
            if (silent) {
                link.append("&silent")
            }
            link.append("&hosts=")
            // Encoding keeps the commas intact inside the query, so [a.com, b.com] becomes
            // hosts=a.com%2Cb.com, and getQueryParameter decodes it back.
            link.append(Uri.encode(list.joinToString(",")))
            val intent = Intent(context, HostsActivity::class.java)
            intent.data = Uri.parse(link.toString())
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            runCatching {
                context.startActivity(intent)
            }
        }
    }

    private fun processHosts(silent: Boolean) {
        intent.data?.let {
            val hosts = it.getQueryParameter("hosts")
            // Splitting into a set drops duplicate hosts, and with no hosts parameter the stored
            // hosts stay unchanged while the reset and finish below still run.
            hosts?.split(",")?.toSet()?.let { set ->
                hostManager.setHosts(set)
            }

            launch {
                if (!silent) {
                    authPresenter.resetAuthData(false)
                    restartApplication()
                }
                finish()
            }
        }
    }

    override fun onNegativeClicked(which: Int) {
        super.onNegativeClicked(which)
        finish()
    }

    override fun onDismissed(which: Int) {
        super.onDismissed(which)
        finish()
    }

    override fun onNeutralClicked(which: Int) {
        super.onNeutralClicked(which)
        processHosts(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let {
            if (it.queryParameterNames.contains("silent")) {
                processHosts(true)
            } else {
                if (authPresenter.isAuthorized()) {
                    showDialog(
                        this,
                        getString(R.string.Attention),
                        getString(R.string.message_apply_new_settings),
                        true,
                        getString(R.string.Yes),
                        getString(R.string.No),
                        null,
                        1
                    )
                } else {
                    processHosts(false)
                }
            }
        }
    }

}

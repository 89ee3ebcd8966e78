/*
 * Hosts the required-profile screen. The launching intent must carry a RequiredProfileField list
 * under RequiredProfileFragment.ARG_REQUIRED_FIELDS, and onCreate hands it to a single
 * RequiredProfileFragment in fragment_container. The fragment reports back through its Callbacks:
 * loading maps to the base activity's loader and completion maps to finish(). Without the list the
 * activity closes at once, and back presses go to the fragment first.
 */
package com.priravik.priravik.feature.required_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.priravik.base.R
import com.priravik.base.binding.ActivityProfileBinding
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.util2.dpToPx

class RequiredProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityProfileBinding

    companion object Launcher {
        /**
         * Copies every extra from the given bundle into the intent. A null bundle gives an intent
         * without the field list, so onCreate finishes right away.
         */
        fun createIntent(
            context: Context,
            extras: Bundle?
        ): Intent {
            return Intent(context, RequiredProfileActivity::class.java).apply {
                extras?.let {
                    putExtras(it)
                }
            }
        }
    }

    private fun showFragment(requiredFields: ArrayList<RequiredProfileField>) {
        // Any exception thrown while building or committing the transaction is caught and dropped,
        // which leaves the container empty.
        runCatching {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    RequiredProfileFragment.newInstance(requiredFields, object: RequiredProfileFragment.Callbacks {
                        override fun setLoading(flag: Boolean) {
                            if (flag) {
                                showLoader(getString(R.string.savingData))
                            } else {
                                hideLoader()
                            }
                        }
                        override fun onFinish() {
                            finish()
                        }
                    })
                )
                .commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // If the fragment is a BackPressHandler and its handleBackPress returns false, the press
        // is consumed and the activity stays open. With no fragment, a fragment that is not a
        // handler, or a true result, default handling runs.
        if (fragment == null || fragment is BackPressHandler) {
            val handler = fragment as BackPressHandler?
            if (handler != null && !handler.handleBackPress()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        // If the base class reports that the layout was not set, the rest of setup is skipped.
        if (!setLayoutView(binding.root)) return

        setProgressBar(binding.loader.progressBar)
        setToolbar(binding.toolbar.toolBar)
        setSupportActionBar(getToolbar())

        supportActionBar?.let { actionBar ->
            getToolbar()?.setPadding(
                dpToPx(this@RequiredProfileActivity, 16),
                0,
                dpToPx(this@RequiredProfileActivity, 16),
                0
            )
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(R.string.profile)
        }

        intent.extras
            ?.let {
                it.getParcelableArrayList<RequiredProfileField>(RequiredProfileFragment.ARG_REQUIRED_FIELDS)
                    ?.let {
                        showFragment(it)
                        // Returns from onCreate, so the finish() below runs only when the extras
                        // or the list are missing.
                        return
                    }
            }
        finish()
    }

}

/*
 * Hosts the trip-binding screen and turns BindTripFragment's callbacks into an activity result. A
 * chosen trip comes back as RESULT_OK with its id under "bound_ride_id_extra". An empty trip list
 * gives RESULT_OK with no extra.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.priravik.base.R
import com.priravik.base.binding.BindRideBinding as ActivityBindRideBinding
import com.priravik.priravik.base.BaseActivity

class BindTripActivity : BaseActivity(), BindTripFragment.Callbacks {

    private lateinit var binding: ActivityBindRideBinding

    override fun onTripBound(tripId: Long) {
        val result = Intent().apply {
            putExtra("bound_ride_id_extra", tripId)
        }
        setResult(android.app.Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Callers tell this case apart from a binding by the missing extra.
     */
    override fun onNoTrips() {
        setResult(android.app.Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindRideBinding.inflate(layoutInflater)
        // When setLayoutView returns false, the toolbar is left unset.
        if (!setLayoutView(binding.root)) {
            return
        }
        // The toolbar is handed to the base class first, then read back with getToolbar for the
        // support action bar.
        binding.toolbar.toolbar.let {
            setToolbar(it)
            setSupportActionBar(getToolbar())
            supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
                actionBar.setHomeAsUpIndicator(R.drawable.back_button)
                actionBar.setHomeActionContentDescription(R.string.back)
                actionBar.setTitle(R.string.bind_ride)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up closes the screen without setResult, so the caller gets the default
            // RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

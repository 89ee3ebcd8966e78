/*
 * Screen where the user reviews a ride by checking review reasons and writing a comment, then
 * sends the review through ReviewTripPresenter. The ride id and like flag come from intent extras
 * set by start, or from saved state on recreation together with the checked keys and comment. The
 * presenter supplies the reason list for the like flag. ReviewAdapter reports edits back through
 * onKeysChanged and onCommentChanged, and the Done button sends what the activity holds. The
 * presenter answers through onSaveResult or onError, which both hide the loader.
 */
package com.priravik.priravik.feature.trip.review

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityReviewRideBinding
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.components.ReviewTripComponent
import com.priravik.priravik.di.factory.ReviewTripModule
import com.priravik.priravik.map.animation.BaseView
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.createIntent
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.SnackbarManager
import javax.inject.Inject

class ReviewTripActivity : BaseActivity(),
        ReviewSource,
        ReviewAdapter.ReviewAdapterCallback {

    private var rideId: Long = 0
    private var rideLike = false
    private var keys: HashSet<String>? = null
    private var comment: String? = null
    private var subscription: ReviewTripComponent? = null

    @Inject
    protected lateinit var reviewTripPresenter: ReviewTripPresenter
    private lateinit var binding: ActivityReviewRideBinding

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        val sb = SnackbarFactory.makeSnackbar(binding.bReviewSave, message, duration)
        // Falls back to the base class snackbar when the factory returns null.
        return sb ?: super.createSnackbar(message, duration)
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        hideLoader()
        showSnackDefaults(getString(R.string.ProgramErrorMsg))
    }

    private fun saveReview(like: Boolean, keysLocal: Set<String>, comment: String?) {
        // A zero id skips sending; a missing extra (-1) is already handled in onCreate by
        // finishing.
        if (rideId != 0L) {
            showLoader(getString(R.string.saving_review))
            reviewTripPresenter.sendReview(rideId, like, keysLocal, comment)
        }
    }

    override fun onKeysChanged(keys: HashSet<String>) {
        // Stores the adapter's own set, so later toggles show up here even without another call.
        this.keys = keys
    }

    override fun initHostConnection() {
        super.initHostConnection()
        subscription = appComponent?.reviewTripComponent(ReviewTripModule(this))
        subscription?.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReviewRideBinding.inflate(layoutInflater)

        // Stops setup when setLayoutView returns false, leaving the fields below at their
        // defaults.
        if (!setLayoutView(binding.root))
            return
        if (savedInstanceState == null) {
            val i = intent
            // -1 marks a missing extra and leads to finish below.
            rideId = i.getLongExtra(Companion.KEY_RIDE_ID, -1L)
            rideLike = i.getBooleanExtra(Companion.KEY_RIDE_LIKE, false)
            keys = HashSet()
        } else {
            rideId = savedInstanceState.getLong(Companion.KEY_RIDE_ID)
            rideLike = savedInstanceState.getBoolean(Companion.KEY_RIDE_LIKE)
            // A missing entry yields null here; ReviewAdapter treats a null set as empty.
            keys = savedInstanceState.getSerializable(Companion.KEY_KEYS) as HashSet<String>?
            comment = savedInstanceState.getString(Companion.KEY_COMMENT)
        }
        if (rideId == -1L) {
            finish()
            return
        }
        setToolbar(binding.appbar.toolBar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.review_ride_title)
        }
        setProgressBar(binding.loader.progressBar)
        binding.reviewList.setLayoutManager(LinearLayoutManager(this))
        // The reason list is loaded for the like flag, so a liked ride and a disliked ride can
        // show different options.
        val keyValues = reviewTripPresenter.loadKeyValues(rideLike)
        binding.reviewList.setAdapter(ReviewAdapter(this, keyValues, keys, comment))
        binding.bReviewSave.setSectionText(0, getString(R.string.Done).uppercase())
        binding.bReviewSave.setCallbacks(object : TextAccentButton.Callbacks {
            override fun onSectionClick(sectionIndex: Int) {
                // Sends the keys and comment the adapter last reported; the loader stays up until
                // onSaveResult or onError.
                saveReview(rideLike, keys!!, comment)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(Companion.KEY_RIDE_ID, rideId)
        outState.putBoolean(Companion.KEY_RIDE_LIKE, rideLike)
        // The HashSet is written as a Serializable and read back with a cast in onCreate.
        outState.putSerializable(Companion.KEY_KEYS, keys)
        outState.putString(Companion.KEY_COMMENT, comment)
    }

    override fun onCommentChanged(comment: String) {
        this.comment = comment
    }

    override fun onSaveResult(saved: Boolean, message: String?) {
        hideLoader()
        if (saved) {
            BaseView.showToast(this, message, true)
        } else {
            // A failed save shows the message with an exclamation mark in a long snackbar; a
            // successful one shows a toast instead.
            SnackbarManager.show(createSnackbar(message + "!", Snackbar.LENGTH_LONG))
        }
    }

    companion object {
        private const val KEY_RIDE_ID = "ride_id"
        private const val KEY_RIDE_LIKE = "ride_like"
        private const val KEY_KEYS = "KEYS"
        private const val KEY_COMMENT = "comment"
        /**
         * rideId and rideLike become the extras that onCreate reads under the same keys.
         */
        fun start(activity: Activity, rideId: Long?, rideLike: Boolean) {
            activity.startActivity(createIntent(
                    activity,
                    ReviewTripActivity::class.java,
                    KEY_RIDE_ID to rideId,
                    KEY_RIDE_LIKE to rideLike
            ))
        }
    }
}

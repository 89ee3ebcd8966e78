/*
 * Shows one promo that start() puts into the launching intent, optionally with a shared-element
 * transition for its picture. onCreate reads the promo back, or finishes if there is none. It then
 * fills the title, description and one-section footer button, and asks the picture cache for the
 * picture. From onStart to onStop the screen listens to that cache, and onPictureLoaded retries
 * the picture. A footer click shares the promo's text through a chooser, or opens buttonUrl when
 * there is no share promo.
 */
package com.priravik.priravik.feature.premium

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import com.priravik.base.binding.ActivityPremiumDetailsBinding
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.struct.SharePromoResponseEx
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.fromHtml

/**
 * One promo of the premium programme (an item of PremiumProgramFragment's list, or the promo an
 * activated code brings): its picture, description and a button that shares the promo's text, or
 * opens the promo's link when it has nothing to share.
 */
class PremiumDetailsActivity : BaseActivity(), AlertDialogContract, TextAccentButton.Callbacks {

    private lateinit var binding: ActivityPremiumDetailsBinding
    private var item: SharePromoResponseEx? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumDetailsBinding.inflate(layoutInflater)
        // When setLayoutView reports false, onCreate stops here, before the intent is read.
        if (!setLayoutView(binding.root)) return
        // With no promo in the intent the screen closes at once and the field stays null.
        val item = intent.getParcelableExtra<SharePromoResponseEx>(EXTRA_ITEM) ?: return finish()
        this.item = item

        initToolbar(binding.toolbar.toolbar)
        supportActionBar?.title = item.name
        // This name matches the one start() gives makeSceneTransitionAnimation, so the list's
        // picture lands on this view.
        ViewCompat.setTransitionName(binding.premiumPicture, TRANSITION_NAME)
        binding.premiumDescription.text = item.description?.fromHtml()
        TypefaceHelper.applyTypeface(binding.premiumDescription)

        // Section 0 takes the share button text when a share promo exists, else the button title.
        // Section 1 is hidden, so the button shows one section.
        binding.premiumShare.setSectionText(0, item.sharePromo?.shareButtonText ?: item.buttonTitle)
        binding.premiumShare.setSectionVisible(1, false)
        binding.premiumShare.setCallbacks(this)
        // The button shows only when a click does something: with no sharePromo and a null or
        // empty buttonUrl it is hidden.
        ViewUtils.setVisible(binding.premiumShare, item.sharePromo != null || !item.buttonUrl.isNullOrEmpty())
        showPicture()
    }

    override fun onStart() {
        super.onStart()
        pictureCache.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    /** The cache fetches a picture it lacks and tells this screen when it has it. */
    private fun showPicture() {
        // A null result means the picture isn't cached yet; the view waits for onPictureLoaded to
        // call this again.
        pictureCache.getOrDownloadPicture(item?.picture)?.let { binding.premiumPicture.setImageBitmap(it) }
    }

    override fun onPictureLoaded() {
        // The view is updated on the UI thread, and only while isActive().
        runOnUiThread { if (isActive()) showPicture() }
    }

    override fun onSectionClick(index: Int) {
        // The index is ignored because only section 0 is visible.
        val item = item ?: return
        val share = item.sharePromo
        if (share != null) {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share.shareText)
            startActivity(Intent.createChooser(intent, share.shareButtonText))
        } else {
            openUrl(item.buttonUrl)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_ITEM = "extra_premium_item"
        private const val TRANSITION_NAME = "premium_picture"

        /** With a transition view, the list's picture moves into this screen's picture. */
        fun start(activity: Activity, item: SharePromoResponseEx, transitionView: View?) {
            val intent = Intent(activity, PremiumDetailsActivity::class.java).putExtra(EXTRA_ITEM, item)
            // Without a transition view, options is null and the screen opens with the default
            // animation.
            val options = transitionView?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, TRANSITION_NAME).toBundle()
            }
            activity.startActivity(intent, options)
        }
    }
}

/*
 * Full-screen photo viewer, started through start() with a URL and an optional title. It shows a
 * loading panel until pictureCache holds the bitmap in TEMP, and it tries again on each cache
 * notification it receives while started. Dragging the photo slides the toolbar away and fades the
 * background with distance. On release, a drag of more than a quarter of the photo's height closes
 * the screen; otherwise the photo, background and toolbar are restored. Above API 21, closing
 * plays a shared element transition back to the view that was passed to start().
 */
package com.priravik.priravik.feature.photo

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import com.priravik.base.R
import com.priravik.base.binding.ViewPhotoBinding as ActivityViewPhotoBinding
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.util2.AppUtils

class ViewPhotoActivity : BaseActivity(), AlertDialogContract {
    private lateinit var binding: ActivityViewPhotoBinding

    /**
     * Read from the intent in onCreate; if the extra is missing it stays null and is still passed
     * to getBitmap.
     */
    private var photoSourceUrl: String? = null

    private fun close() {
        if (Build.VERSION.SDK_INT > 21) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    private fun loadPhoto() {
        // The lookup runs in a post on the photo view; when getBitmap returns null nothing changes
        // and the loading panel stays until a later onPictureLoaded call succeeds.
        binding.photo.post {
            pictureCache.getBitmap(photoSourceUrl, PictureDirectory.TEMP)?.let {
                binding.photo.setImageBitmap(it)
                binding.loadingPanel.visibility = View.GONE
                binding.photo.visibility = View.VISIBLE
            }
        }
    }

    private fun setupSharedElementTransition(targetView: View) {
        if (Build.VERSION.SDK_INT > 21) {
            // This name must match the one start() sets on the source view, so the framework can
            // pair the two views.
            ViewCompat.setTransitionName(binding.photo, "view_photo_view_transition")
            val transition = TransitionInflater.from(this).inflateTransition(android.R.transition.move)
            transition.duration = 350
            transition.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
            transition.addTarget(targetView)
            window.sharedElementReturnTransition = transition
            window.sharedElementExitTransition = transition
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityViewPhotoBinding.inflate(layoutInflater)
        // When setLayoutView returns false, the rest of the setup is skipped.
        if (!setLayoutView(binding.root)) return

        setSupportActionBar(binding.toolBar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)

            val homeDrawable = ContextCompat.getDrawable(this, R.drawable.icon_clear_black_24dp)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Both branches tint the close icon white with SRC_IN, which keeps the icon's
                // shape and replaces its colour.
                homeDrawable?.colorFilter = BlendModeColorFilter(ContextCompat.getColor(this, R.color.WhiteColor), BlendMode.SRC_IN)
            } else {
                @Suppress("DEPRECATION")
                homeDrawable?.setColorFilter(ContextCompat.getColor(this, R.color.WhiteColor), PorterDuff.Mode.SRC_IN)
            }

            it.setHomeAsUpIndicator(homeDrawable)
            it.setHomeActionContentDescription(R.string.back)

            // When the title extra is present, title display is switched on; when it is absent the
            // title is empty and the display flag is left unchanged.
            it.title = intent?.getStringExtra(ARGUMENT_TITLE)?.let { extraTitle ->
                it.setDisplayShowTitleEnabled(true)
                extraTitle
            } ?: run {
                ""
            }
        }
        binding.loadingPanel.visibility = View.VISIBLE
        // These locals are captured by the listener below and shared by its three callbacks within
        // a single drag.
        var current_y = 0
        var close_on_drag_released = false
        binding.photoContent.setViewDragListener(
            object : DraggableCoordinatorLayout.ViewDragListener {
                private var _backColor = Color.BLACK

                override fun onDragStarted(dragView: View, state: Int) {
                    // The photo's top at capture is stored, so later positions are measured from
                    // where this drag started.
                    current_y = dragView.top
                    close_on_drag_released = false

                    // Any running show animation is cancelled first; the toolbar then slides up by
                    // its own height and fades out after 150 ms.
                    binding.toolBar.animate().cancel()
                    binding.toolBar.animate().translationY(-1f * binding.toolBar.height)
                        .alpha(0f)
                        .setDuration(200)
                        .setInterpolator(androidx.interpolator.view.animation.FastOutLinearInInterpolator())
                        .setStartDelay(150)
                        .start()
                }

                override fun onPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                    // The flag tracks the latest position only. For example, with a height of 800
                    // the threshold is 200: a move to 250 sets it, and moving back to 150 clears
                    // it.
                    close_on_drag_released = changedView.height / 4 < kotlin.math.abs(current_y - top)

                    // The current colour is read back so its RGB is kept while only the alpha
                    // changes; a background that is not a ColorDrawable falls back to black.
                    _backColor = if (binding.photoContent.background is ColorDrawable) {
                        (binding.photoContent.background as ColorDrawable).color
                    } else {
                        Color.BLACK
                    }

                    // Background fades out as the photo moves away from where the drag started
                    val ratio = 1f - kotlin.math.abs(current_y - top).toFloat() / changedView.height
                    // Example: with a height of 800 and a move of 200, ratio is 0.75, so alpha is
                    // (191.25 + 0.5).toInt() = 191.
                    binding.photoContent.setBackgroundColor(Color.argb((255f * ratio + 0.5f).toInt(), Color.red(_backColor), Color.green(_backColor), Color.blue(_backColor)))
                }

                override fun onDragReleased(releasedChild: View, xvel: Float, yvel: Float) {
                    if (close_on_drag_released) {
                        close()
                    } else {
                        // requestLayout lays the photo out at its normal place again, undoing the
                        // drag offset, and this delayed transition animates that move instead of
                        // letting it jump.
                        TransitionManager.beginDelayedTransition(binding.photoContent)

                        _backColor = if (binding.photoContent.background is ColorDrawable) {
                            (binding.photoContent.background as ColorDrawable).color
                        } else {
                            Color.BLACK
                        }

                        // The background returns to full opacity.
                        binding.photoContent.setBackgroundColor(Color.argb(255, Color.red(_backColor), Color.green(_backColor), Color.blue(_backColor)))

                        binding.photoContent.requestLayout()

                        binding.toolBar.animate().cancel()
                        binding.toolBar.animate().translationY(0F)
                            .alpha(1f)
                            .setDuration(200)
                            .setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                            .setStartDelay(150)
                            .start()
                    }
                }
            }
        )

        // Only the photo is registered, so it is the only child that can be dragged; it must be a
        // direct child of photoContent or this call throws.
        binding.photoContent.addDraggableChild(binding.photo)

        photoSourceUrl = intent?.getStringExtra(ARGUMENT_PHOTO_SOURCE_URL)
        loadPhoto()

        setupSharedElementTransition(binding.photo)

        // With translucent system bars the content draws behind the status bar, so the toolbar's
        // top margin grows by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )

            (binding.toolBar.layoutParams as ViewGroup.MarginLayoutParams?)?.let {
                it.topMargin += AppUtils.getStatusBarHeight(this)
            }
            // Setting the same params object again makes the view request layout, so the new
            // margin takes effect.
            binding.toolBar.layoutParams = binding.toolBar.layoutParams
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> close()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Listening only happens between onStart and onStop, and each notification runs loadPhoto
        // again.
        pictureCache.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    override fun onPictureLoaded() = loadPhoto()

    companion object {
        const val ARGUMENT_PHOTO_SOURCE_URL = "extra_photo_source_url"
        const val ARGUMENT_TITLE = "extra_title"

        // A null title is stored as a null extra, which gives an empty title. A null activity
        // means nothing is started, and the shared element transition is only used above API 21
        // when a target view is given.
        fun start(activity: Activity?, url: String, title: String?, targetView: View?) {
            val intent = Intent(activity, ViewPhotoActivity::class.java)
            intent.putExtra(ARGUMENT_PHOTO_SOURCE_URL, url)
            intent.putExtra(ARGUMENT_TITLE, title)

            val options: ActivityOptions? = if (Build.VERSION.SDK_INT > 21 && targetView != null) {
                ViewCompat.setTransitionName(targetView, "view_photo_view_transition")
                ActivityOptions.makeSceneTransitionAnimation(activity, Pair.create(targetView, "view_photo_view_transition"))
            } else {
                null
            }
            activity?.startActivity(intent, options?.toBundle())
        }
    }
}

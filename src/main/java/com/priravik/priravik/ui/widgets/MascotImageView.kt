/*
 * Shows a mascot picture, chosen once at construction. In the main flavor family it takes the
 * order mascot URL from the auth settings and loads a bitmap through the injected picture cache.
 * When there is no URL or no bitmap, it falls back to the image attribute. Both fields are
 * injected in init before applyMascot reads them.
 */
package com.priravik.priravik.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.parse
import javax.inject.Inject

class MascotImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttrs) {

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var pictureCache: PictureCache

    init {
        // Must run before applyMascot, or the lateinit fields throw inside runCatching and the
        // view stays empty.
        PriravikApplication.component().inject(this)
        applyMascot(context, attributeSet, defStyleAttrs)
    }

    @SuppressLint("ResourceType")
    private fun applyMascot(context: Context, attributeSet: AttributeSet?, defStyleAttrs: Int) {
        // The fallback image is read from the PriravikProgressBar styleable, so layouts must set it
        // through that attribute set.
        val array = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.PriravikProgressBar,
            defStyleAttrs,
            0
        )
        array.parse {
            // The bitmap lookup and the fallback share one runCatching, so an exception from
            // getOrDownloadPicture skips the fallback too and leaves no image.
            runCatching {
                // A null at any step of the chain, or a non-main flavor, yields null and selects
                // the fallback drawable.
                val mascotBitmap: Bitmap? = if (AppUtils.isMainFlavorFamily()) authInteractor.getAuthSettings()
                    ?.imageResources
                    ?.createOrderMascotUrl
                    ?.let { url -> pictureCache.getOrDownloadPicture(url) } else null
                if (mascotBitmap != null) {
                    this@MascotImageView.setImageBitmap(mascotBitmap)
                } else {
                    // Resource id 0 (attribute not set) makes getDrawable throw, and the catch
                    // leaves the view empty.
                    this@MascotImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            getResourceId(R.styleable.PriravikProgressBar_image, 0)
                        )
                    )
                }
            }
        }
    }
}

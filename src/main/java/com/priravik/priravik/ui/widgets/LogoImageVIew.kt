/*
 * Shows a logo chosen once, at construction. It injects the auth interactor, then reads the logo
 * drawable from the layout's LogoImageVIew attributes. In the main flavor family, a "NEWYEAR" logo
 * type in the auth settings replaces that drawable with a fixed resource. Any exception is
 * swallowed, which leaves the view without an image.
 */
package com.priravik.priravik.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.parse
import javax.inject.Inject

class LogoImageVIew @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttrs) {

    @Inject
    lateinit var authInteractor: AuthInteractor

    init {
        // Injection must come before applyLogo, because authInteractor is lateinit and reading it
        // earlier throws inside runCatching, so no image is set.
        PriravikApplication.component().inject(this)
        applyLogo(context, attributeSet, defStyleAttrs)
    }

    @SuppressLint("ResourceType")
    private fun applyLogo(context: Context, attributeSet: AttributeSet?, defStyleAttrs: Int) {
        val array = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.LogoImageVIew,
            defStyleAttrs,
            0
        )
        array.parse {
            // Any failure is caught here, including a missing logo attribute: resource id 0 makes
            // getDrawable throw, and the view stays empty.
            runCatching {
                if (AppUtils.isMainFlavorFamily()) {
                    // A null auth settings, interfaceInfo or logoType, or any other value, falls
                    // to the else branch, which is the same attribute drawable used outside the
                    // main flavor family.
                    when (authInteractor.getAuthSettings()?.interfaceInfo?.logoType) {
                        "NEWYEAR" -> {
                            setImageResource(R.drawable.logotype_new_year)
                        }
                        else -> setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                getResourceId(R.styleable.LogoImageVIew_logo, 0)
                            )
                        )
                    }
                } else {
                    setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            getResourceId(R.styleable.LogoImageVIew_logo, 0)
                        )
                    )
                }
            }
        }
    }
}

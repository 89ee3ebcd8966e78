package com.priravik.base.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Each binding inflates its layout under the app theme and finds every view it binds (bind throws
 * on a missing or mistyped view). Bindings with only bind() are checked on their layout, named as
 * the binding is.
 */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesAndBindsItsLayoutUnderTheAppTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        val inflater = LayoutInflater.from(activity)
        val bindings = File(javaClass.classLoader!!.getResource("com/priravik/base/binding")!!.toURI()).list()!!
            .filter { it.endsWith("Binding.class") }.map { Class.forName("com.priravik.base.binding." + it.removeSuffix(".class")) }
        val failed = bindings.mapNotNull { binding ->
            try {
                val inflate = binding.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                if (inflate != null) inflate.invoke(null, inflater, null, false)
                else {
                    val layout = binding.simpleName.removeSuffix("Binding").replace(Regex("(?<=.)([A-Z])"), "_$1").lowercase()
                    val id = activity.resources.getIdentifier(layout, "layout", activity.packageName)
                    binding.getMethod("bind", View::class.java).invoke(null, inflater.inflate(id, null))
                }
                null
            } catch (e: Throwable) {
                "${binding.simpleName}: ${(e.cause ?: e)}"
            }
        }
        assertEquals("", failed.joinToString("\n"))
    }
}

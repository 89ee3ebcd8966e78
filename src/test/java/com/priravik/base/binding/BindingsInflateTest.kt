package com.priravik.base.binding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priravik.base.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Each binding inflates its layout under the app theme and finds every view it binds (bind throws
 * on a missing or mistyped view). Bindings with only bind() are checked on their included layout.
 * Bindings that don't compile yet (custom views still missing) are added here when they do; BindRideBinding
 * names its fragment in the layout, so it inflates only in its activity (account tests).
 */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    private val inflates = listOf<(LayoutInflater, ViewGroup?, Boolean) -> Any>(
        AboutBinding::inflate, AboutContentBinding::inflate, ActivityDebugBinding::inflate,
        ActivityWebViewBinding::inflate, AnalyticsBinding::inflate,
        CopyrightFragmentBinding::inflate, DebugAccountBinding::inflate, DebugCacheBinding::inflate,
        DebugConnectionBinding::inflate, DebugDeviceInfoBinding::inflate, DebugEditFieldsBinding::inflate,
        DebugEditLocalDataBinding::inflate, DebugLocationBinding::inflate, DebugLoggingBinding::inflate,
        FavoriteAddressBinding::inflate, FragmentLoginCodeBinding::inflate, FragmentPaymentDetailsBinding::inflate,
        ItemDynamicMenuBinding::inflate, RequiredProfileBinding::inflate,
        ItemExtraOptionsListBinding::inflate, LayoutDebugMapBinding::inflate, MapMarkerBinding::inflate,
        PriravikSpinnerBinding::inflate, RidesFragmentBinding::inflate, TariffDescriptionBinding::inflate,
        VoipAudioRouteBinding::inflate,
    )

    private val includes = mapOf<Int, (View) -> Any>(
        R.layout.additional_options to AdditionalOptionsBinding::bind,
        R.layout.auth_button to AuthButtonBinding::bind,
        R.layout.bound_item to BoundItemBinding::bind,
        R.layout.debug_buttons to DebugButtonsBinding::bind,
        R.layout.map_controls to MapControlsBinding::bind,
        R.layout.search_bar to SearchBarBinding::bind,
        R.layout.text_item to TextItemBinding::bind,
        R.layout.text_view to TextViewBinding::bind,
        R.layout.toolbar to ToolbarBinding::bind,
    )

    @Test
    fun everyBindingInflatesAndBindsItsLayoutUnderTheAppTheme() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        val inflater = LayoutInflater.from(activity)
        inflates.forEach { assertNotNull(it(inflater, null, false)) }
        includes.forEach { (layout, bind) -> assertNotNull(bind(inflater.inflate(layout, null))) }
    }
}

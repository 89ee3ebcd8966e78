/*
 * Injects an OptionsBottomSheet; ComponentProvider.plus(OptionsPresenterFactory) returns this
 * component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.options.order.OptionsBottomSheet;

public interface OptionsComponent {
    void inject(OptionsBottomSheet optionsBottomSheet);
}

/*
 * Injects a TariffsBottomSheet; ComponentProvider.plus(TariffsListModule) returns this component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet;

public interface TariffsPanelComponent {
    void inject(TariffsBottomSheet tariffsBottomSheet);
}

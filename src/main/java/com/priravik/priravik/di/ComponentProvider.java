/*
 * Declares one inject method for BottomSheetFragment and seven plus factory methods. Each factory
 * takes a single module and returns a component whose only method injects one sheet, panel or
 * dialog. Every factory is named plus, so the module's compile-time type alone decides which
 * component comes back. Each module class can therefore appear here only once.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.di.factory.DeliveryOptionsModule;
import com.priravik.priravik.di.factory.MeetPointModule;
import com.priravik.priravik.di.factory.OptionsPresenterFactory;
import com.priravik.priravik.di.factory.PaymentsFragmentModule;
import com.priravik.priravik.di.factory.TariffsListModule;
import com.priravik.priravik.di.factory.CancelReasonsModule;
import com.priravik.priravik.di.factory.TripModule;
import com.priravik.priravik.dialogs.BottomSheetFragment;

/**
 * The bottom-sheet subcomponent: it injects the sheet and creates the panels' subcomponents.
 */
public interface ComponentProvider {
    void inject(BottomSheetFragment fragment);

    DeliveryOptionsComponent plus(DeliveryOptionsModule module);

    OptionsComponent plus(OptionsPresenterFactory module);

    PaymentsFragmentComponent plus(PaymentsFragmentModule module);

    TariffsPanelComponent plus(TariffsListModule module);

    MeetPointComponent plus(MeetPointModule module);

    /**
     * The argument type TripModule is what selects this overload; it yields the component whose
     * inject takes a CallMethodsBottomSheet.
     */
    CallMethodsComponent plus(TripModule module);

    CancelReasonsPanelComponent plus(CancelReasonsModule module);
}

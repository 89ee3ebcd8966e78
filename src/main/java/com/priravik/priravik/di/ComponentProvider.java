package com.priravik.priravik.di;

import com.priravik.priravik.di.factory.CancelReasonsModule;
import com.priravik.priravik.di.factory.TripModule;
import com.priravik.priravik.dialogs.BottomSheetFragment;

/**
 * The bottom-sheet subcomponent: it injects the sheet and creates the panels' subcomponents.
 */
public interface ComponentProvider {
    void inject(BottomSheetFragment fragment);

    CallMethodsComponent plus(TripModule module);

    CancelReasonsPanelComponent plus(CancelReasonsModule module);
}

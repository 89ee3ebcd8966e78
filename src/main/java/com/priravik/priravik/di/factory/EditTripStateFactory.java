/*
 * Exposes the EditTripPresenterView held by EditTripModule through getView() as a provider. This
 * lets EditTripFactory receive the view as an ordinary dependency. A null view makes provide throw
 * NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.edittrip.EditTripPresenterView;

public final class EditTripStateFactory implements javax.inject.Provider<EditTripPresenterView> {
    private final EditTripModule module;

    public EditTripStateFactory(EditTripModule editTripModule) {
        this.module = editTripModule;
    }

    public static EditTripStateFactory create(EditTripModule editTripModule) {
        return new EditTripStateFactory(editTripModule);
    }

    public static EditTripPresenterView provide(EditTripModule editTripModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(editTripModule.getView());
    }

    @Override // javax.inject.Provider
    public EditTripPresenterView get() {
        return provide(this.module);
    }
}

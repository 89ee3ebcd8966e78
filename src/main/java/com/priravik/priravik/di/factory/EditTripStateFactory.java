package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.edittrip.EditTripPresenterView;

/**
 * Exposes EditTripModule.getView() as EditTripPresenterView, the type EditTripFactory needs as its
 * last input.
 */
public final class EditTripStateFactory implements e.a.a<EditTripPresenterView> {
    private final EditTripModule module;

    public EditTripStateFactory(EditTripModule editTripModule) {
        this.module = editTripModule;
    }

    public static EditTripStateFactory create(EditTripModule editTripModule) {
        return new EditTripStateFactory(editTripModule);
    }

    public static EditTripPresenterView provide(EditTripModule editTripModule) {
        return d.a.b_2.c(editTripModule.getView());
    }

    @Override // e.a.a
    public EditTripPresenterView get() {
        return provide(this.module);
    }
}

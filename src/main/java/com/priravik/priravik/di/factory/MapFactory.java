package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.injection.session.MeetPointPresenter;
import com.priravik.priravik.injection.session.MeetPointView;
import d.a.b_2;

/**
 * Supplies the MeetPointPresenter from MeetPointModule. The MeetPointView arrives through its own
 * supplier rather than from the module here.
 */
public final class MapFactory implements e.a.a {
    private final MeetPointModule moduleProvider;
    private final e.a.a<AccountInteractor> accountInteractorProvider;
    private final e.a.a<AddressInteractor> addressInteractorProvider;
    private final e.a.a<GeoInteractor> geoInteractorProvider;
    private final e.a.a<MeetPointView> meetPointViewProvider;

    /**
     * References are stored as given and nothing is resolved until get(), so construction never
     * touches the dependencies.
     */
    public MapFactory(MeetPointModule meetPointModule, e.a.a<AccountInteractor> accountInteractorProvider, e.a.a<AddressInteractor> addressInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<MeetPointView> meetPointViewProvider) {
        this.moduleProvider = meetPointModule;
        this.accountInteractorProvider = accountInteractorProvider;
        this.addressInteractorProvider = addressInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.meetPointViewProvider = meetPointViewProvider;
    }

    public static MapFactory create(MeetPointModule meetPointModule, e.a.a<AccountInteractor> accountInteractorProvider, e.a.a<AddressInteractor> addressInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<MeetPointView> meetPointViewProvider) {
        return new MapFactory(meetPointModule, accountInteractorProvider, addressInteractorProvider, geoInteractorProvider, meetPointViewProvider);
    }

    public static MeetPointPresenter provideInstance(MeetPointModule meetPointModule, AccountInteractor accountInteractor, AddressInteractor addressInteractor, GeoInteractor geoInteractor, MeetPointView meetPointView) {
        return b_2.c(meetPointModule.provideMeetPointPresenter(accountInteractor, addressInteractor, geoInteractor, meetPointView));
    }

    @Override // e.a.a
    public MeetPointPresenter get() {
        // The account, address and geo interactors are resolved before the view, in the module
        // method's order. Each call invokes provideMeetPointPresenter anew.
        return provideInstance(this.moduleProvider, this.accountInteractorProvider.get(), this.addressInteractorProvider.get(), this.geoInteractorProvider.get(), this.meetPointViewProvider.get());
    }
}

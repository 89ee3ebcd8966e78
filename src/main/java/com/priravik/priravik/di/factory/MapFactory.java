/*
 * Creates a MeetPointPresenter through MeetPointModule.provideMeetPointPresenter, fed by account,
 * address and geo interactors and a MeetPointView. get() asks the four suppliers in that order,
 * then calls the static provideInstance with the stored module. A null presenter from the module
 * becomes a NullPointerException. Each call repeats the whole chain, so the suppliers and the
 * module decide whether presenters or views are shared.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.injection.session.MeetPointPresenter;
import com.priravik.priravik.injection.session.MeetPointView;
import dagger.internal.Preconditions;

public final class MapFactory implements javax.inject.Provider {
    /**
     * Stored as passed; the module is the only input not wrapped in a supplier.
     */
    private final MeetPointModule moduleProvider;
    private final javax.inject.Provider<AccountInteractor> accountInteractorProvider;
    private final javax.inject.Provider<AddressInteractor> addressInteractorProvider;
    private final javax.inject.Provider<GeoInteractor> geoInteractorProvider;
    private final javax.inject.Provider<MeetPointView> meetPointViewProvider;

    /**
     * The parameter order here, in create and in provideInstance is account, address, geo, view,
     * and the module call uses the same order.
     */
    public MapFactory(MeetPointModule meetPointModule, javax.inject.Provider<AccountInteractor> accountInteractorProvider, javax.inject.Provider<AddressInteractor> addressInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<MeetPointView> meetPointViewProvider) {
        this.moduleProvider = meetPointModule;
        this.accountInteractorProvider = accountInteractorProvider;
        this.addressInteractorProvider = addressInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.meetPointViewProvider = meetPointViewProvider;
    }

    public static MapFactory create(MeetPointModule meetPointModule, javax.inject.Provider<AccountInteractor> accountInteractorProvider, javax.inject.Provider<AddressInteractor> addressInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<MeetPointView> meetPointViewProvider) {
        return new MapFactory(meetPointModule, accountInteractorProvider, addressInteractorProvider, geoInteractorProvider, meetPointViewProvider);
    }

    public static MeetPointPresenter provideInstance(MeetPointModule meetPointModule, AccountInteractor accountInteractor, AddressInteractor addressInteractor, GeoInteractor geoInteractor, MeetPointView meetPointView) {
        return Preconditions.checkNotNullFromProvides(meetPointModule.provideMeetPointPresenter(accountInteractor, addressInteractor, geoInteractor, meetPointView));
    }

    @Override // javax.inject.Provider
    public MeetPointPresenter get() {
        // The MeetPointView supplier is read last, after all three interactors have been produced.
        return provideInstance(this.moduleProvider, this.accountInteractorProvider.get(), this.addressInteractorProvider.get(), this.geoInteractorProvider.get(), this.meetPointViewProvider.get());
    }
}

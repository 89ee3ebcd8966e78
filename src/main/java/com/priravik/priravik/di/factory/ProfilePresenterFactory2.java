/*
 * Creates a ProfileNavigator through ProfileFragmentModule.createProfileFragmentPresenter from an
 * AccountInteractor, a GeoInteractor, a TagStorage and a ProfileView2. Providers for all four are
 * kept from construction and resolved in get in the module's parameter order. The static
 * provideProfilePresenter then makes the call and the null check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.feature.profile.ProfileNavigator;
import com.priravik.priravik.feature.profile.ProfileView2;
import com.priravik.priravik.debugstorage.TagStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfilePresenterFactory2 implements Provider {
    private final ProfileFragmentModule module;
    private final Provider<AccountInteractor> profileStateProvider;
    private final Provider<GeoInteractor> profileApiProvider;
    /**
     * Supplies the TagStorage passed third to the module; its position in get, not its field name,
     * decides which parameter it fills.
     */
    private final Provider<TagStorage> priceProvider;
    private final Provider<ProfileView2> profileViewProvider;

    public ProfilePresenterFactory2(ProfileFragmentModule module, Provider<AccountInteractor> profileStateProvider, Provider<GeoInteractor> profileApiProvider, Provider<TagStorage> priceProvider, Provider<ProfileView2> profileViewProvider) {
        this.module = module;
        this.profileStateProvider = profileStateProvider;
        this.profileApiProvider = profileApiProvider;
        this.priceProvider = priceProvider;
        this.profileViewProvider = profileViewProvider;
    }
    public static ProfilePresenterFactory2 create(ProfileFragmentModule module, Provider<AccountInteractor> profileStateProvider, Provider<GeoInteractor> profileApiProvider, Provider<TagStorage> priceProvider, Provider<ProfileView2> profileViewProvider) {
        return new ProfilePresenterFactory2(module, profileStateProvider, profileApiProvider, priceProvider, profileViewProvider ) ;
    }

    /**
     * Returns what createProfileFragmentPresenter gives, typed as ProfileNavigator; a null return
     * throws NullPointerException instead of being injected.
     */
    public static ProfileNavigator provideProfilePresenter(ProfileFragmentModule instance, AccountInteractor profileState, GeoInteractor profileApi, TagStorage price, ProfileView2 profileView) {
        return Preconditions.checkNotNullFromProvides(instance.createProfileFragmentPresenter(profileState, profileApi, price, profileView));
    }

  /**
   * Each call queries all four providers anew and asks the module again; nothing is cached here.
   */
  @Override public ProfileNavigator get() {
    return provideProfilePresenter(module, profileStateProvider.get(), profileApiProvider.get(), priceProvider.get(), profileViewProvider.get());
  }
}

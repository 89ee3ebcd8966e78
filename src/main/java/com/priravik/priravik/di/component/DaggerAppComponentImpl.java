/*
 * Declares a final component class that implements AppComponent3 and holds a private inner class
 * implementing AppComponent. Because the inner class is not static, each of its instances is tied
 * to one enclosing DaggerAppComponentImpl and can reach that instance's members. The class being
 * final means the whole set of bindings stays fixed to this one implementation.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.di.AppComponent;
import com.priravik.priravik.di.AppComponent3;
import com.priravik.priravik.di.MainActivityInjector;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.AboutProviderFactory;
import com.priravik.priravik.di.factory.AccountFactory;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressEditPresenterFactory;
import com.priravik.priravik.di.factory.AddressEventsFactory;
import com.priravik.priravik.di.factory.AddressSearchFactory;
import com.priravik.priravik.di.factory.CitiesPresenterFactory;
import com.priravik.priravik.di.factory.CitiesRouterFactory;
import com.priravik.priravik.di.factory.MainScreenFactory;
import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.di.module.MainActivityModule;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.about.AboutPresenter;
import com.priravik.priravik.feature.address_edit.AddressEditActivity;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.feature.cities.CitySelectorView;
import com.priravik.priravik.feature.main.MainActivityFieldInjector;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainView;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * Dagger component implementation: application-wide providers, activity subcomponents and builder.
 */
public final class DaggerAppComponentImpl implements AppComponent3 {
    /**
     * Being private, only DaggerAppComponentImpl can construct this class, so outside code reaches
     * the AppComponent contract only through instances the outer class hands out. Being final, it
     * cannot be subclassed to change that behaviour.
     */
    private final class ActivityComponentImpl implements AppComponent {

    }
}

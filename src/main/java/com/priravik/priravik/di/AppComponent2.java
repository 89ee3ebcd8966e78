package com.priravik.priravik.di;

import com.priravik.priravik.base.BaseService;

/**
 * The service subcomponent.
 */
public interface AppComponent2 {
    void inject(BaseService service);
}

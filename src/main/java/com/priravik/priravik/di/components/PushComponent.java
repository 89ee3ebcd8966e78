package com.priravik.priravik.di.components;

import com.priravik.priravik.base.BaseViewFragment;
import com.priravik.priravik.di.modules.OrderModule;

/**
 * The fragment subcomponent.
 */
public interface PushComponent {
    void inject(BaseViewFragment fragment);

    OrderComponent plus(OrderModule module);

}

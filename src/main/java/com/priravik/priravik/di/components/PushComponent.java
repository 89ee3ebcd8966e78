package com.priravik.priravik.di.components;

import com.priravik.priravik.base.BaseViewFragment;

/**
 * The fragment subcomponent.
 */
public interface PushComponent {
    void inject(BaseViewFragment fragment);
}

/*
 * Declares one method that fills the injected fields of an existing AboutActivity.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.about.AboutActivity;

public interface AboutActivityInjector {
    void inject(AboutActivity aboutActivity);
}

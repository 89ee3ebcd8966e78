/*
 * Injects a MeetPointDialog; ComponentProvider.plus(MeetPointModule) returns this component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.injection.session.MeetPointDialog;

public interface MeetPointComponent {
    void inject(MeetPointDialog meetPointDialog);
}

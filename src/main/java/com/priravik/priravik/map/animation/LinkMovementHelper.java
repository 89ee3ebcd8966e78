package com.priravik.priravik.map.animation;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Opens the links of a text view when they are tapped; one instance serves every view.
 */
public class LinkMovementHelper extends LinkMovementMethod {

    private static LinkMovementHelper instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }
}

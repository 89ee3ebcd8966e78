package com.priravik.priravik.feature.required_profile;

import com.priravik.priravik.struct.ProfileField;

/** Ordinal lookup table for switches over {@link ProfileField}. */
public final class ProfileFieldSwitchMap {
    /**
     * Length equals ProfileField.values().length, so every constant has a slot; constants not
     * listed keep 0 and fall to a switch's default.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$struct$ProfileField = new int[ProfileField.values().length];

    static {
        $SwitchMap$com$priravik$priravik$struct$ProfileField[ProfileField.SURNAME.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[ProfileField.NAME.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[ProfileField.PATRONYMIC.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[ProfileField.IDENTITY_CARD.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[ProfileField.EMAIL.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[ProfileField.BIRTH.ordinal()] = 6;
    }
}

package com.priravik.priravik.feature.required_profile;

import com.priravik.priravik.struct.PersonDataField;

/** Ordinal lookup table for switches over {@link PersonDataField}. */
public final class ProfileFieldSwitchMap {
    /**
     * Length equals PersonDataField.values().length, so every constant has a slot; constants not
     * listed keep 0 and fall to a switch's default.
     */
    public static final int[] $SwitchMap$com$priravik$priravik$struct$ProfileField = new int[PersonDataField.values().length];

    static {
        $SwitchMap$com$priravik$priravik$struct$ProfileField[PersonDataField.SURNAME.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[PersonDataField.NAME.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[PersonDataField.PATRONYMIC.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[PersonDataField.IDENTITY_CARD.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[PersonDataField.EMAIL.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$struct$ProfileField[PersonDataField.BIRTH.ordinal()] = 6;
    }
}

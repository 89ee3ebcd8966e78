package com.priravik.shared;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int wear_capability_name                                    = 2131886674;
        public static final int wear_msg_action                                         = 2131886675;
        public static final int wear_noti_tag_ignore                                    = 2131886676;
        public static final int wear_path_toast                                         = 2131886677;
        public static final int wear_path_trips                                         = 2131886678;
    }
}

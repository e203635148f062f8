package com.huawei.hms.dtm.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int dtm_preview_dialog_button = 0x7f0e00c3;
        public static final int dtm_preview_dialog_message = 0x7f0e00c4;
        public static final int dtm_preview_dialog_title = 0x7f0e00c5;

        private string() {
        }
    }

    public static final class layout {
        public static final int dtm_preview_activity = 0x7f0c006c;

        private layout() {
        }
    }
}

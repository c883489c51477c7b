package com.dalverix.library.oss;

public final class R {

    private R() {
    }

    public static final class xml {
        public static final int file_paths = 0x7f120000;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f001d;

        public static final int module_logcollect_app_name = 0x7f0f003e;

        private string() {
        }
    }
}

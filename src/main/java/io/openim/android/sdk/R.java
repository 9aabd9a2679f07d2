package io.openim.android.sdk;

public final class R {
    public static final class id {
        public static int view_tree_lifecycle_owner = 0x7f09083a; // 2131298362

        private id() {
        }
    }

    public static final class string {
        public static int androidx_startup = 0x7f12007b; // 2131886203

        private string() {
        }
    }

    private R() {
    }
}

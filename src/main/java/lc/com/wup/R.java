package lc.com.wup;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7F0F0035;

        private string() {
        }
    }
}

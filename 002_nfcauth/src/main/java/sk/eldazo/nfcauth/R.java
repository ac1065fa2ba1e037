package sk.eldazo.nfcauth;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int nfc_touch_beam=0x7f020001;
        public static final int nfc_touch_beam_copy=0x7f020002;
    }
    public static final class id {
        public static final int LinearLayout2=0x7f090000;
        public static final int action_settings=0x7f090006;
        public static final int imageView1=0x7f090002;
        public static final int secret_key_butt_cancel=0x7f090005;
        public static final int secret_key_butt_ok=0x7f090004;
        public static final int textView1=0x7f090001;
        public static final int token_url_edittext=0x7f090003;
    }
    public static final class layout {
        public static final int activity_nfc_auth=0x7f030000;
        public static final int activity_secret_token_set=0x7f030001;
    }
    public static final class menu {
        public static final int nfc_auth=0x7f080000;
        public static final int secret_key_set=0x7f080001;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060005;
        public static final int ok=0x7f060004;
        public static final int pref_secret_key_set_summary=0x7f060007;
        public static final int pref_secret_key_set_title=0x7f060006;
        public static final int secret_key_butt_cancel=0x7f06000a;
        public static final int secret_key_butt_ok=0x7f060009;
        public static final int settings_label=0x7f060003;
        public static final int title_activity_secret_key_set=0x7f060008;
        public static final int touch_to_beam=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}

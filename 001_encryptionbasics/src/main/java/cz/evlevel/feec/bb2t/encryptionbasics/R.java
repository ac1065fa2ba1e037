package cz.evlevel.feec.bb2t.encryptionbasics;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int bigint_bits=0x7f040000;
        public static final int ciphers_symetric=0x7f040002;
        public static final int operations=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f080000;
        public static final int async_button=0x7f08000b;
        public static final int button1=0x7f080004;
        public static final int button_test=0x7f08000f;
        public static final int cipher_algorithm=0x7f080003;
        public static final int cipher_key=0x7f080001;
        public static final int cipher_result=0x7f080006;
        public static final int key_rand_button=0x7f080002;
        public static final int menu_settings=0x7f080015;
        public static final int modular_button=0x7f080008;
        public static final int progressBar1=0x7f080011;
        public static final int repeats=0x7f08000c;
        public static final int result_table=0x7f080012;
        public static final int scrollView1=0x7f080005;
        public static final int spinner_oper=0x7f08000e;
        public static final int sync_button=0x7f08000a;
        public static final int textView1=0x7f080007;
        public static final int textView2=0x7f080009;
        public static final int textView4=0x7f080014;
        public static final int textView5=0x7f08000d;
        public static final int textView6=0x7f080013;
        public static final int view1=0x7f080010;
    }
    public static final class layout {
        public static final int activity_cipher=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_modular=0x7f030002;
    }
    public static final class menu {
        public static final int a=0x7f070000;
        public static final int activity_cipher=0x7f070001;
        public static final int activity_main=0x7f070002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int big_int_bits=0x7f050003;
        public static final int button_test=0x7f050004;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int operation_mode=0x7f050005;
        public static final int repeats=0x7f050006;
        public static final int menu_encryption=0x7f050007;
        public static final int title_activity_encryption=0x7f050008;
        public static final int title_activity_modular=0x7f050009;
        public static final int title_activity_cipher=0x7f05000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}

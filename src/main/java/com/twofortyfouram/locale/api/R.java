package com.twofortyfouram.locale.api;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837737;
        public static final int twofortyfouram_locale_ic_menu_dontsave = 2130837969;
        public static final int twofortyfouram_locale_ic_menu_help = 2130837970;
        public static final int twofortyfouram_locale_ic_menu_save = 2130837971;
    }

    public static final class id {
        public static final int twofortyfouram_locale_menu_dontsave = 2131034113;
        public static final int twofortyfouram_locale_menu_help = 2131034112;
        public static final int twofortyfouram_locale_menu_save = 2131034114;
    }

    public static final class integer {
        public static final int twofortyfouram_locale_maximum_blurb_length = 2131099648;
    }

    public static final class layout {
        public static final int main = 2130903071;
    }

    public static final class menu {
        public static final int twofortyfouram_locale_help_save_dontsave = 2131558401;
    }

    public static final class string {
        public static final int app_name = 2131165190;
        public static final int hello = 2131165189;
        public static final int twofortyfouram_locale_breadcrumb_format = 2131165184;
        public static final int twofortyfouram_locale_breadcrumb_separator = 2131165185;
        public static final int twofortyfouram_locale_menu_dontsave = 2131165186;
        public static final int twofortyfouram_locale_menu_help = 2131165187;
        public static final int twofortyfouram_locale_menu_save = 2131165188;
    }

    public static final class style {
        public static final int MotorolaListViewHackStyle = 2131230723;
        public static final int Theme_Locale_Dark = 2131230720;
        public static final int Theme_Locale_Dialog = 2131230722;
        public static final int Theme_Locale_Light = 2131230721;
    }
}

package com.dallenix.arianmilanapp;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static int ga = 2130837504;
        public static int numbers = 2130837505;
        public static int stores = 2130837506;
        public static int types = 2130837507;
    }
    public static final class color {
        private color() {}
        public static int base_background = 2130903042;
        public static int base_bottomsheet_background = 2130903043;
        public static int black = 2130903044;
        public static int card_background_color = 2130903047;
        public static int card_highlight_color = 2130903048;
        public static int ic_launcher_background = 2130903049;
        public static int info_card_label_color = 2130903050;
        public static int info_card_value_color = 2130903051;
        public static int link_blue = 2130903052;
        public static int menu_background_color = 2130903053;
        public static int primary_color = 2130903056;
        public static int purple_200 = 2130903057;
        public static int purple_500 = 2130903058;
        public static int purple_700 = 2130903059;
        public static int secondary_color = 2130903060;
        public static int teal_200 = 2130903061;
        public static int teal_700 = 2130903062;
        public static int tertiary_color = 2130903063;
        public static int text_dark_color = 2130903064;
        public static int white = 2130903067;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_arrow_right = 2131034114;
        public static int ic_card_icon = 2131034121;
        public static int ic_card_icon_2 = 2131034122;
        public static int ic_freddy = 2131034123;
        public static int ic_image_broken = 2131034124;
        public static int ic_image_placeholder = 2131034125;
        public static int ic_launcher_background = 2131034126;
        public static int ic_launcher_foreground = 2131034127;
        public static int ic_mydoc = 2131034128;
        public static int ic_pd = 2131034129;
        public static int ic_placeholder_profile = 2131034130;
        public static int ic_rcodein = 2131034131;
        public static int ic_rcodeout = 2131034132;
        public static int ic_search_red = 2131034133;
        public static int pd_cut = 2131034134;
        public static int procudt_2_material = 2131034135;
        public static int prod_3_materials = 2131034136;
        public static int rcode3 = 2131034137;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_foreground = 2131296257;
        public static int ic_launcher_round = 2131296258;
    }
    public static final class string {
        private string() {}
        public static int api_error = 2131361793;
        public static int app_name = 2131361794;
        public static int app_name_fa = 2131361795;
        public static int bottom_nav_item_1 = 2131361796;
        public static int bottom_nav_item_2 = 2131361797;
        public static int bottom_nav_item_3 = 2131361798;
        public static int io_error = 2131361813;
        public static int load_more = 2131361814;
        public static int menu_anbar = 2131361872;
        public static int menu_currency = 2131361873;
        public static int menu_faravari = 2131361874;
        public static int menu_hozur_ghiab = 2131361875;
        public static int menu_modiriat = 2131361876;
        public static int menu_qc = 2131361877;
        public static int menu_tadarokat = 2131361878;
        public static int menu_tamirat = 2131361879;
        public static int menu_tolid = 2131361880;
        public static int network_error = 2131361882;
        public static int qc_tab_1 = 2131361884;
        public static int qc_tab_2 = 2131361885;
        public static int qc_test_result_title = 2131361886;
        public static int tolid_tab_1 = 2131361897;
        public static int tolid_tab_2 = 2131361898;
        public static int tolid_tab_3 = 2131361899;
        public static int total_items = 2131361902;
    }
    public static final class style {
        private style() {}
        public static int Theme_DalleNixApp = 2131427338;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
        public static int file_paths = 2131558402;
        public static int locales_config = 2131558403;
        public static int network_security_config = 2131558404;
    }
}

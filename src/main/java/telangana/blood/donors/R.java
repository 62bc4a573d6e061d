package telangana.blood.donors;

public final class R {
    private R() {
    }

    public static final class array {
        public static int arr_dates = 2130903040;
        public static int arr_months = 2130903041;
        public static int blood_group = 2130903042;
        public static int dist_arrays = 2130903043;
        public static int subarr0 = 2130903044;
        public static int subarr1 = 2130903045;
        public static int subarr10 = 2130903046;
        public static int subarr11 = 2130903047;
        public static int subarr12 = 2130903048;
        public static int subarr13 = 2130903049;
        public static int subarr14 = 2130903050;
        public static int subarr15 = 2130903051;
        public static int subarr16 = 2130903052;
        public static int subarr17 = 2130903053;
        public static int subarr18 = 2130903054;
        public static int subarr19 = 2130903055;
        public static int subarr2 = 2130903056;
        public static int subarr20 = 2130903057;
        public static int subarr21 = 2130903058;
        public static int subarr22 = 2130903059;
        public static int subarr23 = 2130903060;
        public static int subarr24 = 2130903061;
        public static int subarr25 = 2130903062;
        public static int subarr26 = 2130903063;
        public static int subarr27 = 2130903064;
        public static int subarr28 = 2130903065;
        public static int subarr29 = 2130903066;
        public static int subarr3 = 2130903067;
        public static int subarr30 = 2130903068;
        public static int subarr4 = 2130903069;
        public static int subarr5 = 2130903070;
        public static int subarr6 = 2130903071;
        public static int subarr7 = 2130903072;
        public static int subarr8 = 2130903073;
        public static int subarr9 = 2130903074;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorAccent = 2131099696;
        public static int colorPrimary = 2131099697;
        public static int colorPrimaryDark = 2131099698;
        public static int color_primary = 2131099699;
        public static int list_divider = 2131099710;
        public static int purple_200 = 2131099733;
        public static int purple_500 = 2131099734;
        public static int purple_700 = 2131099735;
        public static int teal_200 = 2131099750;
        public static int teal_700 = 2131099751;
        public static int white = 2131099754;

        private color() {
        }
    }

    public static final class drawable {
        public static int backbtn = 2131230799;
        public static int bg_colour_rounded_1 = 2131230800;
        public static int bg_colour_rounded_2 = 2131230801;
        public static int bg_colour_rounded_3 = 2131230802;
        public static int bg_colour_rounded_list_1 = 2131230803;
        public static int bg_colour_rounded_list_2 = 2131230804;
        public static int bg_colour_rounded_list_3 = 2131230805;
        public static int boxback = 2131230806;
        public static int roundblue = 2131230840;
        public static int roundrect = 2131230841;
        public static int roundred = 2131230842;

        private drawable() {
        }
    }

    public static final class id {
        public static int Stitle = 2131296262;
        public static int b1 = 2131296319;
        public static int b2 = 2131296320;
        public static int card_view = 2131296325;
        public static int donorName = 2131296339;
        public static int et1 = 2131296343;
        public static int et2 = 2131296344;
        public static int iv1 = 2131296359;
        public static int iv2 = 2131296360;
        public static int lefttoolback = 2131296361;
        public static int list = 2131296364;
        public static int listview_background_shape = 2131296367;
        public static int ll = 2131296368;
        public static int progressBar1 = 2131296381;
        public static int rel1 = 2131296385;
        public static int spin01 = 2131296410;
        public static int spin02 = 2131296411;
        public static int spin1 = 2131296412;
        public static int spin2 = 2131296413;
        public static int spin3 = 2131296414;
        public static int spintv = 2131296415;
        public static int toolLay = 2131296445;
        public static int toolbar = 2131296446;
        public static int tv1 = 2131296449;
        public static int tv2 = 2131296450;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_viewdonors = 2131492893;
        public static int donator = 2131492895;
        public static int donor_details = 2131492896;
        public static int loading_screen = 2131492899;
        public static int progressdialog = 2131492906;
        public static int require = 2131492907;
        public static int search_donor = 2131492908;
        public static int spin_item1 = 2131492912;
        public static int toolbar = 2131492915;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int background = 2131558400;
        public static int donor = 2131558401;
        public static int ic_launcher = 2131558402;
        public static int kavita = 2131558403;
        public static int loadings = 2131558404;
        public static int needy = 2131558405;
        public static int spinback = 2131558406;
        public static int spinpopback = 2131558407;
        public static int spinsmallback = 2131558408;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_AppBarOverlay = 2131689477;
        public static int AppTheme_PopupOverlay = 2131689478;
        public static int Theme_MyApp = 2131689752;
        public static int Theme_MyApp_NoActionBar = 2131689753;
        public static int Theme_MyApp_SplashScreen = 2131689754;
        public static int ToolBarStyle = 2131689767;

        private style() {
        }
    }
}

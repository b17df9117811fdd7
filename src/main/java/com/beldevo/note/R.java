package com.beldevo.note;

public final class R {
	public static final class anim {

		public static final int push_left_in = 0x7f040000;
		public static final int push_left_out = 0x7f040001;
		public static final int push_right_in = 0x7f040002;
		public static final int push_right_out = 0x7f040003;
		public static final int slide_in_from_bottom = 0x7f040004;
		public static final int slide_in_from_top = 0x7f040005;
		public static final int slide_out_to_bottom = 0x7f040006;
		public static final int slide_out_to_top = 0x7f040007;
	}

	public static final class array {
		public static final int font_dialog = 0x7f080003;
		public static final int photo_dialog = 0x7f080002;
		public static final int pic_dialog = 0x7f080000;
		public static final int record_dialog = 0x7f080001;
	}

	public static final class attr {

		public static final int ptrAdapterViewBackground = 0x7f010010;
		public static final int ptrAnimationStyle = 0x7f01000c;
		public static final int ptrDrawable = 0x7f010006;
		public static final int ptrDrawableBottom = 0x7f010012;
		public static final int ptrDrawableEnd = 0x7f010008;
		public static final int ptrDrawableStart = 0x7f010007;
		public static final int ptrDrawableTop = 0x7f010011;
		public static final int ptrHeaderBackground = 0x7f010001;
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		public static final int ptrHeaderTextColor = 0x7f010002;
		public static final int ptrListViewExtrasEnabled = 0x7f01000e;
		public static final int ptrMode = 0x7f010004;
		public static final int ptrOverScroll = 0x7f010009;
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
		public static final int ptrShowIndicator = 0x7f010005;
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
	}

	public static final class color {

		public static final int black = 0x7f090003;
		public static final int gray_deep = 0x7f090004;
		public static final int gray_deep_deep = 0x7f090005;
		public static final int menu_bg = 0x7f090000;
		public static final int title_bg = 0x7f090001;
		public static final int transparent = 0x7f090002;
	}

	public static final class dimen {
	    public static final int activity_horizontal_margin = 0x7f060005;
	    public static final int activity_vertical_margin = 0x7f060006;
	    public static final int header_footer_left_right_padding = 0x7f060003;
	    public static final int header_footer_top_bottom_padding = 0x7f060004;
        public static final int indicator_corner_radius = 0x7f060001;
        public static final int indicator_internal_padding = 0x7f060002;
        public static final int indicator_right_padding = 0x7f060000;
	}

	public static final class drawable {
		public static final int add_note = 0x7f020000;
		public static final int add_tag = 0x7f020001;
		public static final int anim_1 = 0x7f020002;
		public static final int anim_11 = 0x7f020003;
		public static final int anim_12 = 0x7f020004;
		public static final int anim_13 = 0x7f020005;
		public static final int anim_14 = 0x7f020006;
		public static final int anim_15 = 0x7f020007;
		public static final int anim_2 = 0x7f020008;
		public static final int anim_3 = 0x7f020009;
		public static final int anim_4 = 0x7f02000a;
		public static final int anim_5 = 0x7f02000b;
		public static final int app = 0x7f02000c;
		public static final int arrow = 0x7f02000d;
		public static final int arrow2 = 0x7f02000e;
		public static final int audio_has = 0x7f02000f;
		public static final int audio_has_big = 0x7f020010;
		public static final int audio_no = 0x7f020011;
		public static final int audio_record = 0x7f020012;
		public static final int back = 0x7f020013;
		public static final int choose_tag_ok = 0x7f020014;
		public static final int circular = 0x7f020015;
		public static final int clock_has = 0x7f020016;
		public static final int clock_no = 0x7f020017;
		public static final int coming_tag = 0x7f020018;
		public static final int corner_round_btn_bg = 0x7f020019;
		public static final int custom_progress_draw = 0x7f02001a;
		public static final int default_audio = 0x7f02001b;
		public static final int default_head = 0x7f02001c;
		public static final int default_img_140_140 = 0x7f02001d;
		public static final int default_ptr_flip = 0x7f02001e;
		public static final int default_ptr_rotate = 0x7f02001f;
		public static final int delete = 0x7f020020;
		public static final int down_tag = 0x7f020021;
		public static final int edit = 0x7f020022;
		public static final int edit_has = 0x7f020023;
		public static final int edit_no = 0x7f020024;
		public static final int empty_photo = 0x7f020025;
		public static final int file = 0x7f020026;
		public static final int ic_launcher = 0x7f020027;
		public static final int indicator_arrow = 0x7f020028;
		public static final int indicator_bg_bottom = 0x7f020029;
		public static final int indicator_bg_top = 0x7f02002a;
		public static final int key_tag = 0x7f02002b;
		public static final int last_month = 0x7f02002c;
		public static final int line = 0x7f02002d;
		public static final int location_has = 0x7f02002e;
		public static final int location_no = 0x7f02002f;
		public static final int login_title = 0x7f020030;
		public static final int manback = 0x7f020031;
		public static final int menu_bg = 0x7f020032;
		public static final int new_small_bar_bg = 0x7f020033;
		public static final int new_sreach_black = 0x7f020034;
		public static final int next_bg = 0x7f020035;
		public static final int next_month = 0x7f020036;
		public static final int num_bg = 0x7f020037;
		public static final int passed_tag = 0x7f020038;
		public static final int photo_has = 0x7f020039;
		public static final int photo_no = 0x7f02003a;
		public static final int pic_set = 0x7f02003b;
		public static final int read = 0x7f02003c;
		public static final int record_ok = 0x7f02003d;
		public static final int search_input_bg = 0x7f02003e;
		public static final int shequ = 0x7f02003f;
		public static final int show_left = 0x7f020040;
		public static final int show_right = 0x7f020041;
		public static final int sreach_icon = 0x7f020042;
		public static final int tag_add = 0x7f020043;
		public static final int transparent_tag = 0x7f020044;
		public static final int up_tag = 0x7f020045;
		public static final int user_tag = 0x7f020046;
		public static final int w480_800 = 0x7f020047;
		public static final int w540_960 = 0x7f020048;
		public static final int w640_960 = 0x7f020049;
		public static final int wirte_note = 0x7f02004a;
		public static final int work_cal = 0x7f02004b;
	}

	public static final class id {


		public static final int all_note_view_id = 0x7f05000e;
		public static final int my_tag = 0x7f05000f;
		public static final int left = 0x7f050011;
		public static final int right = 0x7f050012;
		public static final int add_my_tag = 0x7f050010;

		public static final int showleft = 0x7f050013;
		public static final int addnote = 0x7f050014;
		public static final int showright = 0x7f050015;//右边+号
		public static final int cal_list = 0x7f050016;
		///////cal_dialog////////
		public static final int no_note = 0x7f050017;
		public static final int hour = 0x7f050019;
		public static final int am_pm = 0x7f050018;
		public static final int mins = 0x7f05001a;
		public static final int calendarview = 0x7f05001b;
		public static final int cancle = 0x7f05001c;
		public static final int ok = 0x7f05001d;
		public static final int cal_view = 0x7f05001f;
		public static final int main_layout = 0x7f05001e;
		public static final int iv_layout = 0x7f050020;
		public static final int img = 0x7f050021;
		public static final int date = 0x7f050023;
	    public static final int title = 0x7f050022;
	    public static final int content = 0x7f050024;
	    public static final int relativeLayout1 = 0x7f050025;
	    public static final int top_date = 0x7f050026;
	    public static final int btn_pre_month = 0x7f050027;
	    public static final int btn_next_month = 0x7f050028;
	    public static final int weekTitle = 0x7f050029;
	    public static final int cal_date_tag_id = 0x7f05000c;
	    public static final int cal_tv_tag_id = 0x7f05000d;
	    public static final int scrollview = 0x7f05000b;
	    public static final int ViewPager1 = 0x7f05002a;
	    public static final int surface = 0x7f05002b;
	    public static final int ttt =0x7f05002d;
	    public static final int aiv =0x7f05002c;//处理日历上的表情
	    public static final int center_frame = 0x7f05002f;
	    public static final int tag_list_view = 0x7f050030;
	    public static final int vp1 = 0x7f050031;
	    public static final int vp2 = 0x7f050032;
	    public static final int vp3 = 0x7f050033;
	    public static final int vp4 = 0x7f050034;
	    public static final int back = 0x7f050035;
	    public static final int pull_refresh_list = 0x7f050037;
	    public static final int thread_sreach = 0x7f050036;
	    public static final int linearLayout1 = 0x7f05003c;
	    public static final int thread_num = 0x7f05003a;
	    public static final int browse_num = 0x7f05003b;
	    public static final int author = 0x7f050039;
	    public static final int arrow_iv = 0x7f050038;
	    public static final int textView1 = 0x7f05003d;
	    public static final int content_text = 0x7f05004a;
	    public static final int linearLayout2 = 0x7f05003e;
	    public static final int textView2 = 0x7f05003f;
	    public static final int top_title = 0x7f05004b;
	    public static final int linearLayout3 = 0x7f050040;
	    public static final int textView3 = 0x7f050041;
	    public static final int edit = 0x7f05004c;
	    public static final int linearLayout4 = 0x7f050042;
	    public static final int textView4 = 0x7f050043;
	    public static final int location = 0x7f05004d;
	    public static final int linearLayout5 = 0x7f050044;
	    public static final int textView5 = 0x7f050045;
	    public static final int photo = 0x7f05004e;
	    public static final int linearLayout6 = 0x7f050046;
	    public static final int textView6 = 0x7f050047;
	    public static final int clock = 0x7f050050;
	    public static final int linearLayout7 = 0x7f050048;
	    public static final int textView7 = 0x7f050049;
	    public static final int audio = 0x7f05004f;
	    public static final int show_record = 0x7f050051;
	    public static final int show_location = 0x7f050055;
	    public static final int record_time = 0x7f050053;
	    public static final int et = 0x7f050054;
	    public static final int record_ok = 0x7f050052;
	    public static final int add_tag = 0x7f050056;
	    public static final int flip = 0x7f050008;

	    public static final int rotate = 0x7f050007;
	    public static final int both = 0x7f050003;
	    public static final int disabled = 0x7f050000;
	    public static final int pullFromStart = 0x7f050001;
	    public static final int pullFromEnd = 0x7f050002;
	    public static final int manualOnly = 0x7f050004;
	    public static final int pullDownFromTop = 0x7f050005;
	    public static final int pullUpFromBottom =0x7f050006;

	    public static final int gridview = 0x7f050009;
	    public static final int webview = 0x7f05000a;
	    public static final int num = 0x7f05002e;
	    public static final int tag_parent = 0x7f050080;
	    public static final int note_tag = 0x7f050081;
	    public static final int list_tag = 0x7f050082;
	    public static final int photo_gallery = 0x7f050083;
	    public static final int photo_scrollview = 0x7f050084;
	    public static final int photo_layout = 0x7f050085;
	    public static final int note_title = 0x7f05007d;
	    public static final int note_change = 0x7f05007e;
	    public static final int sreach_input = 0x7f05007b;
	    public static final int item_list_view_search = 0x7f05007c;
	    public static final int topbar_title = 0x7f05007a;
	    public static final int news_detail_next = 0x7f050079;
	    public static final int news_detail_prefix = 0x7f050078;
	    public static final int news_time_comment = 0x7f050077;
	    public static final int news_title = 0x7f050076;
	    public static final int news_detial_content_linerLayout = 0x7f050075;
	    public static final int news_detial_content_linerLayout1 = 0x7f050073;
	    public static final int news_detail_main_frame = 0x7f050072;
	    public static final int content_scroll = 0x7f050074;//照片缩小的界面
	    public static final int work_cal = 0x7f05006f;
	    public static final int storer_read = 0x7f050070;
	    public static final int storer_community = 0x7f050071;
	    public static final int content_list = 0x7f05007f;
        public static final int look_store_note = 0x7f05006e;
        public static final int user_nick = 0x7f05006d;
        public static final int left_frame = 0x7f050065;
        public static final int slidingMenu = 0x7f05006b;
        public static final int mlist = 0x7f05006c;
        public static final int login = 0x7f050068;
        public static final int register = 0x7f050069;
        public static final int skip = 0x7f05006a;
        public static final int toast_next_page= 0x7f050057;
        public static final int toast_no_more = 0x7f050058;
        public static final int username = 0x7f050066;
        public static final int password = 0x7f050067;
        public static final int indicator = 0x7f050061;
        public static final int pager = 0x7f050060;
        public static final int image_iv = 0x7f050062;
        public static final int dir_name = 0x7f050063;
        public static final int image = 0x7f05005e;
        public static final int loading = 0x7f05005f;
        public static final int listView1 = 0x7f050064;
        public static final int login_layout = 0x7f05009a;
        public static final int publish_linear = 0x7f050089;
        public static final int fl_inner = 0x7f05008a;
        public static final int tv = 0x7f050088;
        public static final int image_view = 0x7f050087;
        public static final int progress = 0x7f050086;
        public static final int pull_to_refresh_image = 0x7f05008b;
        public static final int pull_to_refresh_progress = 0x7f05008c;
        public static final int pull_to_refresh_text = 0x7f05008d;
        public static final int pull_to_refresh_sub_text = 0x7f05008e;
        public static final int news_sreach = 0x7f05008f;
        public static final int desc = 0x7f050090;
        public static final int reply_num = 0x7f050091;
        public static final int setting = 0x7f050092;
        public static final int res_account = 0x7f050093;
        public static final int res_nick = 0x7f050094;
        public static final int res_pwd = 0x7f050095;
        public static final int un_login_layout = 0x7f050097;
        public static final int right_frame = 0x7f050096;
        public static final int user_account = 0x7f050099;
        public static final int head_layout = 0x7f050098;
        public static final int head_contentLayout = 0x7f050059;
        public static final int head_progressBar = 0x7f05005b;
        public static final int head_arrowImageView = 0x7f05005a;
        public static final int head_tipsTextView = 0x7f05005c;
        public static final int head_lastUpdatedTextView = 0x7f05005d;
        public static final int vp11 = 0x7f05009b;
        public static final int vp12 = 0x7f05009c;
        public static final int vp13 = 0x7f05009d;
        public static final int vp14 = 0x7f05009e;
        public static final int vp15 = 0x7f05009f;
        public static final int parent_layout = 0x7f0500a0;
        public static final int tag = 0x7f0500a3;
        public static final int color = 0x7f0500a1;
        public static final int font = 0x7f0500a2;
        public static final int simple_item_0 = 0x7f0500a4;
        public static final int simple_item_1 = 0x7f0500a5;
        public static final int tag_title = 0x7f0500a6;
        public static final int cb = 0x7f0500a7;
        public static final int liner = 0x7f0500a8;


        public static final int action_settings = 0x7f0500ae;

        public static final int timer_tv = 0x7f0500a9;
        public static final int textViewDownloadLabel = 0x7f0500aa;
        public static final int download_apk_grogress = 0x7f0500ab;
        public static final int update_client_download_progress_bar = 0x7f0500ac;
        public static final int welcomelinear = 0x7f0500ad;
	}

	public static final class layout {
		public static final int add_tag_listview_footer = 0x7f030000;
		public static final int add_tag_listview_item = 0x7f030001;
		public static final int allnote_fragment = 0x7f030002;
		public static final int audio_item = 0x7f030003;
		public static final int cal_dialog = 0x7f030004;
		public static final int cal_fragment = 0x7f030005;
		public static final int cal_list_item = 0x7f030006;
		public static final int calendar_main = 0x7f030007;
		public static final int camera_layout = 0x7f030008;
		public static final int center_frame = 0x7f030009;
		public static final int choose_tag_layout = 0x7f03000a;
		public static final int choosetag_fragment = 0x7f03000b;
		public static final int community_fragment = 0x7f03000c;
		public static final int community_item = 0x7f03000d;
		public static final int day_item = 0x7f03000e;
		public static final int detail_list_head = 0x7f03000f;
		public static final int editer_layout = 0x7f030010;
		public static final int footer_layout = 0x7f030011;
		public static final int head = 0x7f030012;
		public static final int image_detail_fragment = 0x7f030013;
		public static final int image_detail_pager = 0x7f030014;
		public static final int image_item = 0x7f030015;
		public static final int imagebrowse_item = 0x7f030016;
		public static final int imagebrowse_layout = 0x7f030017;
		public static final int left_frame =0x7f030018;
		public static final int listview_layout = 0x7f030019;
		public static final int login_layout = 0x7f03001a;
		public static final int main = 0x7f03001b;
		public static final int menu_fragment = 0x7f03001c;
		public static final int news_detail = 0x7f03001d;
		public static final int news_search_layout = 0x7f03001e;
		public static final int note_detail_layout = 0x7f03001f;
		public static final int note_list_tag_item = 0x7f030020;
		public static final int photo_layout = 0x7f030021;
		public static final int play_record_layout = 0x7f030022;
		public static final int popup = 0x7f030023;
		public static final int popup_layout = 0x7f030024;
		public static final int publish_comment = 0x7f030025;
		public static final int pull_to_refresh_header_horizontal = 0x7f030026;
		public static final int pull_to_refresh_header_vertical = 0x7f030027;
		public static final int read_fragment = 0x7f030028;
		public static final int read_item = 0x7f030029;
		public static final int register_layout = 0x7f03002a;
		public static final int right_frame = 0x7f03002b;
		public static final int setting_fragment = 0x7f03002c;
		public static final int setting_item_1 = 0x7f03002d;
		public static final int setting_item_2 = 0x7f03002e;
		public static final int setting_item_3 = 0x7f03002f;
		public static final int setting_item_4 = 0x7f030030;
		public static final int setting_item_5 = 0x7f030031;
		public static final int simple_list_item_for_autocomplete = 0x7f030032;
		public static final int tag_dialog = 0x7f030033;
		public static final int tag_dialog2 = 0x7f030034;
		public static final int tag_left = 0x7f030035;
		public static final int tag_right = 0x7f030036;
		public static final int text_item = 0x7f030037;
		public static final int thread_detail = 0x7f030038;
		public static final int thread_search_layout = 0x7f030039;
		public static final int update_client = 0x7f03003a;
		public static final int view_pager = 0x7f03003b;
		public static final int week_item = 0x7f03003c;
        public static final int welcome = 0x7f03003d;
        public static final int window_layout = 0x7f03003e;

	}

	public static final class menu {
		public static final int main = 0x7f0b0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f070007;
		public static final int app_name = 0x7f070006;

		public static final int hello_world = 0x7f070008;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070003;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070005;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f070004;
		public static final int pull_to_refresh_pull_label = 0x7f070000;
		public static final int pull_to_refresh_refreshing_label = 0x7f070002;
		public static final int pull_to_refresh_release_label = 0x7f070001;
		public static final int viewpager_indicator = 0x7f070009;
		public static final int store_read = 0x7f07000a;
		public static final int storer_community = 0x7f07000b;
		public static final int news_list_search_title = 0x7f07000c;
		public static final int app_label_conect_network_fail = 0x7f07000d;
        public static final int update_client_sd_no_space_msg = 0x7f07000e;

	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int theme_dialog_alert = 0x7f0a0002;
		public static final int news_title_style = 0x7f0a0003;
		public static final int news_desc_style = 0x7f0a0004;
	}

	public static final class styleable {

		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011, 0x7f010012 };

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	}
}

package com.dortefen.android.lib.util;

public final class R {

	public static final class attr {
		public static final int animationDuration = 2130771968;
		public static final int centered = 2130771981;
		public static final int closedHandle = 2130771975;
		public static final int content = 2130771971;
		public static final int coverDrawable = 2130771976;
		public static final int fillColor = 2130771978;
		public static final int handle = 2130771970;
		public static final int interval_time = 2130771983;
		public static final int linearFlying = 2130771972;
		public static final int openedHandle = 2130771974;
		public static final int position = 2130771969;
		public static final int radius = 2130771980;
		public static final int showimagecount = 2130771982;
		public static final int strokeColor = 2130771979;
		public static final int sidebuffer = 2130771977;
		public static final int weight = 2130771973;
	}

	public static final class color {
		public static final int blue = 2131230720;
	}

	public static final class drawable {
		public static final int adapter_missing_thumbnail_picture = 2130837504;
		public static final int bn_no_bg = 2130837505;
		public static final int bn_sample_bg = 2130837506;
		public static final int bn_typeface_bg = 2130837507;
		public static final int bn_yes_bg = 2130837508;
		public static final int btn_setting_volume_down_normal = 2130837509;
		public static final int btn_setting_volume_down_pressed = 2130837510;
		public static final int btn_setting_volume_up_normal = 2130837511;
		public static final int btn_setting_volume_up_pressed = 2130837512;
		public static final int btn_settion_volume_down = 2130837513;
		public static final int btn_settion_volume_up = 2130837514;
		public static final int dialog_background = 2130837515;
		public static final int download = 2130837516;
		public static final int errorpic = 2130837517;
		public static final int frame_gallery_preview = 2130837518;
		public static final int frame_gallery_preview_album = 2130837519;
		public static final int frame_gallery_preview_album_pressed = 2130837520;
		public static final int frame_gallery_preview_album_selected = 2130837521;
		public static final int ic_launcher = 2130837522;
		public static final int icon = 2130837523;
		public static final int icon_white_bounds = 2130837524;
		public static final int login = 2130837527;
		public static final int ratingbar = 2130837528;
		public static final int toggle_button = 2130837530;
		public static final int toggle_button_typeface = 2130837531;
		public static final int volume_frame = 2130837532;
		public static final int volume_grid = 2130837533;
		public static final int wheel_bg = 2130837534;
		public static final int wheel_val = 2130837535;
	}

	public static final class id {
		public static final int bottom = 2131099657;
		public static final int emptyProgress = 2131099678;
		public static final int emptyText = 2131099679;
		public static final int empty_loading = 2131099677;
		public static final int indicator_ratingbar = 2131099690;
		public static final int internal_titleName = 2131099675;
		public static final int layout_root = 2131099688;
		public static final int left = 2131099658;
		public static final int notifition_update_imageView = 2131099684;
		public static final int panelContent = 2131099649;
		public static final int panelHandle = 2131099648;
		public static final int returnButton = 2131099676;
		public static final int right = 2131099659;
		public static final int setting_language_btn = 2131099692;
		public static final int setting_volume_down = 2131099689;
		public static final int setting_volume_up = 2131099691;
		public static final int top = 2131099660;
		public static final int update_bprocess = 2131099687;
		public static final int update_pb = 2131099686;
		public static final int update_tv = 2131099685;
	}

	public static final class layout {
		public static final int custom_title = 2130903041;
		public static final int cycle_7 = 2130903042;
		public static final int empty_loading = 2130903043;
		public static final int menu_update_notification = 2130903046;
		public static final int setting_dialog = 2130903047;
		public static final int shake = 2130903048;
	}

	public static final class string {
		public static final int AF = 2131165184;
		public static final int MP3_DIRPATH = 2131165185;
		public static final int MP3_NAME = 2131165186;
		public static final int app_name = 2131165192;
		public static final int dumpcatcher_product_id = 2131165188;
		public static final int http_api_domain = 2131165187;
		public static final int loading = 2131165191;
		public static final int testv = 2131165189;
		public static final int version = 2131165190;
	}

	public static final class style {
		public static final int ratingbarStyle = 2131296256;
	}

	public static final class styleable {
		public static final int[] CircleFlowIndicator = { 2130771978, 2130771979,
				2130771980, 2130771981 };
		public static final int CircleFlowIndicator_centered = 3;

		public static final int CircleFlowIndicator_fillColor = 0;

		public static final int CircleFlowIndicator_radius = 2;

		public static final int CircleFlowIndicator_strokeColor = 1;

		public static final int[] CoverButton = { 2130771976 };
		public static final int CoverButton_coverDrawable = 0;

		public static final int[] ImagePicker = { 2130771982 };
		public static final int ImagePicker_showimagecount = 0;

		public static final int[] IntercepterLayout = { 2130771983 };
		public static final int IntercepterLayout_interval_time = 0;

		public static final int[] Panel = { 2130771968, 2130771969, 2130771970,
				2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
		public static final int Panel_animationDuration = 0;

		public static final int Panel_closedHandle = 7;

		public static final int Panel_content = 3;

		public static final int Panel_handle = 2;

		public static final int Panel_linearFlying = 4;

		public static final int Panel_openedHandle = 6;

		public static final int Panel_position = 1;

		public static final int Panel_weight = 5;

		public static final int[] ViewFlow = { 2130771977 };
		public static final int ViewFlow_sidebuffer = 0;
	}

}

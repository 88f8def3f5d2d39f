package com.fenvorio.additional;

public final class R {
	private R() {}

	public static final class dimen {
		private dimen() {}

		public static int page_loading_textview_textsize = 2131100251;
	}

	public static final class drawable {
		private drawable() {}

		public static int dialog_full_holo_light = 2131165329;
		public static int notify = 2131165395;
		public static int progressbar_middle = 2131165399;
		public static int tw_widget_progressbar_effect_holo_light = 2131165404;
		public static int tw_widget_progressbar_holo_light = 2131165405;
	}

	public static final class id {
		private id() {}

		public static int body = 2131230820;
		public static int message = 2131231045;
	}

	public static final class layout {
		private layout() {}

		public static int progress_dialog = 2131427453;
	}

	public static final class string {
		private string() {}

		public static int IDS_SAPPS_BODY_WAITING_ING = 2131689477;
		public static int IDS_SAPPS_HEADER_ITEM_PURCHASED = 2131689478;
		public static int IDS_SAPPS_POP_ALREADY_PURCHASED = 2131689479;
		public static int IDS_SAPPS_POP_AN_ERROR_OCCURRED_WHILE_RESETTING_SAMSUNG_IN_APP_PURCHASE = 2131689480;
		public static int IDS_SAPPS_POP_AN_INVALID_VALUE_HAS_BEEN_PROVIDED_FOR_SAMSUNG_IN_APP_PURCHASE = 2131689481;
		public static int IDS_SAPPS_POP_AN_UNEXPECTED_ERROR_HAS_OCCURRED_SAMSUNG_ACCOUNT_AUTHENTICATION_HAS_BEEN_CANCELLED = 2131689482;
		public static int IDS_SAPPS_POP_A_NEW_VERSION_OF_SAMSUNG_IN_APP_PURCHASE_IS_AVAILABLE_UPDATE_Q = 2131689483;
		public static int IDS_SAPPS_POP_NETWORK_UNAVAILABLE = 2131689484;
		public static int IDS_SAPPS_POP_PAYMENT_CANCELLED = 2131689485;
		public static int IDS_SAPPS_POP_PRODUCT_DOES_NOT_EXIST_IN_THIS_STORE = 2131689486;
		public static int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE = 2131689487;
		public static int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE_NEEDS_TO_BE_UPDATED = 2131689488;
		public static int IDS_SAPPS_POP_TO_PURCHASE_ITEMS_YOU_NEED_TO_INSTALL_SAMSUNG_IN_APP_PURCHASE_INSTALL_Q = 2131689489;
		public static int IDS_SAPPS_POP_UNKNOWN_ERROR_OCCURRED = 2131689490;
		public static int IDS_SAPPS_POP_YOUR_PURCHASE_VIA_SAMSUNG_IN_APP_PURCHASE_IS_INVALID_A_FAKE_APPLICATION_HAS_BEEN_DETECTED_CHECK_THE_APP_MSG = 2131689491;
		public static int dlg_msg_payment_success = 2131689586;
	}

	public static final class style {
		private style() {}

		public static int AppBaseTheme = 2131755016;
		public static int AppTheme = 2131755017;
		public static int IapProgressBar = 2131755286;
		public static int Theme_Empty = 2131755551;
	}

	public static final class xml {
		private xml() {}

		public static int my_backup_rules = 2131886082;
	}
}

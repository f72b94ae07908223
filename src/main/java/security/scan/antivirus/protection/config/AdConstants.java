package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

// Each value is decoded once, when the class is loaded.
public class AdConstants {
	public static final String adString1 = AesCipher.decrypt("");
	public static final String adString2 = AesCipher.decrypt("");
	public static final String adString3 = AesCipher.decrypt("");
	public static final String adString4 = AesCipher.decrypt("");
	public static final String adString5 = AesCipher.decrypt("");
	public static final String adString6 = AesCipher.decrypt("");
	public static final String adString7 = AesCipher.decrypt("");
	public static final String adString8 = AesCipher.decrypt("");
	public static final String adString9 = AesCipher.decrypt("");
	public static final String adString10 = AesCipher.decrypt(""); 


	public static final String adString11 = AesCipher.decrypt("");
	public static final String adString12 = AesCipher.decrypt("");
	public static final String adString13 = AesCipher.decrypt("");
	public static final String adString14 = AesCipher.decrypt("");
	public static final String adString15 = AesCipher.decrypt("");
	public static final String adString16 = AesCipher.decrypt("");
	public static final String adString17 = AesCipher.decrypt("");
	public static final String adString18 = AesCipher.decrypt("");
	public static final String adString19 = AesCipher.decrypt("");
	public static final String adString20 = AesCipher.decrypt("");
	public static final String adString21 = AesCipher.decrypt("");
	public static final String adString22 = AesCipher.decrypt("");
	public static final String adString23 = AesCipher.decrypt("");
	public static final String adString24 = AesCipher.decrypt("");
	public static final String adString25 = AesCipher.decrypt("");



	public static final String adString26 = AesCipher.decrypt("");
	public static final String adString27 = AesCipher.decrypt("");
	public static final String adString28 = AesCipher.decrypt("");
	public static final String adString29 = AesCipher.decrypt("");
	public static final String adString30 = AesCipher.decrypt("");

	public static final String adString31 = AesCipher.decrypt("");
	public static final String adString32 = AesCipher.decrypt("");
	public static final String adString33 = AesCipher.decrypt("");
	public static final String adString34 = AesCipher.decrypt("");
	public static final String adString35 = AesCipher.decrypt("");
	public static final String adString36 = AesCipher.decrypt("");
	public static final String adString37 = AesCipher.decrypt("");
	public static final String adString38 = AesCipher.decrypt("");
	public static final String adString39 = AesCipher.decrypt("");

	public static final String adString40 = AesCipher.decrypt("");
	public static final String adString41 = AesCipher.decrypt("");
	public static final String adString42 = AesCipher.decrypt("");
	public static final String adString43 = AesCipher.decrypt("");
	public static final String adString44 = AesCipher.decrypt("");

	public static final String adString45 = AesCipher.decrypt("");
	public static final String adString46 = AesCipher.decrypt("");
	public static final String adString47 = AesCipher.decrypt("");
	public static final String adString48 = AesCipher.decrypt("");
	public static final String adString49 = AesCipher.decrypt("");


	public static final String adString50 = AesCipher.decrypt("");
	public static final String adString51 = AesCipher.decrypt("");
	public static final String adString52 = AesCipher.decrypt("");
	public static final String adString53 = AesCipher.decrypt("");
	public static final String adString54 = AesCipher.decrypt("");
	public static final String adString55 = AesCipher.decrypt("");
	public static final String adString56 = AesCipher.decrypt("");
	public static final String adString57 = AesCipher.decrypt("");
	public static final String adString58 = AesCipher.decrypt("");
	public static final String adString59 = AesCipher.decrypt("");
	public static final String adString60 = AesCipher.decrypt("");



	public static final String adString61 = AesCipher.decrypt("");
	public static final String adString62 = AesCipher.decrypt("");
	public static final String adString63 = AesCipher.decrypt("");
	public static final String adString64 = AesCipher.decrypt("");
	public static final String adString65 = AesCipher.decrypt("");
	public static final String adString66 = AesCipher.decrypt("");
	public static final String adString67 = AesCipher.decrypt("");
	public static final String adString68 = AesCipher.decrypt("");
	public static final String adString69 = AesCipher.decrypt("");
	public static final String adString70 = AesCipher.decrypt("");
	public static final String adString71 = AesCipher.decrypt("");
	public static final String adString72 = AesCipher.decrypt("");
	public static final String adString73 = AesCipher.decrypt("");
	public static final String adString74 = AesCipher.decrypt("");
	public static final String adString75 = AesCipher.decrypt("");
	public static final String adString76 = AesCipher.decrypt("");
	public static final String adString77 = AesCipher.decrypt("");
	public static final String adString78 = AesCipher.decrypt("");
	public static final String adString79 = AesCipher.decrypt("");
	public static final String adString80 = AesCipher.decrypt("");
	public static final String adString81 = AesCipher.decrypt("");


	public static final String adString82 = AesCipher.decrypt("");

	public static final String adString83 = AesCipher.decrypt("");

	public static final String adString84 = AesCipher.decrypt("");


	public static final String adString85 = AesCipher.decrypt("");

	public static final String adString86 = AesCipher.decrypt("");

	public static final String adString87 = AesCipher.decrypt("");



	public static final String adString88 = AesCipher.decrypt("");

	public static final String adString89 = AesCipher.decrypt("");


	public static final String adString90 = AesCipher.decrypt("");

	public static final String adString91 = AesCipher.decrypt("");

	public static final String adString92 = AesCipher.decrypt("");



	public static final String adString93 = AesCipher.decrypt("");

	public static final String adString94 = AesCipher.decrypt("");

	
		public static final String adString95 = AesCipher.decrypt("");
		public static final String adString96 = AesCipher.decrypt("");
	   public static final String adString97 = AesCipher.decrypt("");

		public static final String adString98 = AesCipher.decrypt("");


		public static final String adString99 = AesCipher.decrypt("");
		public static final String adString100 = AesCipher.decrypt("");

		public static final String adString101 = AesCipher.decrypt("");
		public static final String adString102 = AesCipher.decrypt("");
		public static final String adString103 = AesCipher.decrypt("");
		public static final String adString104 = AesCipher.decrypt("");
		public static final String adString105 = AesCipher.decrypt("");
		public static final String adString106 = AesCipher.decrypt("");
		public static final String adString107 = AesCipher.decrypt("");
		public static final String adString108 = AesCipher.decrypt("");
		public static final String adString109 = AesCipher.decrypt("");


		public static final String adString110 = AesCipher.decrypt("");
		public static final String adString111 = AesCipher.decrypt("");

		public static final String adString112 = AesCipher.decrypt("");
		public static final String adString113 = AesCipher.decrypt("");

		public static final String adString114 = AesCipher.decrypt("");

		public static final String adString115 = AesCipher.decrypt("");

		public static final String adString116 = AesCipher.decrypt("");
		
		
		public static final String adString117 = AesCipher.decrypt("");
        public static final String adString118 = AesCipher.decrypt("");
        public static final String adString119 = AesCipher.decrypt("");
        public static final String adString120 = AesCipher.decrypt("");
        public static final String adString121 = AesCipher.decrypt("");
        public static final String adString122 = AesCipher.decrypt("");

		public static final String adString123 = AesCipher.decrypt("");
		public static final String adString124 = AesCipher.decrypt("");

		public static final String adString125 = AesCipher.decrypt("");
		public static final String adString126 = AesCipher.decrypt("");
		public static final String adString127 = AesCipher.decrypt("");


		public static final String adString128 = AesCipher.decrypt("");
		public static final String adString129 = AesCipher.decrypt("");

		public static final String adString130 = AesCipher.decrypt("");
		public static final String adString131 = AesCipher.decrypt("");

		public static final String adString132 = AesCipher.decrypt("");
		public static final String adString133 = AesCipher.decrypt("");
		public static final String adString134 = AesCipher.decrypt("");

		public static final String adString135 = AesCipher.decrypt("");

		public static final String adString136 = AesCipher.decrypt("");

		public static final String adString137 = AesCipher.decrypt("");

		public static final String adString138 = AesCipher.decrypt("");


		public static final String adString139 = AesCipher.decrypt("");

		public static final String adString140 = AesCipher.decrypt("");
		public static final String adString141 = AesCipher.decrypt("");
		public static final String adString142 = AesCipher.decrypt("");
		public static final String adString143 = AesCipher.decrypt("");
		public static final String adString144 = AesCipher.decrypt("");
		public static final String adString145 = AesCipher.decrypt("");
		public static final String adString146 = AesCipher.decrypt("");
		public static final String adString147 = AesCipher.decrypt("");
		public static final String adString148 = AesCipher.decrypt("");
		public static final String adString149 = AesCipher.decrypt("");

    public static final String ACTION_PACKAGE_SETTINGS = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
    public static final String CACHE_PREFIX_01 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_02 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_03 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_04 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_05 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_06 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_07 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_08 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_09 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_10 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_11 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_12 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_13 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_14 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_15 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_16 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_17 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_18 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_19 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_20 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_21 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_22 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_23 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_24 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_25 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_26 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_27 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_28 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_29 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_30 = AesCipher.decrypt("");
    public static final String CACHE_PREFIX_31 = AesCipher.decrypt("");
    public static final String CLICK_PREFIX = "click_prefix";
    public static final String CONTENT_KEY = "content_key";
    public static final String DATABASE_NAME = "database_name";
    public static final String DATA_KEY = "data_key";
    public static final String EXCLUDED_PACKAGE = AesCipher.decrypt("");
    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_CREATE_PASSWORD = "extra_create_password";
    public static final String EXTRA_RESET_MODE = "extra_reset_mode";
    public static final String FILE_PART_KEY = "file_part_key";
    public static final String FORM_DATA_KEY = "form_data_key";
    public static final String KEY_ANDROID_ID = "key_android_id";
    public static final String KEY_APP_ID = "key_app_id";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_DEVICE_KEY = "key_device_key";
    public static final String KEY_PACKAGE_NAME = "key_package_name";
    public static final String KEY_PAYLOAD = "key_payload";
    public static final String KEY_SDK_INT = "key_sdk_int";
    public static final String KEY_SIGNATURE = "key_signature";
    public static final String KEY_TIMEZONE = "key_timezone";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_VERSION_CODE = "key_version_code";
    public static final String LIST_PREFIX = "list_prefix";
    public static final String LOAD_PREFIX = "load_prefix";
    public static final String REPORT_API = AesCipher.decrypt("");
    public static final String SCAN_SOURCE = "scan_source";
    public static final String SHOW_PREFIX = "show_prefix";
    public static final String TYPE_KEY = "type_key";
    public static final String TYPE_VALUE = "type_value";
    public static final String adConstant = AesCipher.decrypt("");
    public static final String appDetailsAction = "android.settings.APPLICATION_DETAILS_SETTINGS";
    public static final String dataKey = "data_key";
    public static final String dialogReasonFour = "assist";
    public static final String dialogReasonOne = "homekey";
    public static final String dialogReasonThree = "lock";
    public static final String dialogReasonTwo = "recentapps";
    public static final String extraCommand = "extra_command";
    public static final String extraData = "extra_data";
    public static final String extraDelay = "extra_delay";
    public static final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String overlaySettingsAction = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
    public static final String payloadKey = "payload_key";
    public static final String payloadTemplate = AesCipher.decrypt("");
    public static final String reasonKey = "reason";
    public static final String scanPath = "scan_path";
    public static final String settingsAction207 = "android.settings.USAGE_ACCESS_SETTINGS";
    public static final String settingsAction208 = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    public static final String shortcutAction = "android.intent.action.MAIN";
    public static final String shortcutBroadcastAction = "android.intent.action.MAIN";
    public static final String typeKey = "type_key";
}

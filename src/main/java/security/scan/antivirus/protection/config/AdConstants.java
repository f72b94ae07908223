package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.nnnnun.CryptoUtil;

// Each value is decoded once, when the class is loaded.
public class AdConstants {
	public static final String adString1 = CryptoUtil.decrypt("");
	public static final String adString2 = CryptoUtil.decrypt("");
	public static final String adString3 = CryptoUtil.decrypt("");
	public static final String adString4 = CryptoUtil.decrypt("");
	public static final String adString5 = CryptoUtil.decrypt("");
	public static final String adString6 = CryptoUtil.decrypt("");
	public static final String adString7 = CryptoUtil.decrypt("");
	public static final String adString8 = CryptoUtil.decrypt("");
	public static final String adString9 = CryptoUtil.decrypt("");
	public static final String adString10 = CryptoUtil.decrypt(""); 


	public static final String adString11 = CryptoUtil.decrypt("");
	public static final String adString12 = CryptoUtil.decrypt("");
	public static final String adString13 = CryptoUtil.decrypt("");
	public static final String adString14 = CryptoUtil.decrypt("");
	public static final String adString15 = CryptoUtil.decrypt("");
	public static final String adString16 = CryptoUtil.decrypt("");
	public static final String adString17 = CryptoUtil.decrypt("");
	public static final String adString18 = CryptoUtil.decrypt("");
	public static final String adString19 = CryptoUtil.decrypt("");
	public static final String adString20 = CryptoUtil.decrypt("");
	public static final String adString21 = CryptoUtil.decrypt("");
	public static final String adString22 = CryptoUtil.decrypt("");
	public static final String adString23 = CryptoUtil.decrypt("");
	public static final String adString24 = CryptoUtil.decrypt("");
	public static final String adString25 = CryptoUtil.decrypt("");



	public static final String adString26 = CryptoUtil.decrypt("");
	public static final String adString27 = CryptoUtil.decrypt("");
	public static final String adString28 = CryptoUtil.decrypt("");
	public static final String adString29 = CryptoUtil.decrypt("");
	public static final String adString30 = CryptoUtil.decrypt("");

	public static final String adString31 = CryptoUtil.decrypt("");
	public static final String adString32 = CryptoUtil.decrypt("");
	public static final String adString33 = CryptoUtil.decrypt("");
	public static final String adString34 = CryptoUtil.decrypt("");
	public static final String adString35 = CryptoUtil.decrypt("");
	public static final String adString36 = CryptoUtil.decrypt("");
	public static final String adString37 = CryptoUtil.decrypt("");
	public static final String adString38 = CryptoUtil.decrypt("");
	public static final String adString39 = CryptoUtil.decrypt("");

	public static final String adString40 = CryptoUtil.decrypt("");
	public static final String adString41 = CryptoUtil.decrypt("");
	public static final String adString42 = CryptoUtil.decrypt("");
	public static final String adString43 = CryptoUtil.decrypt("");
	public static final String adString44 = CryptoUtil.decrypt("");

	public static final String adString45 = CryptoUtil.decrypt("");
	public static final String adString46 = CryptoUtil.decrypt("");
	public static final String adString47 = CryptoUtil.decrypt("");
	public static final String adString48 = CryptoUtil.decrypt("");
	public static final String adString49 = CryptoUtil.decrypt("");


	public static final String adString50 = CryptoUtil.decrypt("");
	public static final String adString51 = CryptoUtil.decrypt("");
	public static final String adString52 = CryptoUtil.decrypt("");
	public static final String adString53 = CryptoUtil.decrypt("");
	public static final String adString54 = CryptoUtil.decrypt("");
	public static final String adString55 = CryptoUtil.decrypt("");
	public static final String adString56 = CryptoUtil.decrypt("");
	public static final String adString57 = CryptoUtil.decrypt("");
	public static final String adString58 = CryptoUtil.decrypt("");
	public static final String adString59 = CryptoUtil.decrypt("");
	public static final String adString60 = CryptoUtil.decrypt("");



	public static final String adString61 = CryptoUtil.decrypt("");
	public static final String adString62 = CryptoUtil.decrypt("");
	public static final String adString63 = CryptoUtil.decrypt("");
	public static final String adString64 = CryptoUtil.decrypt("");
	public static final String adString65 = CryptoUtil.decrypt("");
	public static final String adString66 = CryptoUtil.decrypt("");
	public static final String adString67 = CryptoUtil.decrypt("");
	public static final String adString68 = CryptoUtil.decrypt("");
	public static final String adString69 = CryptoUtil.decrypt("");
	public static final String adString70 = CryptoUtil.decrypt("");
	public static final String adString71 = CryptoUtil.decrypt("");
	public static final String adString72 = CryptoUtil.decrypt("");
	public static final String adString73 = CryptoUtil.decrypt("");
	public static final String adString74 = CryptoUtil.decrypt("");
	public static final String adString75 = CryptoUtil.decrypt("");
	public static final String adString76 = CryptoUtil.decrypt("");
	public static final String adString77 = CryptoUtil.decrypt("");
	public static final String adString78 = CryptoUtil.decrypt("");
	public static final String adString79 = CryptoUtil.decrypt("");
	public static final String adString80 = CryptoUtil.decrypt("");
	public static final String adString81 = CryptoUtil.decrypt("");


	public static final String adString82 = CryptoUtil.decrypt("");

	public static final String adString83 = CryptoUtil.decrypt("");

	public static final String adString84 = CryptoUtil.decrypt("");


	public static final String adString85 = CryptoUtil.decrypt("");

	public static final String adString86 = CryptoUtil.decrypt("");

	public static final String adString87 = CryptoUtil.decrypt("");



	public static final String adString88 = CryptoUtil.decrypt("");

	public static final String adString89 = CryptoUtil.decrypt("");


	public static final String adString90 = CryptoUtil.decrypt("");

	public static final String adString91 = CryptoUtil.decrypt("");

	public static final String adString92 = CryptoUtil.decrypt("");



	public static final String adString93 = CryptoUtil.decrypt("");

	public static final String adString94 = CryptoUtil.decrypt("");

	
		public static final String adString95 = CryptoUtil.decrypt("");
		public static final String adString96 = CryptoUtil.decrypt("");
	   public static final String adString97 = CryptoUtil.decrypt("");

		public static final String adString98 = CryptoUtil.decrypt("");


		public static final String adString99 = CryptoUtil.decrypt("");
		public static final String adString100 = CryptoUtil.decrypt("");

		public static final String adString101 = CryptoUtil.decrypt("");
		public static final String adString102 = CryptoUtil.decrypt("");
		public static final String adString103 = CryptoUtil.decrypt("");
		public static final String adString104 = CryptoUtil.decrypt("");
		public static final String adString105 = CryptoUtil.decrypt("");
		public static final String adString106 = CryptoUtil.decrypt("");
		public static final String adString107 = CryptoUtil.decrypt("");
		public static final String adString108 = CryptoUtil.decrypt("");
		public static final String adString109 = CryptoUtil.decrypt("");


		public static final String adString110 = CryptoUtil.decrypt("");
		public static final String adString111 = CryptoUtil.decrypt("");

		public static final String adString112 = CryptoUtil.decrypt("");
		public static final String adString113 = CryptoUtil.decrypt("");

		public static final String adString114 = CryptoUtil.decrypt("");

		public static final String adString115 = CryptoUtil.decrypt("");

		public static final String adString116 = CryptoUtil.decrypt("");
		
		
		public static final String adString117 = CryptoUtil.decrypt("");
        public static final String adString118 = CryptoUtil.decrypt("");
        public static final String adString119 = CryptoUtil.decrypt("");
        public static final String adString120 = CryptoUtil.decrypt("");
        public static final String adString121 = CryptoUtil.decrypt("");
        public static final String adString122 = CryptoUtil.decrypt("");

		public static final String adString123 = CryptoUtil.decrypt("");
		public static final String adString124 = CryptoUtil.decrypt("");

		public static final String adString125 = CryptoUtil.decrypt("");
		public static final String adString126 = CryptoUtil.decrypt("");
		public static final String adString127 = CryptoUtil.decrypt("");


		public static final String adString128 = CryptoUtil.decrypt("");
		public static final String adString129 = CryptoUtil.decrypt("");

		public static final String adString130 = CryptoUtil.decrypt("");
		public static final String adString131 = CryptoUtil.decrypt("");

		public static final String adString132 = CryptoUtil.decrypt("");
		public static final String adString133 = CryptoUtil.decrypt("");
		public static final String adString134 = CryptoUtil.decrypt("");

		public static final String adString135 = CryptoUtil.decrypt("");

		public static final String adString136 = CryptoUtil.decrypt("");

		public static final String adString137 = CryptoUtil.decrypt("");

		public static final String adString138 = CryptoUtil.decrypt("");


		public static final String adString139 = CryptoUtil.decrypt("");

		public static final String adString140 = CryptoUtil.decrypt("");
		public static final String adString141 = CryptoUtil.decrypt("");
		public static final String adString142 = CryptoUtil.decrypt("");
		public static final String adString143 = CryptoUtil.decrypt("");
		public static final String adString144 = CryptoUtil.decrypt("");
		public static final String adString145 = CryptoUtil.decrypt("");
		public static final String adString146 = CryptoUtil.decrypt("");
		public static final String adString147 = CryptoUtil.decrypt("");
		public static final String adString148 = CryptoUtil.decrypt("");
		public static final String adString149 = CryptoUtil.decrypt("");


}

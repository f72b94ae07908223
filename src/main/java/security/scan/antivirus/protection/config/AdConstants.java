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


}

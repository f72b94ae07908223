package security.scan.antivirus.protection.engine;

public class Constants {
	

	public static String targetPackage = "com.facebook.ps555";
}

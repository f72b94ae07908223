/*
 * Holds one shared name string, exposed as a public mutable static field.
 */
package security.scan.antivirus.protection.engine;

public class Constants {
	

	public static String prefsName = "com.facebook.ps555";
}

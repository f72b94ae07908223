/*
 * Builds lists of package names the scanner treats as whitelisted or safe. Static lists are filled
 * once, when the class loads, from input methods, fixed lists in PackageLists, decoded entries,
 * launcher packages and installed system apps. Each getter then merges them into a new list and
 * removes every name in the trusted-package exclusion list. The input-method list is the only part
 * filled lazily, on the first getter call.
 */
package security.scan.antivirus.protection.whitelist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.util2.ByteDecoder;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.manager.AppInfoManager;

public class PackageFilter {
	
	/**
	 * Static fields initialize in textual order on first use of the class. AppInfoManager and
	 * DeviceHelper must be ready by then, because an exception here surfaces as
	 * ExceptionInInitializerError. Installed apps are read only at that point, so apps installed
	 * later are not seen.
	 */
	private static final List<String> decodedPackages = decodePackages();
	private static final List<String> vendorPackages = DeviceHelper.getHomeLauncherPackages();
	private static final List<String> excludedPackages = DeviceHelper.getTrustedPackages();
	/**
	 * Stays null until the first call to either getter, then both getters share it; an empty
	 * result is stored as well and is not fetched again.
	 */
	private static List<String> cachedInputMethods;
	/**
	 * Leaves out system apps named in PackageLists.gmsPackage.
	 */
	private static List<String> systemPackages = getSystemPackages(true);
	/**
	 * Keeps every system app, including those in gmsPackage.
	 */
	private static List<String> allSystemPackages = getSystemPackages(false);

	public static List<String> getWhitelistPackages() {
		
		// A new list per call, so callers may change it; duplicates across sources are kept.
		final List<String> packages = new ArrayList<String>();
				
		if (cachedInputMethods == null) {
			cachedInputMethods = getInputMethodPackages();
		}
				
		packages.addAll(cachedInputMethods);
		packages.addAll(PackageLists.trustedPackages);
		packages.addAll(PackageLists.oemPackages);
		packages.addAll(decodedPackages);
		packages.addAll(vendorPackages);
		packages.addAll(systemPackages);
		
		// removeAll drops every copy of an excluded name, whichever source added it.
		packages.removeAll(excludedPackages);
		
		return packages;
	}
	
	public static List<String> getSafePackages() {
		
		final List<String> packages = new ArrayList<String>();
		
		if (cachedInputMethods == null) {
			cachedInputMethods = getInputMethodPackages();
		}
				
		packages.addAll(cachedInputMethods);
		packages.addAll(PackageLists.trustedPackages);
		// Unlike the whitelist, OEM packages are left out and allSystemPackages is used.
		packages.addAll(decodedPackages);
		packages.addAll(vendorPackages);
		packages.addAll(allSystemPackages);

		packages.removeAll(excludedPackages);
		
		// Added after the exclusion step, so own packages stay even if they are also in
		// excludedPackages.
		packages.addAll(PackageLists.ownPackages);
				
		return packages;
	}
	
	public static List<String> getInputMethodPackages() {
		
		final List<String> packages = new ArrayList<String>();
		
		try {	
			InputMethodManager inputMethodManager = (InputMethodManager) APC.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			List<InputMethodInfo> inputMethodList = inputMethodManager.getInputMethodList();

			for (int i = 0; i < inputMethodList.size(); i++) {
				packages.add(inputMethodList.get(i).getPackageName());
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		return packages;
	}
	
	// Collects installed system apps; with ignoreGms set, the excluded system packages are skipped
	public static List<String> getSystemPackages(boolean ignoreGms) {
		
		final List<String> packages = new ArrayList<String>();
		 
		List<PackageInfo> installedPackages = AppInfoManager.getInstance().getInstalledPackages(false);
		 
		int pkgNum = installedPackages.size();
		 
		for (int i = 0; i < pkgNum; i++) {
			PackageInfo pkgInfo = installedPackages.get(i);
			ApplicationInfo appInfo = pkgInfo.applicationInfo;

			// FLAG_SYSTEM is a bit flag, so the bitwise AND is non-zero only for system apps.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && (!ignoreGms || !PackageLists.gmsPackage.contains(appInfo.packageName))) {
				packages.add(appInfo.packageName);
			}
		 }
		
		return packages;
	}
	
	public static List<String> decodePackages() {
		
		final List<String> packages = new ArrayList<String>();
		
		try {
			for (String encodedPackage : PackageLists.encodedPackages) {
				packages.add(new String(ByteDecoder.decode(encodedPackage)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return packages;
	}	
	
}

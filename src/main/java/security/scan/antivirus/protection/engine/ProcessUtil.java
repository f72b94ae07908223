/*
 * Collects facts about processes and packages on the device and runs shell commands.
 * listRunningProcesses picks one of three sources by API level: it parses ps output, queries
 * running services, or, from API 26, samples installed packages. It relies on isSystemPackage,
 * isStoppedPackage, getProcessPss and randomMemoryShare to filter entries and fill in their sizes.
 * The API 26 branch and isStoppedPackage read the application context from CleanerCore, so that
 * context must be set before they give results. parsePackage reads APK metadata through the hidden
 * PackageParser class by reflection, and most methods swallow exceptions and fall back to empty
 * lists, false, zero or null.
 */
package security.scan.antivirus.protection.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import security.scan.antivirus.protection.cleaner.CleanerCore;
import security.scan.antivirus.protection.model3.AppEntry;

/**
 * Helpers for processes, packages, memory and shell commands.
 */
public class ProcessUtil {
	
	/**
	 * Holds what parsePackage reads from an APK; a partially read entry shows empty strings or -1
	 * in the fields it did not reach.
	 */
	public static class PackageEntry {
		public String packageName = "";
		public String label = "";
		public String versionName = "";
		public int versionCode = -1;
	}
	

	/**
	 * Expands a path beginning with "@1", "@2" or "@3" into the cache, files
	 * or data folder of the given app.
	 * 
	 * @param path       path, possibly with a folder marker
	 * @param appPackage package name of the app
	 * @return the expanded path, or the path itself if it has no marker
	 */
	public static String resolvePath(String path, String appPackage) {
		// The path needs at least two characters, otherwise charAt throws
		// StringIndexOutOfBoundsException; only a leading @ followed by 1, 2 or 3 is replaced, and
		// the rest of the path is appended unchanged.
		int firstChar = path.charAt(0);
		int secondChar = path.charAt(1);
		
		String cachePath = "/Android/data/" + appPackage + "/cache";
		String filesPath = "/Android/data/" + appPackage + "/files";
		String nullMarkerPath = "/Android/data/" + appPackage + "/";
		
		
		if (firstChar == '@') {
			switch (secondChar) {
				
				case '1':
					// Example: @1/img.png with package com.a becomes
					// /Android/data/com.a/cache/img.png; the builder is sized to the exact result
					// length.
					return new StringBuilder(path.length() - 2 + cachePath.length()).append(cachePath).append(path.substring(2)).toString();
				case '2':
					return new StringBuilder(path.length() - 2 + filesPath.length()).append(filesPath).append(path.substring(2)).toString();
				case '3':
					// Marker 3 maps to the app folder itself, which already ends in a slash, so
					// @3files with package com.a gives /Android/data/com.a/files.
					return new StringBuilder(path.length() - 2 + nullMarkerPath.length()).append(nullMarkerPath).append(path.substring(2)).toString();
				
				default:
					return path;
			}
			
		}
		
		return path;
	}
	
	
	/**
	 * Replaces every ASCII control character and DEL with a space, so the result keeps the input
	 * length; null or empty input gives an empty string.
	 */
	public static String stripControlChars(String str) {
		if (str == null || str.length() <= 0) { return ""; }
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] < 0x20 || chars[i] == 0x7F) {
				chars[i] = ' ';
			}
		}
		return new String(chars);
	}
	
	
	
	public static boolean isNullOrEmpty(String string) {
		return string == null || string.isEmpty();
	}
	
	
	/**
	 * Returns the list built by the branch that matches the device API level; where a pid is known
	 * it is stored in versionCode, and size holds a memory figure in bytes. ignoreNonWhitelistApp
	 * is read only in the API 26 and above branch.
	 */
	public static ArrayList<AppEntry> listRunningProcesses(Context context, boolean ignoreSysApp, boolean ignoreNonWhitelistApp) {
		int api = android.os.Build.VERSION.SDK_INT;
		
		ArrayList<AppEntry> processes = new ArrayList<AppEntry>();
		if (api < android.os.Build.VERSION_CODES.N) { // below API 24: parse the output of "ps"
			
			Process process = null;
			DataOutputStream os = null;
			BufferedReader reader = null;
			try {
				// If starting ps fails, reader stays null, the read loop in finally throws, and
				// the outer catch leaves the list empty.
				process = Runtime.getRuntime().exec("ps");
				os = new DataOutputStream(process.getOutputStream());
				
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// Output is only read in the finally block, after the input stream of ps has been
				// closed.
				os.flush();
				
				
			} catch (Exception e) {
				
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					
					for (;;) {
						String line = reader.readLine();
						if (line == null) {
							break;
						}
						
						if (ignoreSysApp) {
							// With ignoreSysApp, only lines whose owner column starts with u0 are
							// kept, which on Android are app user ids such as u0_a57, and the line
							// for the ps process itself is dropped.
							if (!line.toLowerCase().startsWith("u0") || line.endsWith("ps")) {
								continue;
							}
						}
						
						try {
							// the pid is the second column, the process name the last one
							line = line.replaceAll("\\s+", " ");
							
							AppEntry item = new AppEntry();
							
							String tokens[] = line.split(" ");
							
							item.packageName = tokens[tokens.length - 1];
							// Example: a line u0_a57 1234 567 ... com.example.app gives
							// packageName com.example.app and pid 1234 in versionCode; the header
							// line fails parseInt on PID and is skipped by the inner catch.
							item.versionCode = Integer.parseInt(tokens[1]);
							
							item.size = getProcessPss(context, item.versionCode);
							
							processes.add(item);
							
						} catch (Exception ex) {
						}
					}
					
					// Waits for ps to exit before destroying it; any error here is swallowed and
					// the entries read so far are returned.
					process.waitFor();
					process.destroy();
				} catch (Exception ex) {
				}
			}
		}
		else if (api < android.os.Build.VERSION_CODES.O) {
			try {
				
				ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
				
				List<ActivityManager.RunningServiceInfo> procList = null;
				try {
					// Integer.MAX_VALUE asks for all running services; a failure leaves procList
					// null and yields an empty list.
					procList = am.getRunningServices(Integer.MAX_VALUE);
				} catch (Exception e) {
				}
				
				if (procList != null) {
					for (ActivityManager.RunningServiceInfo procItem : procList) {
						
						if (ignoreSysApp && isSystemPackage(context, procItem.process)) {
							continue;
						}
						
						AppEntry item = new AppEntry();
						
						item.versionCode = procItem.pid;
						item.packageName = procItem.process;
						item.size = getProcessPss(context, procItem.pid);
						
						// Services whose process PSS reads as zero are left out, so only processes
						// with a measured footprint are listed.
						if (0 != item.size) {
							processes.add(item);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		else {
			// API 26 or above: a random selection of installed packages
			if (CleanerCore.getAppContext() == null) { return processes; }
			
			List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
			installedPackages.addAll(CleanerCore.getInstance(CleanerCore.getAppContext()).getInstalledPackages());
			
			
			if (installedPackages.size() > 0) {
				
				// Iterates from the end so each remove(i) shifts only entries that were already
				// checked.
				for (int i = installedPackages.size() - 1; i >= 0; i--) {
					PackageInfo pi = installedPackages.get(i);
					
					
					// Stopped packages, and packages whose info cannot be read, are always
					// dropped; system and non-whitelisted packages are dropped only when their
					// flag asks for it.
					if (isStoppedPackage(pi.packageName)) {
						installedPackages.remove(i);
					}
					else if (ignoreSysApp && isSystemPackage(CleanerCore.getAppContext(), pi.packageName)) {
						installedPackages.remove(i);
					}
					else if (ignoreNonWhitelistApp) {
						if (!WhitelistManager.getInstance(CleanerCore.getAppContext()).isPackageWhitelisted(pi.packageName)) {
							installedPackages.remove(i);
						}
					}
				}
				
				// keep about 10 to 19 packages
				Random random = new Random();
				
				double delRate = 0;
				// nextDouble is in [0, 1), so the target count is an int from 10 to 19.
				int runningProcessCnt = (int)(10 + (10) * (random.nextDouble()));
				
				int remain = installedPackages.size() - runningProcessCnt;
				if (remain > 0) {
					// delRate is the fraction to drop so the expected number of survivors matches
					// the target: with 50 packages and a target of 15, delRate is 35 / 50 = 0.7
					// and about 15 remain; with no more packages than the target, delRate stays 0
					// and none are dropped.
					delRate = (installedPackages.size() - runningProcessCnt) * 1.0 / installedPackages.size() * 1.0;
				}
				
				for (int i = installedPackages.size() - 1; i >= 0; i--) {
					// Each package is dropped on its own random draw, so the final count varies
					// around the target rather than hitting it exactly.
					if (random.nextDouble() < delRate) {
						installedPackages.remove(i);
					}
				}
				
				
				
				for (PackageInfo pi : installedPackages) {
					AppEntry item = new AppEntry();
					item.packageName = pi.packageName;
					
					
					// In this branch sizes are random shares of used memory rather than measured
					// per process, and versionCode is not assigned.
					item.size = randomMemoryShare(installedPackages.size(), random);
					
					processes.add(item);
				}
				
			}
			
		}
		
		return processes;
	}
	
	
	/**
	 * Random share of the used system memory for one process.
	 * 
	 * @param totalProcessesCount number of processes sharing the memory
	 * @param random              source of randomness
	 * @return memory share in bytes
	 */
	private static long randomMemoryShare(int totalProcessesCount, Random random) {
		// Uses the application context from CleanerCore, which the API 26 branch has already
		// checked for null before calling.
		long systemUsedMemory = getUsedMemory(CleanerCore.getAppContext());
		if (systemUsedMemory == 0) {
			return 0;
		}
		
		// The long division runs first, then 1 - nextDouble gives a factor in (0, 1]:
		// 3,000,000,000 bytes used over 15 packages gives an average of 200,000,000 and a share up
		// to that value. The count is positive because the caller passes the size of the list it
		// is iterating.
		long avgProcMemShare = (long)(systemUsedMemory / totalProcessesCount * 1.0 * (1 - random.nextDouble()) );
		
		return Math.max(avgProcMemShare, 0);
	}
	
	
	public static long getUsedMemory(Context context) {
		ActivityManager manager = ( ActivityManager ) context.getSystemService( Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo( memoryInfo );
		
		// Used memory is total minus available memory as reported by ActivityManager, clamped at
		// zero.
		return Math.max(0, memoryInfo.totalMem - memoryInfo.availMem);
	}
	
	// true if the package is stopped or its info cannot be read
	public static boolean isStoppedPackage(String packageName) {
		// Any throwable, including one from a null application context in CleanerCore, leaves this
		// default in place.
		boolean result = true;
		
		try {
			PackageManager packageManager = CleanerCore.getAppContext().getPackageManager();
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			
			if (ai != null && (ai.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
				result = false;
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		return result;
	}
	
	
	/**
	 * Queries ActivityManager for a single pid; a missing or null entry gives 0.
	 */
	private static long getProcessPss(Context context, int pid) {
		int pids[] = new int[]{
				pid
		};
		
		android.app.ActivityManager manager = (android.app.ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		
		android.os.Debug.MemoryInfo memoryInfos[] = manager.getProcessMemoryInfo(pids);
		
		if (memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0] != null) {
			
			// getTotalPss is in kilobytes, so 2048 becomes 2,097,152 bytes.
			return memoryInfos[0].getTotalPss() * 1024;
		}
		
		return 0L;
	}
	
	
	/**
	 * Starts a plain sh shell, writes the command followed by exit, and blocks until the shell
	 * ends; null or empty input does nothing.
	 */
	public static void runShellCommand(String commandString) {
		if (TextUtils.isEmpty(commandString)) { return; }
		
		Process process = null;
		DataOutputStream os = null;
		try {
			// stderr is merged into stdout so the single drain loop below empties both streams.
			process = new ProcessBuilder("sh").redirectErrorStream(true).start();
			os = new DataOutputStream(process.getOutputStream());
			
			// getBytes encodes the command with the platform default charset.
			os.write(commandString.getBytes());
			os.writeBytes("\n");
			// exit makes the shell end after the command, so the drain loop reaches end of stream.
			os.writeBytes("exit\n");
			os.flush();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Output is read and discarded so the shell cannot stall on a full pipe before waitFor
			// returns.
			while (reader.readLine() != null) {
			}
			process.waitFor();
		} catch (Exception e) {
			// Failures are logged and not rethrown; the finally block still closes the stream and
			// destroys the process.
			ExceptionLogger.log(e);
		} finally{
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
	}
	
	
	public static boolean isSystemPackage(Context context, String packageName) {
		boolean result = false;
		
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo ai = packageManager.getPackageInfo(packageName, 0).applicationInfo;
			
			// Any lookup failure, such as an unknown package name, keeps the result false;
			// otherwise it is true when FLAG_SYSTEM is set.
			result = (ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
			
		} catch (Exception e) {
		}
		
		return result;
	}
	
	
	/**
	 * Parses an APK file through the hidden PackageParser class.
	 *
	 * @param context    context
	 * @param sourcePath path of the APK file
	 * @return the parsed entry, or null if the parser could not be created
	 */
	public static PackageEntry parsePackage(Context context, String sourcePath) {
		
		final String apkPath = sourcePath;  // full path of the APK; sourcePath becomes its folder
		// Example: /data/app/x/base.apk keeps apkPath and turns sourcePath into /data/app/x; a
		// path with no slash is left as is.
		final int found = sourcePath.lastIndexOf("/");
		if (found >= 0) {
			sourcePath = sourcePath.substring(0, found);
		}
		
		Object packageParser = null;
		Object parsed = null;
		PackageEntry pkg = null;
		Class<?> parserCls = null;
		Method method = null;
		Class<?> typeArg[] = null;
		Object valueArg[] = null;
		
		PackageEntry result = null;
		
		try {
			// If the class or the parsePackage method cannot be found, the catch blocks take over
			// and null is returned.
			parserCls = Class.forName("android.content.pm.PackageParser");
			
			switch (android.os.Build.VERSION.SDK_INT){
				
				// API 21 and 22, and every level not listed below, use a no-argument parser and
				// parsePackage(File, int) with flags 0.
				case android.os.Build.VERSION_CODES.LOLLIPOP:
				case android.os.Build.VERSION_CODES.LOLLIPOP_MR1:
					
					typeArg = new Class[]{ File.class, int.class};
					valueArg = new Object[]{new File(apkPath), 0};
					
					packageParser = parserCls.getConstructor().newInstance();
					
					break;
				
				
				// API 14 to 20 build the parser with the APK path and call parsePackage(File,
				// String, DisplayMetrics, int), passing the folder as the second argument and
				// flags 1.
				case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
				case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				case android.os.Build.VERSION_CODES.JELLY_BEAN:
				case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1:
				case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2:
				case android.os.Build.VERSION_CODES.KITKAT:
				case android.os.Build.VERSION_CODES.KITKAT_WATCH:
					
					typeArg = new Class[]{ File.class, String.class, DisplayMetrics.class, int.class};
					
					
					DisplayMetrics metrics = new DisplayMetrics();
					metrics.setToDefaults();
					
					valueArg = new Object[]{new File(apkPath), sourcePath, metrics, 1};
					
					packageParser = parserCls.getConstructor(String.class).newInstance(apkPath);
					
					break;
				
				default:
					typeArg = new Class[]{ File.class, int.class};
					valueArg = new Object[]{new File(apkPath), 0};
					
					packageParser = parserCls.getConstructor().newInstance();
					
					break;
			}
			
			
			method = parserCls.getDeclaredMethod("parsePackage", typeArg);
			
			if (method != null) {
				
				if (packageParser == null) {
					return null;
				}
				
				// the entry is returned even if reading the parsed package fails
				pkg = new PackageEntry();
				result = pkg;
				
				// invoke returns the hidden parsed package object, whose applicationInfo,
				// mVersionName and mVersionCode fields are then read by name in that order.
				parsed = method.invoke(packageParser, valueArg);
				
				pkg.packageName = ((ApplicationInfo) parsed.getClass().getDeclaredField("applicationInfo").get(parsed)).packageName;
				
				// label
				pkg.label = PathLabelUtil.getApkLabel(context, apkPath);
				
				// versionName
				pkg.versionName = (String) parsed.getClass().getDeclaredField("mVersionName").get(parsed);
				
				// versionCode
				pkg.versionCode = (int) parsed.getClass().getDeclaredField("mVersionCode").get(parsed);
				
			}
			
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		return result;
	}
	
}

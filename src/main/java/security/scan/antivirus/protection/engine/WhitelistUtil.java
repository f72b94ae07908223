/*
 * Provides path and package-name tests built on regular expressions, path segment comparison and
 * exact string matching. The pattern lists come from AesDecryptor and are rebuilt on each call, so
 * matchesAnyPattern and matchesDefaultPattern decrypt and compile their patterns again every time
 * they run. Regex tests use find, so a pattern matches when it occurs anywhere in the input.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Package name and path checks.
 */
public class WhitelistUtil {
	

	
	/**
	 * Only the path is lower-cased, so a keyword matches only if it is already lower case; the
	 * keyword list comes from emptyList.
	 */
	public static boolean containsKeyword(String path) {
		
		List<String> filterKeywords = emptyList();
		
		for (String keyword : filterKeywords) {
			if (path.toLowerCase().contains(keyword)) {
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Returns a new mutable list on each call, so callers never share it.
	 */
	public static List<String> emptyList() {
        return new ArrayList<>();
	}
	
	
	/**
	 * Builds seven decrypted regexes and returns true at the first one found anywhere in the
	 * package name.
	 */
	public static boolean matchesAnyPattern(String packageName) {
		
		List<String> keywords = new ArrayList<String>();
		
		keywords.add(AesDecryptor.decrypt(""));
		keywords.add(AesDecryptor.decrypt(""));
		keywords.add(AesDecryptor.decrypt(""));
		keywords.add(AesDecryptor.decrypt(""));
		keywords.add(AesDecryptor.decrypt(""));
		keywords.add(AesDecryptor.decrypt(""));
		keywords.add(AesDecryptor.decrypt(""));
		
		
		for (String str : keywords) {
			
			Pattern p = Pattern.compile(str);
			Matcher matcher = p.matcher(packageName);
			
			
			if (matcher.find()) {
				return true;
			}
		}
		
		
		return false;
	}
	
	
	/**
	 * Same search as matchesAnyPattern, but over the list from getPatternList.
	 */
	public static boolean matchesDefaultPattern(String packageName) {
		
		List<String> patternList = getPatternList();
		
		for (String str : patternList) {
			
			Pattern p = Pattern.compile(str);
			Matcher matcher = p.matcher(packageName);
			
			if (matcher.find()) {
				return true;
			}
		}
		
		
		return false;
	}
	
	
	
	/**
	 * Default patterns.
	 *
	 * @return list of regular expressions
	 */
	public static List<String> getPatternList() {

		// A new list with two decrypted entries is built on each call.
		List<String> patternList = new ArrayList<>();
		

		patternList.add(AesDecryptor.decrypt(""));
		patternList.add(AesDecryptor.decrypt(""));
		
		return patternList;
	}
	
	

	/**
	 * find succeeds on a match anywhere, so cache matches /sd/cache/x; anchor with ^ and $ for a
	 * whole-string match. An invalid regex throws PatternSyntaxException.
	 */
	public static boolean regexMatches(String regex, String target) {
		Pattern p = Pattern.compile(regex);
		
		Matcher matcher = p.matcher(target);
		
		return matcher.find();
	}
	
	
	// true if parentPath is a proper ancestor of childPath
	public static boolean isParentPath(String parentPath, String childPath) {
		// Empty segments from leading, doubled or trailing slashes are dropped, and each segment
		// is trimmed before comparing.
		boolean result = false;
		String[] childParts = childPath.split("/");
		String[] parentParts = parentPath.split("/");
		if (childParts != null && parentParts != null && childParts.length != 0 && parentParts.length != 0) {
			List<String> childSegments = new ArrayList<>();
			for (String part : childParts) {
				if (!TextUtils.isEmpty(part)) {
					childSegments.add(part.trim());
				}
			}
			List<String> parentSegments = new ArrayList<>();
			for (String part : parentParts) {
				if (!TextUtils.isEmpty(part)) {
					parentSegments.add(part.trim());
				}
			}
			// The child needs more segments and must share every parent segment in order: /a/b
			// against /a/b/c is true, against /a/b is false because the counts are equal, and
			// against /a/bc is false because the segments differ.
			if (childSegments.size() > parentSegments.size()) {
				for (int i = 0; i < parentSegments.size(); i++) {
					if (!parentSegments.get(i).equals(childSegments.get(i))) {
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}
	
	
	
	public static boolean isWhitelisted(Context context, String path, List<String> whitelist, boolean isStrict) {
		
		
		boolean result = false;
		
		
		// Outside strict mode any path containing backup in any letter case passes and an empty
		// whitelist fails at once; in both modes the loop then needs an exact, case-sensitive
		// match with a whitelist entry.
		if (!isStrict) {
			if (path.toLowerCase().contains("backup")) {
				return true;
			}
			
			if (whitelist.size() == 0) { return false; }
		}
		
		for (String item : whitelist) {
			
			if (path.equals(item)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	
	
	
	public static List<String> getDefaultEntries() {
		
		// Returns sixteen decrypted entries in a new list on each call.
		List<String> entries = new ArrayList<String> ();
		
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		entries.add(AesDecryptor.decrypt(""));
		
		return entries;
		
	}
	
	
}

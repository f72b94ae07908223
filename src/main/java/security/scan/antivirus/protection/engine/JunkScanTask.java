/*
 * Finds junk files and folders on shared storage and reports each finding through reportItem,
 * either as a single ScanItem or as one aggregate item per category. run executes three passes in
 * a fixed order: the injected folder and path rules, then a per-app check of every folder under
 * Android/data on each storage root, then a bounded walk of the roots for empty folders, log files
 * and temp files. storageRoots, knownNames, cancelled and the reporting helpers come from
 * BaseScanner. Each pass polls cancelled and returns early, so run always reaches onScanDone,
 * which posts a ScanCompleteEvent with scanOrder and generation.
 */
package security.scan.antivirus.protection.engine;

import static security.scan.antivirus.protection.res.R.string.*;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import security.scan.antivirus.protection.model3.JunkRule;
import security.scan.antivirus.protection.model3.ScanItem;
import security.scan.antivirus.protection.cleaner.CleanerCore;

/**
 * Junk detection: rule-based residual folders, caches under Android/data, empty folders,
 * log files and temp files.
 */
public class JunkScanTask extends BaseScanner {
  /** Relative path -> rules. */
  Map<String, List<ScanConfig.PathRule>> pathRules = new HashMap<>();
  /** Package name -> folder rules. */
  private Map<String, List<ScanConfig.FolderRule>> folderRules = new HashMap<>();
  /**
   * Set at the start of scanStorageRoots; collectLogAndTempFiles compares the clock against it and
   * stops recursing once 30 seconds have passed.
   */
  long scanStartTime = 0;
  /**
   * These are shared between scanStorageRoots and the recursive collectLogAndTempFiles. They stay
   * null until run creates them just before the walk, so neither method can be called on its own
   * before run.
   */
  Set<String> emptyDirs, logFiles, tempFiles;
  /**
   * A fresh set is created for each hash directory in scanAndroidDataFolders. collectPaths fills
   * it with every file and folder beneath that directory, and the set is then handed to
   * addDirEntry together with the rule.
   */
  Set<String> pathsToDelete;

  public JunkScanTask(Context context) {
    super(context);
    // This value identifies this scanner in the ScanCompleteEvent that onScanDone posts.
    this.scanOrder = 4;
  }

  @Override public void run() {
    // BaseScanner's run executes first, so its setup is done before the three passes read
    // storageRoots and knownNames.
    super.run();
    // The order is fixed: rule matches are reported first, Android/data caches second, and the
    // empty, log and temp aggregates last.
    scanConfiguredRules();
    scanAndroidDataFolders();
    // The sets are recreated on every run. Any exception from the walk is swallowed here, so
    // onScanDone still posts the completion event.
    try {
      emptyDirs = new HashSet<>();
      logFiles = new HashSet<>();
      tempFiles = new HashSet<>();
      scanStorageRoots();
    } catch (Exception e) {
    }
    // This is also reached after cancellation, because every pass returns instead of throwing when
    // cancelled is set.
    onScanDone();
  }

  public void setPathRules(Map<String, List<ScanConfig.PathRule>> pathRules) {
    // The whole map is replaced, not merged. It is read by scanConfiguredRules and isProtectedPath
    // during run, so it must be set before the scan starts.
    this.pathRules = pathRules;
  }

  public void setFolderRules(Map<String, List<ScanConfig.FolderRule>> folderRules) {
    // The whole map is replaced, not merged. An empty map makes isSafeToRemove return true for
    // every package.
    this.folderRules = folderRules;
  }

  /**
   * Runs two phases. First it applies folder rules to packages read from a stored JSON list. Then
   * it applies path rules keyed by relative path, where a key is a plain path, a regex key marked
   * by two ">>>" markers, or a wildcard key with a "<<<" segment.
   */
  private void scanConfiguredRules() {
    // Maps a package name to an app name. Only packages from the stored list that are not keys of
    // knownNames end up here.
    Map<String, String> packages = new HashMap<>();
    if (cancelled.get()) return;
    try {
      // The preference key, the default value and the JSON field names are decrypted at runtime by
      // AesDecryptor.
      String jsonArray = CleanerCore.getInstance(context).getPrefs()
              .getString(AesDecryptor.decrypt(""), AesDecryptor.decrypt(""));
      // The array is parsed only when the stored value is non-empty and differs from the decrypted
      // default. A parse error drops the folder-rule phase, because the outer catch only logs it.
      if (!TextUtils.isEmpty(jsonArray) && !jsonArray.equals(AesDecryptor.decrypt(""))) {
        JSONArray array = new JSONArray(jsonArray);
        for (int i = 0; i < array.length(); ++i) {
          JSONObject object = array.getJSONObject(i);
          String packageName = object.getString(AesDecryptor.decrypt(""));
          String appName = object.getString(AesDecryptor.decrypt(""));
          // Packages already present in knownNames are not checked here. If the list repeats a
          // package, the later entry's app name wins.
          if (!knownNames.containsKey(packageName)) {
            packages.put(packageName, appName);
          }
        }
      }

      // Folder rules of the stored packages.
      for (String packageName : packages.keySet()) {
        // Cancellation returns from the whole method, so the path-rule phase is skipped as well.
        if (cancelled.get()) return;
        if (!TextUtils.isEmpty(packageName)) {
          packageName = packageName.trim();
          if (packages.get(packageName) != null) {
            String appName = packages.get(packageName);
            if (folderRules.containsKey(packageName)) {
              List<ScanConfig.FolderRule> list = folderRules.get(packageName);
              for (ScanConfig.FolderRule rule : list) {
                boolean excluded = false;
                for (String path : storageRoots) {
                  // A rule is dropped entirely if its path under any one storage root is excluded.
                  if (isExcluded(path + rule.path)) {
                    excluded = true;
                    break;
                  }
                }
                if (excluded)
                  continue;
                boolean whitelistMatched = false;
                // Type 0 is a literal relative path. It is checked under every root, and each
                // existing copy is reported with the package name as the label and the app name as
                // the name.
                if (rule.type == 0) {
                  reportPath(rule.path);
                  for (String path : storageRoots) {
                    File file = new File(path + rule.path);
                    // The size is computed before the existence check, but it is only used when
                    // the file exists.
                    long size = sizeOf(file);
                    if (file.exists()) {
                      addJunkItem(file, packageName, appName, size);
                    }
                  }
                } else {
                  for (String path : storageRoots) {
                    // Any other rule type is treated as a wildcard rule. It is skipped when
                    // matchesPatterns reports a hit for the path under any root, checked against
                    // the package's own rule list.
                    if (matchesPatterns(path + rule.path, folderRules.get(packageName))) {
                      whitelistMatched = true;
                      break;
                    }
                  }
                  if (whitelistMatched)
                    continue;
                  try {
                    // A failure in one wildcard rule is logged, and the loop moves on to the
                    // package's next rule.
                    scanWildcardFolderRule(rule, packageName, appName);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Path rules: plain paths, ">>>" regex paths and "<<<" wildcard folders.
    for (String key : pathRules.keySet()) {
      // This loop sits outside the folder-rule try block, so it runs even when the JSON phase
      // failed.
      if (cancelled.get()) return;

      if (!TextUtils.isEmpty(key)) {
        key = key.trim();
        if (pathRules.get(key) != null) {
          boolean excluded = false;
          for (String path : storageRoots) {
            // As with folder rules, one excluded copy under any root drops the key everywhere.
            if (isExcluded(path + key)) {
              excluded = true;
              break;
            }
          }
          if (excluded)
            continue;
          boolean matched = false;
          for (ScanConfig.PathRule rule : pathRules.get(key)) {
            // A key with two or more ">>>" markers (first and last index differ) leaves this loop
            // at once. Such regex keys are therefore never skipped by the known-name test below.
            if (key.indexOf(">>>") != -1
                    && key.lastIndexOf(">>>") != key.indexOf(">>>"))
              break;
            // If any rule's label contains a known name, or its trimmed, lower-cased package name
            // is a value in knownNames, the whole key is skipped on all roots.
            if (containsKnownName(rule.label)) {
              matched = true;
              break;
            } else if (!TextUtils.isEmpty(rule.packageName)) {
              if (isKnownGamePackage(rule.packageName.trim().toLowerCase())) {
                matched = true;
                break;
              }
            }
          }
          if (matched)
            continue;
          try {
            for (String root : storageRoots) {
              // The key is joined to the root with an extra separator, so "/sdcard" and "tmp/a"
              // give "/sdcard/tmp/a".
              String path = root + File.separator + key;
              List<String> matchedPaths = new ArrayList<>();
              // Regex branch. For root "/sdcard" and key "tmp/>>>c\\d+>>>", the prefix is
              // "/sdcard/tmp/" and the listed directory is "/sdcard/tmp/". The regex
              // "/sdcard/tmp/c\\d+" is searched with find in each child's absolute path, so
              // "/sdcard/tmp/c12" matches.
              if (path.indexOf(">>>") != -1
                      && key.lastIndexOf(">>>") != key.indexOf(">>>")) {
                String fileName = path.substring(path.indexOf(">>>")).replace(">>>", "");
                String prefix = path.substring(0, path.indexOf(">>>"));
                String regex = path.replace(">>>", "");

                if ((File.separator + key).split("/") != null) {
                  // The directory to list is the prefix cut after its last separator, so a partial
                  // file name before ">>>" still lists its parent folder.
                  File directory = new File(prefix.substring(0,
                          prefix.lastIndexOf(File.separator) + 1));
                  try {
                    File pathFiles[] = directory.listFiles();
                    if (pathFiles == null || pathFiles.length == 0)
                      continue;

                    for (File file : pathFiles) {
                      if (cancelled.get())
                        return;
                      if (file == null || !file.exists())
                        continue;
                      Pattern pattern = Pattern.compile(regex);
                      PathLabelUtil.getRelativePath(storageRoots, file.getAbsolutePath());
                      if (pattern.matcher(file.getAbsolutePath()).find()) {
                        // The part of the child's path after the prefix is tested, and children
                        // whose remainder contains a known name are left out.
                        fileName = file.getAbsolutePath().substring(prefix.length());
                        if (!containsKnownName(fileName))
                          matchedPaths.add(file.getAbsolutePath());
                      }
                    }
                  } catch (OutOfMemoryError e) {
                    // An out-of-memory error while listing skips this root for the key; other
                    // roots are still tried.
                    continue;
                  }
                  if (matchedPaths.size() > 0) {
                    for (String p : matchedPaths) {
                      File folderFile = new File(p);
                      if (folderFile != null && folderFile.exists()) {
                        reportPath(path);
                        long folderSize = sizeOf(folderFile);
                        // The label is the part of the path after the prefix, and every hit shares
                        // one residual-files resource string as its name.
                        addJunkItem(folderFile, p.substring(prefix.length()),
                                context.getResources().getString(clean_str_mobisystems_residual_files),
                                folderSize);
                      }
                    }
                  }
                }
                // This always moves to the next root, so regex keys never reach the plain-path
                // handling below.
                continue;
              } else if (path.indexOf("<<<") != -1) {
                String fileName = path.substring(0, path.indexOf(File.separator + "<<<"));
                // The segments come from splitting on "/". A leading separator gives an empty
                // first segment, which the builders below skip.
                String paths[] = (File.separator + key).split("/");
                if (paths == null)
                  continue;
                File directory = new File(fileName);

                try {
                  File pathFiles[] = directory.listFiles();
                  if (pathFiles == null || pathFiles.length == 0)
                    continue;
                  for (File file : pathFiles) {
                    if (cancelled.get())
                      return;
                    if (file == null || !file.exists())
                      continue;
                    String fileRelativePath = PathLabelUtil.getRelativePath(storageRoots,
                            file.getAbsolutePath());
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < paths.length; j++) {
                      if (cancelled.get())
                        return;
                      // Segments are appended up to and including the first one starting with
                      // "<<<". For "games/<<<x/cache" the pattern becomes "/games/x", searched in
                      // the child's path as returned by PathLabelUtil.getRelativePath.
                      if (!TextUtils.isEmpty(paths[j])) {
                        builder.append(
                                File.separator + paths[j]);
                      }
                      if (paths[j].startsWith("<<<"))
                        break;
                    }
                    Pattern pattern = Pattern
                            .compile(builder.toString().replace("<<<", ""));

                    if (pattern.matcher(fileRelativePath).find()) {
                      StringBuilder targetPath = new StringBuilder();
                      String newPath[] = new String[paths.length];
                      for (int j = 0; j < paths.length; j++) {
                        if (cancelled.get())
                          return;
                        // On a match, the "<<<" segment is replaced by the child's name. For a
                        // child named "x1", "/games/<<<x/cache" becomes "/games/x1/cache", and the
                        // root is prefixed to that.
                        if (!TextUtils.isEmpty(paths[j]) && paths[j].startsWith("<<<")) {
                          newPath[j] = file.getName();
                        } else
                          newPath[j] = paths[j];
                      }
                      for (String s : newPath) {
                        if (!TextUtils.isEmpty(s))
                          targetPath.append(File.separator + s);
                      }
                      matchedPaths.add(root + targetPath.toString());
                    }
                  }
                } catch (OutOfMemoryError e) {
                  // An out-of-memory error skips this root. Otherwise, when no child matched,
                  // control falls through to the plain-path check below with the raw "<<<" path.
                  continue;
                }
              }
              // Only the first non-null rule of the key supplies the label and package name for
              // each match. The continue after the loop keeps matched keys out of the plain-path
              // check.
              if (matchedPaths.size() > 0) {
                for (String p : matchedPaths) {
                  File folderFile = new File(p);
                  if (folderFile != null && folderFile.exists()) {
                    reportPath(path);
                    long folderSize = sizeOf(folderFile);
                    ScanConfig.PathRule rule = null;
                    for (ScanConfig.PathRule r : pathRules.get(key)) {
                      if (r != null) {
                        rule = r;
                        break;
                      }
                    }

                    if (rule != null) {
                      // This skips keys for which isProtectedPath finds a related rule whose label
                      // names a known app. The test depends only on the key, so it gives the same
                      // answer for every match.
                      if (isProtectedPath(key)) {
                        continue;
                      }
                      addJunkItem(folderFile, rule.label, rule.packageName, folderSize);
                    }
                  }
                }
                continue;
              }

              // Plain keys, and "<<<" keys with no matches, are reported when the joined path
              // exists, using the first non-null rule of the key.
              File folderFile = new File(path);
              if (folderFile != null && folderFile.exists()) {
                reportPath(path);
                long folderSize = sizeOf(folderFile);
                ScanConfig.PathRule rule = null;
                for (ScanConfig.PathRule r : pathRules.get(key)) {
                  if (r != null) {
                    rule = r;
                    break;
                  }
                }

                if (rule != null) {
                  if (isProtectedPath(key)) {
                    continue;
                  }
                  addJunkItem(folderFile, rule.label, rule.packageName, folderSize);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

  }

  // Walks Android/data and checks the cache folders of every app.
  protected void scanAndroidDataFolders() {
    // uselessGamesCache pools cache folders of apps that are not in knownNames and is reported
    // once as an aggregate after all roots. systemCache collects known apps' empty-cache folders
    // and is likewise reported once.
    Set<String> uselessGamesCache = new HashSet<>();
    Set<String> systemCache = new HashSet<>();

    for (String path : storageRoots) {
      String dirPath = path + File.separator + "Android/data";
      File dirFile = new File(dirPath);

      if (dirFile == null || !dirFile.exists()) {
        continue;
      }
      File files[] = null;
      try {
        // An out-of-memory error while listing Android/data skips this root.
        files = dirFile.listFiles();
      } catch (OutOfMemoryError e) {
        continue;
      }
      if (files == null || files.length == 0) {
        continue;
      }
      for (File current : files) {
        if (cancelled.get())
          return;
        if (current == null || !current.exists())
          continue;
        String fileName = current.getName();
        if (TextUtils.isEmpty(fileName))
          continue;

        // The first two checks use decrypted name patterns. When collectMatchingAppFolder returns
        // true, the folder has already been reported, and every other check for this entry is
        // skipped.
        if (collectMatchingAppFolder(fileName, dirPath,
                AesDecryptor.decrypt(""),
                context.getResources().getString(clean_str_tencent_game_cache),
                context.getResources().getString(clean_str_tencent_game_residual))) {
          continue;
        }
        if (collectMatchingAppFolder(fileName, dirPath,
                AesDecryptor.decrypt(""),
                context.getResources().getString(clean_str_tencent_game_cache),
                context.getResources().getString(clean_str_qq_game_residual))) {
          continue;
        }

        // A hash-named folder that is not a known app is expanded into a delete list, but only
        // when it is not excluded and not empty.
        if (isHashDirectory(fileName) && !containsKnownName(fileName)) {
          File hashDir = new File(dirPath + File.separator + fileName);
          if (hashDir != null && hashDir.exists()) {
            if (isExcluded(hashDir.getAbsolutePath()))
              continue;
            if (!isEmptyDirectory(hashDir.getAbsolutePath())) {
              pathsToDelete = new HashSet<>();
              reportPath(fileName);
              collectPaths(hashDir);
              JunkRule rule = new JunkRule(hashDir.getAbsolutePath(),
                      context.getResources().getString(clean_str_useless_game_cache));
              // The rule carries the folder's absolute path and a game-cache label. pathsToDelete
              // already holds the folder and all of its contents at this point.
              addDirEntry(pathsToDelete, hashDir, rule);
            }
          }
        }

        // This stays true unless one of the following six subfolders exists and has content. It
        // gates the system-cache check further down.
        boolean cacheFoldersEmpty = true;
        File cacheDir = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (cacheDir != null && cacheDir.exists()) {
          // An excluded subfolder skips the entire rest of this app's checks, not just this
          // folder.
          if (isExcluded(cacheDir.getAbsolutePath()))
            continue;

          if (!isEmptyDirectory(cacheDir.getAbsolutePath()))
            cacheFoldersEmpty = false;
          // The same split repeats for every subfolder: a known app gets its own entry through
          // addFileEntry, and an unknown one goes into the pooled set.
          if (containsKnownName(fileName)) {
            addFileEntry(cacheDir, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(cacheDir.getAbsolutePath());
          }
        }
        File imageCacheDir = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (imageCacheDir != null && imageCacheDir.exists()) {
          if (isExcluded(imageCacheDir.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(imageCacheDir.getAbsolutePath()))
            cacheFoldersEmpty = false;

          if (containsKnownName(fileName)) {
            addFileEntry(imageCacheDir, "", fileName, context.getResources().getString(clean_str_image_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(imageCacheDir.getAbsolutePath());
          }
        }
        File videoCacheDir = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (videoCacheDir != null && videoCacheDir.exists()) {
          if (isExcluded(videoCacheDir.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(videoCacheDir.getAbsolutePath()))
            cacheFoldersEmpty = false;
          if (containsKnownName(fileName)) {
            addFileEntry(videoCacheDir, "", fileName, context.getResources().getString(clean_str_video_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(videoCacheDir.getAbsolutePath());
          }
        }
        File imageCacheDir2 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (imageCacheDir2 != null && imageCacheDir2.exists()) {
          if (isExcluded(imageCacheDir2.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(imageCacheDir2.getAbsolutePath()))
            cacheFoldersEmpty = false;
          if (containsKnownName(fileName)) {
            addFileEntry(imageCacheDir2, "", fileName, context.getResources().getString(clean_str_image_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(imageCacheDir2.getAbsolutePath());
          }
        }

        File cacheDir2 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (cacheDir2 != null && cacheDir2.exists()) {
          if (isExcluded(cacheDir2.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(cacheDir2.getAbsolutePath()))
            cacheFoldersEmpty = false;
          if (containsKnownName(fileName)) {
            addFileEntry(cacheDir2, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(cacheDir2.getAbsolutePath());
          }
        }
        File cacheDir3 = new File(dirPath + File.separator + fileName +
                AesDecryptor.decrypt(""));
        if (cacheDir3 != null && cacheDir3.exists()) {
          if (isExcluded(cacheDir3.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(cacheDir3.getAbsolutePath()))
            cacheFoldersEmpty = false;
          if (containsKnownName(fileName)) {
            addFileEntry(cacheDir3, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(cacheDir3.getAbsolutePath());
          }
        }
        File cacheDir4 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (cacheDir4 != null && cacheDir4.exists()) {
          if (isExcluded(cacheDir4.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(cacheDir4.getAbsolutePath()))
            cacheFoldersEmpty = false;
          if (containsKnownName(fileName)) {
            addFileEntry(cacheDir4, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(cacheDir4.getAbsolutePath());
          }
        }
        // This is reached only when none of the six subfolders held anything.
        if (cacheFoldersEmpty) {
          // isSafeToRemove refuses when a folder rule for this package names a matching path whose
          // folder holds more than 4 KB.
          if (isSafeToRemove(fileName, "Android/data" + File.separator + fileName
                  + AesDecryptor.decrypt(""),
                  path)) {
            File systemCacheDir = new File(dirPath + File.separator + fileName
                    + AesDecryptor.decrypt(""));
            if (systemCacheDir != null && systemCacheDir.exists()) {
              if (isExcluded(systemCacheDir.getAbsolutePath()))
                continue;

              // Above API 22, a known app's folder goes into systemCache unless the app is in the
              // default whitelist. At API 22 and below, known apps are skipped here and only
              // unknown apps are pooled.
              if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (containsKnownName(fileName)) {
                  if (!WhitelistUtil.getDefaultEntries().contains(fileName))
                    systemCache.add(systemCacheDir.getAbsolutePath());
                } else {
                  uselessGamesCache.add(systemCacheDir.getAbsolutePath());
                }
              } else {
                if (!containsKnownName(fileName)) {
                  uselessGamesCache.add(systemCacheDir.getAbsolutePath());
                }
              }
            }
          }
        }
        // patternCacheFound becomes true when a pattern-matched folder has content. It suppresses
        // the long block below, and later the last two folder checks.
        boolean patternCacheFound = false;
        if (WhitelistUtil.matchesDefaultPattern(fileName)) {
          File patternCacheDir = new File(dirPath + File.separator + fileName
                  + AesDecryptor.decrypt(""));
          if (patternCacheDir != null && patternCacheDir.exists()) {
            if (isExcluded(patternCacheDir.getAbsolutePath()))
              continue;

            if (!isEmptyDirectory(patternCacheDir.getAbsolutePath()))
              patternCacheFound = true;
            if (containsKnownName(fileName)) {
              addFileEntry(patternCacheDir, "", fileName, context.getResources().getString(clean_str_cache_name),
                      false, true, 0);
            } else {
              uselessGamesCache.add(patternCacheDir.getAbsolutePath());
            }
          }
        }
        // This block runs only when the first pattern folder was absent or empty.
        if (!patternCacheFound) {
          if (isMatchingRule(fileName)) {
            File ruleCacheDir = new File(dirPath + File.separator + fileName
                    + AesDecryptor.decrypt(""));
            if (ruleCacheDir != null && ruleCacheDir.exists()) {
              if (isExcluded(ruleCacheDir.getAbsolutePath()))
                continue;
              if (containsKnownName(fileName)) {
                addFileEntry(ruleCacheDir, "", fileName,
                        context.getResources().getString(clean_str_cache_name), false, true, 0);
              } else {
                uselessGamesCache.add(ruleCacheDir.getAbsolutePath());
              }
            }
            File ruleCacheDir2 = new File(dirPath + File.separator + fileName
                    + AesDecryptor.decrypt(""));
            if (ruleCacheDir2 != null && ruleCacheDir2.exists()) {
              if (isExcluded(ruleCacheDir2.getAbsolutePath()))
                continue;
              if (containsKnownName(fileName)) {
                addFileEntry(ruleCacheDir2, "", fileName,
                        context.getResources().getString(clean_str_cache_name), false, true, 0);
              } else {
                uselessGamesCache.add(ruleCacheDir2.getAbsolutePath());
              }
            }
          }
          File gameCacheDir = new File(dirPath + File.separator + fileName
                  + AesDecryptor.decrypt(""));
          if (gameCacheDir != null && gameCacheDir.exists()) {
            if (isExcluded(gameCacheDir.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(gameCacheDir, "", fileName, context.getResources().getString(clean_str_game_cache), false, true, 0);
            } else {
              uselessGamesCache.add(gameCacheDir.getAbsolutePath());
            }
          }
          File cacheDir5 = new File(dirPath + File.separator + fileName
                  + AesDecryptor.decrypt(""));
          if (cacheDir5 != null && cacheDir5.exists()) {
            if (isExcluded(cacheDir5.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(cacheDir5, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(cacheDir5.getAbsolutePath());
            }
          }
          File cacheDir6 = new File(dirPath + File.separator + fileName + "");
          if (cacheDir6 != null && cacheDir6.exists()) {
            if (isExcluded(cacheDir6.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(cacheDir6, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(cacheDir6.getAbsolutePath());
            }
          }
          File cacheDir7 = new File(dirPath + File.separator + fileName + "");
          if (cacheDir7 != null && cacheDir7.exists()) {
            if (isExcluded(cacheDir7.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(cacheDir7, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(cacheDir7.getAbsolutePath());
            }
          }

          File imageCacheDir3 = new File(dirPath + File.separator + fileName + "");
          if (imageCacheDir3 != null && imageCacheDir3.exists()) {
            if (fileName != null) {
              try {
                // The scanner's own app folder is never reported as image cache.
                if (fileName.equalsIgnoreCase(context.getPackageName())) {
                  continue;
                }
              } catch (Exception e) {
              }
            }
            if (isExcluded(imageCacheDir3.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(imageCacheDir3, "", fileName, context.getResources().getString(clean_str_image_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(imageCacheDir3.getAbsolutePath());
            }
          }
          File miLogDir = new File(dirPath + File.separator + fileName + "");
          if (miLogDir != null && miLogDir.exists()) {
            if (isExcluded(miLogDir.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(miLogDir, "", fileName, context.getResources().getString(clean_str_mi_log_cache), false, true, 0);
            } else {
              uselessGamesCache.add(miLogDir.getAbsolutePath());
            }
          }
          // A second pattern test. Its folder having content suppresses the two checks that
          // follow.
          if (WhitelistUtil.matchesAnyPattern(fileName)) {
            File anyPatternCacheDir = new File(dirPath + File.separator + fileName + "");
            if (anyPatternCacheDir != null && anyPatternCacheDir.exists()) {
              if (isExcluded(anyPatternCacheDir.getAbsolutePath()))
                continue;
              if (!isEmptyDirectory(anyPatternCacheDir.getAbsolutePath()))
                patternCacheFound = true;
              if (containsKnownName(fileName)) {
                addFileEntry(anyPatternCacheDir, "", fileName,
                        context.getResources().getString(clean_str_cache_name), false, true, 0);
              } else {
                uselessGamesCache.add(anyPatternCacheDir.getAbsolutePath());
              }
            }
          }
          File cacheDir8 = new File(dirPath + File.separator + fileName + "");
          // These two folders are checked only when no pattern folder with content was found.
          if (cacheDir8 != null && cacheDir8.exists() && !patternCacheFound) {
            if (isExcluded(cacheDir8.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(cacheDir8, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(cacheDir8.getAbsolutePath());
            }
          }
          File imageCacheDir4 = new File(dirPath + File.separator + fileName + "");
          if (imageCacheDir4 != null && imageCacheDir4.exists() && !patternCacheFound) {
            if (isExcluded(imageCacheDir4.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(imageCacheDir4, "", fileName, context.getResources().getString(clean_str_image_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(imageCacheDir4.getAbsolutePath());
            }
          }
        }
        // The testdata and debug subfolders are checked for every app entry, whatever the pattern
        // results above were.
        File testDataDir = new File(dirPath + File.separator + fileName + "/testdata");
        if (testDataDir != null && testDataDir.exists()) {
          if (isExcluded(testDataDir.getAbsolutePath()))
            continue;
          if (containsKnownName(fileName)) {
            addFileEntry(testDataDir, "", fileName, context.getResources().getString(clean_str_test_data_cache), false, true, 0);
          } else {
            uselessGamesCache.add(testDataDir.getAbsolutePath());
          }
        }
        File debugDir = new File(dirPath + File.separator + fileName + "/debug");
        // Unlike the earlier checks, an excluded debug folder skips only itself. It is the last
        // check for the entry anyway.
        if (debugDir != null && debugDir.exists() && !isExcluded(debugDir.getAbsolutePath())) {
          if (containsKnownName(fileName)) {
            addFileEntry(debugDir, "", fileName, context.getResources().getString(clean_str_debug_cache), false, true, 0);
          } else {
            uselessGamesCache.add(debugDir.getAbsolutePath());
          }
        }
      }

    }
    if (uselessGamesCache.size() > 0) {
      // Pooled folders from all roots are reported together once the scan of every root is done.
      addUnityCacheItem(uselessGamesCache);
    }
    if (systemCache.size() > 0) {
      addSystemCacheItem(systemCache);
    }
  }

  // Walks the storage roots for empty folders, log files and temp files.
  protected void scanStorageRoots() {
    // The 30-second budget of collectLogAndTempFiles starts here, and the sets are emptied before
    // the roots are walked.
    scanStartTime = System.currentTimeMillis();
    emptyDirs.clear();
    logFiles.clear();
    tempFiles.clear();

    Set<String> rootPaths = new HashSet<>();

    // The primary external storage directory is always included. The set removes duplicates when
    // it also appears in storageRoots.
    rootPaths.add(Environment.getExternalStorageDirectory().getPath());

    if (storageRoots != null) {
      for (String path : storageRoots) {
        rootPaths.add(path);
      }
    }

    for (String rootPath : rootPaths) {
      if (cancelled.get())
        return;

      if (TextUtils.isEmpty(rootPath))
        continue;
      if (isExcluded(rootPath))
        continue;
      // Roots whose path contains "android/data" in any letter case are left to
      // scanAndroidDataFolders.
      if (rootPath.toLowerCase().indexOf("android/data") != -1)
        continue;

      File rootDir = new File(rootPath);

      if (rootDir == null || !rootDir.exists() || !rootDir.isDirectory()) {
        continue;
      }
      if (rootDir.getPath().contains(""))
        continue;
      try {
        // A root with no entries is itself recorded as an empty folder. A root that cannot be
        // listed is treated the same way.
        if (rootDir.listFiles() == null || rootDir.listFiles().length == 0) {
          reportPath(rootPath);
          emptyDirs.add(rootPath);
        } else {
          collectLogAndTempFiles(rootDir);
        }

      } catch (OutOfMemoryError e) {
        continue;
      }
    }

    // Each aggregate is reported only when its set is non-empty, after every root has been walked.
    if (emptyDirs.size() > 0) {
      addEmptyFolderItem(emptyDirs);
    }
    if (logFiles.size() > 0) {
      addLogFilesItem(logFiles);
    }
    if (tempFiles.size() > 0) {
      addTempFilesItem(tempFiles);
    }

  }

  /**
   * Walks the tree depth-first. Regular files are sorted by suffix, and childless directories are
   * recorded as empty. The walk returns early on cancellation, on the 30-second budget, and
   * outside the depth range 1 to 6.
   */
  protected void collectLogAndTempFiles(File directory) {
    if (cancelled.get())
      return;
    // The walk stops after 30 seconds.
    if (System.currentTimeMillis() - scanStartTime > 30 * 1000)
      return;
    if (directory == null || !directory.exists())
      return;

    // Suffix matching is case-sensitive: ".log" goes to logFiles, ".temp" or ".tmp" goes to
    // tempFiles, and any other file is ignored.
    if (!directory.isDirectory()) {
      if (directory.getAbsolutePath().endsWith(".log")) {
        logFiles.add(directory.getAbsolutePath());
      } else if (directory.getAbsolutePath().endsWith(".temp")
              || directory.getAbsolutePath().endsWith(".tmp")) {
        tempFiles.add(directory.getAbsolutePath());
      }
    } else {
      if (directory.getPath().contains(""))
        return;
      // Depth is counted relative to the first matching storage root. A result of 0 means the
      // directory is missing or an error occurred. Directories deeper than 6 segments are not
      // entered and are not recorded as empty.
      if (getPathDepth(directory) == 0)
        return;
      if (getPathDepth(directory) > 6)
        return;

      File[] subFiles;
      boolean hasOOM = false;
      try {
        subFiles = directory.listFiles();
      } catch (OutOfMemoryError e) {
        hasOOM = true;
        subFiles = null;
      }
      if (!hasOOM) {
        try {
          // A childless or unlistable directory counts as empty unless its lower-cased path
          // contains any DefaultSuffixes entry, is excluded, or lies under android/data.
          if (subFiles == null || subFiles.length == 0) {
            boolean whitelistedSuffix = false;
            for (String name : DefaultSuffixes.defaultSuffixes()) {
              if (directory.getAbsolutePath().toLowerCase()
                      .contains(name.toLowerCase())) {
                whitelistedSuffix = true;
                break;
              }
            }
            if (whitelistedSuffix)
              return;
            if (isExcluded(directory.getAbsolutePath()))
              return;
            if (containsIgnoreCase("android/data", directory.getAbsolutePath()))
              return;
            reportPath(directory.getAbsolutePath());
            emptyDirs.add(directory.getAbsolutePath());
            return;
          }
          for (File file : subFiles) {
            if (cancelled.get())
              return;
            // The time budget is checked again before each child, so one large folder cannot run
            // past 30 seconds.
            if (System.currentTimeMillis() - scanStartTime > 30 * 1000)
              return;
            try {
              if (file == null || !file.exists())
                continue;
              if (!file.getName().equals(".") && !file.getName().equals("..")) {
                collectLogAndTempFiles(file);
              }
            } catch (Exception e) {
              e.printStackTrace();
              // An exception on one child ends the walk of this whole directory; its remaining
              // siblings are not visited.
              return;
            }
          }
        } catch (OutOfMemoryError e) {
        }
      }
    }
  }

  @Override protected void onScanDone() {
    // scanOrder and generation let a listener tell which scanner and which scan run finished.
    EventBus.getInstance().post(new ScanCompleteEvent(scanOrder, generation));
  }

  private void addJunkItem(File file, String label, String name, long size) {
    // This builds a single-path ScanItem. The label becomes the display text, and the name is
    // passed twice.
    reportItem(new ScanItem(5, null, size, label, 2, true, name, name, file.getPath(), null));
  }

  /**
   * Expands one wildcard folder rule whose path contains "/<<<". For rule "/games/<<<x/cache", it
   * lists root+"/games", looks for "/games/x" with find in each child's relative path, and reports
   * root+"/games/<child>/cache" if that exists. It uses "/" literally where the path-key branch
   * uses File.separator.
   */
  protected void scanWildcardFolderRule(ScanConfig.FolderRule rule, String packageName, String appName) {
    if (cancelled.get())
      return;
    if (rule.path.indexOf("/<<<") == -1)
      return;
    // rule.path is appended to the root directly, so it must start with "/".
    String dirPath = rule.path.substring(0, rule.path.indexOf("/<<<"));
    String[] paths = rule.path.split("/");
    if (paths == null)
      return;
    for (String root : storageRoots) {
      if (cancelled.get())
        return;
      File directory = new File(root + dirPath);
      if (directory == null)
        return;
      if (!directory.exists())
        continue;
      File[] pathFiles;
      try {
        pathFiles = directory.listFiles();
      } catch (OutOfMemoryError e) {
        continue;
      }
      if (pathFiles == null || pathFiles.length == 0)
        continue;
      for (File file : pathFiles) {
        if (cancelled.get())
          return;
        if (file == null || !file.exists())
          continue;
        String fileRelativePath = PathLabelUtil.getRelativePath(storageRoots, file.getAbsolutePath());
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < paths.length; j++) {
          if (cancelled.get())
            return;
          if (!TextUtils.isEmpty(paths[j])) {
            builder.append("/" + paths[j]);
          }
          // Segments are appended up to and including the first "<<<" segment. For that segment
          // the marker is stripped, and the remaining text acts as a regex.
          if (paths[j].startsWith("<<<"))
            break;
        }
        if (Pattern.compile(builder.toString().replace("<<<", "")).matcher(fileRelativePath).find()) {
          StringBuilder targetPath = new StringBuilder();
          String newPath[] = new String[paths.length];
          for (int j = 0; j < paths.length; j++) {
            if (cancelled.get())
              return;
            if (!TextUtils.isEmpty(paths[j]) && paths[j].startsWith("<<<")) {
              newPath[j] = file.getName();
            } else
              newPath[j] = paths[j];
          }
          for (String s : newPath) {
            if (!TextUtils.isEmpty(s))
              targetPath.append("/" + s);
          }
          // Only targets that exist are reported, with the package name as the label and the app
          // name as the name, the same order as type 0 rules.
          File target = new File(root + targetPath.toString());
          if (target != null && target.exists()) {
            addJunkItem(target, packageName, appName, sizeOf(target));
          }
        }
      }
    }
  }

  /**
   * Counts path segments after stripping the first storage root found anywhere in the path
   * (indexOf, not a prefix test). For "/sdcard/a/b" with root "/sdcard", "/a/b" splits into ["",
   * "a", "b"], giving 3.
   */
  protected int getPathDepth(File file) {
    try {
      if (file == null || !file.exists())
        return 0;
      String path = file.getAbsolutePath();
      if (storageRoots != null) {
        for (String p : storageRoots) {
          if (path.indexOf(p) != -1) {
            path = path.substring(p.length());
            break;
          }
        }
      }
      // File.separator is used as a regex here; on Android it is "/", which has no special
      // meaning.
      String[] paths = path.split(File.separator);
      if (paths != null)
        return paths.length;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Returns true when some key for which WhitelistUtil.isParentPath(key, path) holds has a rule
   * whose label contains a known name. Errors are logged, and the method then answers false.
   */
  private boolean isProtectedPath(String path) {
    try {
      for (String str : pathRules.keySet()) {
        if (WhitelistUtil.isParentPath(str, path)) {
          for (ScanConfig.PathRule rule : pathRules.get(str)) {
            if (containsKnownName(rule.label))
              return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns true only when the regex matches and the folder exists, is a non-empty directory and
   * is not excluded. A known package gets a per-app entry; otherwise the folder is reported as
   * residual, with residualLabel as both label and name.
   */
  private boolean collectMatchingAppFolder(String fileName, String dirPath, String regex, String label, String residualLabel) {
    try {
      if (WhitelistUtil.regexMatches(regex, fileName)) {
        File folder = new File(dirPath + File.separator + fileName);
        if (folder == null || !folder.exists() || !folder.isDirectory())
          return false;
        if (isEmptyDirectory(folder.getAbsolutePath()))
          return false;
        if (isExcluded(folder.getAbsolutePath()))
          return false;
        // The package name is the folder name minus its last four characters, so
        // "com.foo.bar.abcd" gives "com.foo.bar". A name shorter than four characters throws, and
        // the catch turns that into false.
        String packageName = fileName.substring(0, fileName.length() - 4);
        if (knownNames.containsKey(packageName)) {
          addFileEntry(folder, "", packageName, label, false, true, 0);
        } else {
          reportPath(folder.getAbsolutePath());
          addJunkItem(folder, residualLabel, residualLabel, sizeOf(folder));
        }
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Stores the set itself in apkPaths and sums sizeOf over the paths that still exist. The total
   * is usually small, since the folders hold no entries.
   */
  private void addEmptyFolderItem(Set<String> emptyDirs) {
    ScanItem item = new ScanItem(10, null, 0, null,
            2, true, null, null, null, null);
    item.category = 2;
    item.apkPaths = emptyDirs;
    item.displayName = context.getResources().getString(clean_str_empty_folder);
    long size = 0;
    for (String path : emptyDirs) {
      File file = new File(path);
      if (file.exists()) {
        size += sizeOf(file);
      }
    }
    item.size = size;
    item.priority = 2;
    reportItem(item);
  }

  /**
   * Log sizes use File.length, which suits regular files. Missing files add nothing to the total.
   */
  private void addLogFilesItem(Set<String> logFiles) {
    ScanItem item = new ScanItem(10, null, 0, null,
            2, true, null, null, null, null);
    item.category = 5;
    item.filePaths = logFiles;
    item.displayName = context.getResources().getString(clean_str_logFiles);
    long size = 0;
    for (String path : logFiles) {
      File file = new File(path);
      if (file.exists()) {
        size += file.length();
      }
    }
    item.size = size;
    item.priority = 2;
    reportItem(item);
  }

  /**
   * Unlike the other aggregates, this item is dropped when its total size is 0, for example when
   * every pooled folder has disappeared since it was found.
   */
  private void addUnityCacheItem(Set<String> paths) {
    if (paths == null || paths.size() == 0)
      return;
    ScanItem item = new ScanItem(10, null, 0, null,
            2, true, null, null, null, null);
    item.category = 2;
    item.apkPaths = paths;
    item.displayName = context.getResources().getString(clean_str_unity_3d_folder);
    long size = 0;
    for (String path : paths) {
      File file = new File(path);
      if (file.exists()) {
        size += sizeOf(file);
      }
    }
    item.size = size;
    item.priority = 2;
    if (size > 0)
      reportItem(item);
  }

  /**
   * Adds paths in post-order: each file first, then each folder after its contents. An
   * out-of-memory error during listing leaves that folder itself out of the set.
   */
  private void collectPaths(File dir) {
    if (cancelled.get())
      return;
    if (!dir.exists())
      return;
    if (dir.isFile()) {
      pathsToDelete.add(dir.getAbsolutePath());
    } else {
      try {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
          for (int i = 0; i < files.length; i++) {
            collectPaths(files[i]);
          }
        }
        pathsToDelete.add(dir.getAbsolutePath());
      } catch (OutOfMemoryError e) {
      }
    }
  }

  /**
   * Returns true when there are no folder rules at all, or when no rule for the package points at
   * an existing directory over 4 KB. For example, a matching folder of 5000 bytes gives false,
   * while one of 4096 bytes gives true.
   */
  private boolean isSafeToRemove(String packageName, String relativePath, String root) {
    if (folderRules.size() == 0)
      return true;
    if (packageName.toLowerCase().equals(""))
      return false;

    if (folderRules.containsKey(packageName)) {
      List<ScanConfig.FolderRule> rules = folderRules.get(packageName);
      for (ScanConfig.FolderRule rule : rules) {
        String rulePath = rule.path;
        // The match is case-insensitive and tests whether the rule path contains relativePath, so
        // longer rule paths beneath it also count.
        if (rulePath.toLowerCase().contains(relativePath.toLowerCase())) {
          File folder = new File(root + rulePath);
          if (folder == null || !folder.exists() || !folder.isDirectory()) {
            continue;
          } else {
            long size = 0;
            try {
              // If size measurement fails, the size stays 0, so the folder counts as small and
              // does not block removal.
              size = DirectorySizer.getInstance().getSize(folder.getAbsolutePath());
            } catch (Throwable e) {
            }
            if (size > 4 * 1024)
              return false;
          }
        }
      }
    }
    return true;
  }

  private void addSystemCacheItem(Set<String> paths) {
    // The paths are stored in cacheFiles, unlike the other aggregates, and the total is summed
    // with sizeOf.
    ScanItem item = new ScanItem(2, null, 0, null, 2,
            true, null, null, null, null);
    item.category = 7;
    item.cacheFiles = paths;
    item.displayName = context.getResources().getString(clean_str_system_cache);
    long size = 0;
    for (String path : paths) {
      File file = new File(path);
      if (file.exists()) {
        size += sizeOf(file);
      }
    }
    item.size = size;
    item.priority = 2;
    reportItem(item);
  }

  /** True if {@code packageName} is one of the values of the known names. */
  private boolean isKnownGamePackage(String packageName) {
    return !TextUtils.isEmpty(packageName) && knownNames.containsValue(packageName);
  }

  private void addTempFilesItem(Set<String> tempFiles) {
    ScanItem item = new ScanItem(10, null, 0, null,
            2, true, null, null, null, null);
    item.category = 6;
    // Temp files are stored in dirPaths, and their sizes use File.length on each path that exists.
    item.dirPaths = tempFiles;
    item.displayName = context.getResources().getString(clean_str_tempFiles);
    long size = 0;
    for (String path : tempFiles) {
      File file = new File(path);
      if (file.exists()) {
        size += file.length();
      }
    }
    item.size = size;
    item.priority = 2;
    reportItem(item);
  }

  private boolean isMatchingRule(String fileName) {
    return WhitelistUtil.regexMatches("", fileName);
  }

  private boolean containsIgnoreCase(String part, String text) {
    // Only text is lower-cased, so callers must pass part already in lower case, as "android/data"
    // is.
    return text.toLowerCase().indexOf(part) != -1;
  }

}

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
  long scanStartTime = 0;
  Set<String> emptyDirs, logFiles, tempFiles;
  Set<String> pathsToDelete;

  public JunkScanTask(Context context) {
    super(context);
    this.scanOrder = 4;
  }

  @Override public void run() {
    super.run();
    scanConfiguredRules();
    scanAndroidDataFolders();
    try {
      emptyDirs = new HashSet<>();
      logFiles = new HashSet<>();
      tempFiles = new HashSet<>();
      scanStorageRoots();
    } catch (Exception e) {
    }
    onStart();
  }

  public void setPathRules(Map<String, List<ScanConfig.PathRule>> pathRules) {
    this.pathRules = pathRules;
  }

  public void setFolderRules(Map<String, List<ScanConfig.FolderRule>> folderRules) {
    this.folderRules = folderRules;
  }

  private void scanConfiguredRules() {
    Map<String, String> packages = new HashMap<>();
    if (cancelled.get()) return;
    try {
      String jsonArray = CleanerCore.getInstance(context).getPrefs()
              .getString(AesDecryptor.decrypt(""), AesDecryptor.decrypt(""));
      if (!TextUtils.isEmpty(jsonArray) && !jsonArray.equals(AesDecryptor.decrypt(""))) {
        JSONArray array = new JSONArray(jsonArray);
        for (int i = 0; i < array.length(); ++i) {
          JSONObject object = array.getJSONObject(i);
          String packageName = object.getString(AesDecryptor.decrypt(""));
          String appName = object.getString(AesDecryptor.decrypt(""));
          if (!knownNames.containsKey(packageName)) {
            packages.put(packageName, appName);
          }
        }
      }

      // Folder rules of the stored packages.
      for (String packageName : packages.keySet()) {
        if (cancelled.get()) return;
        if (!TextUtils.isEmpty(packageName)) {
          packageName = packageName.trim();
          if (packages.get(packageName) != null) {
            String appName = packages.get(packageName);
            if (folderRules.containsKey(packageName)) {
              List<ScanConfig.FolderRule> list = folderRules.get(packageName);
              for (ScanConfig.FolderRule rule : list) {
                boolean skip = false;
                for (String path : excludePatterns) {
                  if (isExcluded(path + rule.path)) {
                    skip = true;
                    break;
                  }
                }
                if (skip)
                  continue;
                boolean skip2 = false;
                if (rule.type == 0) {
                  reportPath(rule.path);
                  for (String path : excludePatterns) {
                    File file = new File(path + rule.path);
                    long size = sizeOf(file);
                    if (file.exists()) {
                      addJunkItem(file, packageName, appName, size);
                    }
                  }
                } else {
                  for (String path : excludePatterns) {
                    if (matchesPatterns(path + rule.path, folderRules.get(packageName))) {
                      skip2 = true;
                      break;
                    }
                  }
                  if (skip2)
                    continue;
                  try {
                    cleanRuleTargets(rule, packageName, appName);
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
      if (cancelled.get()) return;

      if (!TextUtils.isEmpty(key)) {
        key = key.trim();
        if (pathRules.get(key) != null) {
          boolean skip = false;
          for (String path : excludePatterns) {
            if (isExcluded(path + key)) {
              skip = true;
              break;
            }
          }
          if (skip)
            continue;
          boolean matched = false;
          for (ScanConfig.PathRule rule : pathRules.get(key)) {
            if (key.indexOf(">>>") != -1
                    && key.lastIndexOf(">>>") != key.indexOf(">>>"))
              break;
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
            for (String root : excludePatterns) {
              String path = root + File.separator + key;
              List<String> matchedPaths = new ArrayList<>();
              if (path.indexOf(">>>") != -1
                      && key.lastIndexOf(">>>") != key.indexOf(">>>")) {
                String fileName = path.substring(path.indexOf(">>>")).replace(">>>", "");
                String prefix = path.substring(0, path.indexOf(">>>"));
                String regex = path.replace(">>>", "");

                if ((File.separator + key).split("/") != null) {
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
                      FileSizeUtil.getRelativePath(excludePatterns, file.getAbsolutePath());
                      if (pattern.matcher(file.getAbsolutePath()).find()) {
                        fileName = file.getAbsolutePath().substring(prefix.length());
                        if (!containsKnownName(fileName))
                          matchedPaths.add(file.getAbsolutePath());
                      }
                    }
                  } catch (OutOfMemoryError e) {
                    continue;
                  }
                  if (matchedPaths.size() > 0) {
                    for (String p : matchedPaths) {
                      File folderFile = new File(p);
                      if (folderFile != null && folderFile.exists()) {
                        reportPath(path);
                        long folderSize = sizeOf(folderFile);
                        addJunkItem(folderFile, p.substring(prefix.length()),
                                context.getResources().getString(clean_str_mobisystems_residual_files),
                                folderSize);
                      }
                    }
                  }
                }
                continue;
              } else if (path.indexOf("<<<") != -1) {
                String fileName = path.substring(0, path.indexOf(File.separator + "<<<"));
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
                    String fileRelativePath = FileSizeUtil.getRelativePath(excludePatterns,
                            file.getAbsolutePath());
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < paths.length; j++) {
                      if (cancelled.get())
                        return;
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
                      StringBuilder builder1 = new StringBuilder();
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
                          builder1.append(File.separator + s);
                      }
                      matchedPaths.add(root + builder1.toString());
                    }
                  }
                } catch (OutOfMemoryError e) {
                  continue;
                }
              }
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
                      if (isProtectedPath(key)) {
                        continue;
                      }
                      addJunkItem(folderFile, rule.label, rule.packageName, folderSize);
                    }
                  }
                }
                continue;
              }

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
    Set<String> uselessGamesCache = new HashSet<>();
    Set<String> systemCache = new HashSet<>();

    for (String path : excludePatterns) {
      String dirPath = path + File.separator + "Android/data";
      File dirFile = new File(dirPath);

      if (dirFile == null || !dirFile.exists()) {
        continue;
      }
      File files[] = null;
      try {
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

        if (isHashDirectory(fileName) && !containsKnownName(fileName)) {
          File temp5 = new File(dirPath + File.separator + fileName);
          if (temp5 != null && temp5.exists()) {
            if (isExcluded(temp5.getAbsolutePath()))
              continue;
            if (!isEmptyDirectory(temp5.getAbsolutePath())) {
              pathsToDelete = new HashSet<>();
              reportPath(fileName);
              collectPaths(temp5);
              JunkRule jr = new JunkRule(temp5.getAbsolutePath(),
                      context.getResources().getString(clean_str_useless_game_cache));
              addDirEntry(pathsToDelete, temp5, jr);
            }
          }
        }

        boolean containsJunk = true;
        File junkFile = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (junkFile != null && junkFile.exists()) {
          if (isExcluded(junkFile.getAbsolutePath()))
            continue;

          if (!isEmptyDirectory(junkFile.getAbsolutePath()))
            containsJunk = false;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile.getAbsolutePath());
          }
        }
        File junkFile2 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (junkFile2 != null && junkFile2.exists()) {
          if (isExcluded(junkFile2.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(junkFile2.getAbsolutePath()))
            containsJunk = false;

          if (containsKnownName(fileName)) {
            addFileEntry(junkFile2, "", fileName, context.getResources().getString(clean_str_image_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile2.getAbsolutePath());
          }
        }
        File junkFile3 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (junkFile3 != null && junkFile3.exists()) {
          if (isExcluded(junkFile3.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(junkFile3.getAbsolutePath()))
            containsJunk = false;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile3, "", fileName, context.getResources().getString(clean_str_video_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile3.getAbsolutePath());
          }
        }
        File junkFile4 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (junkFile4 != null && junkFile4.exists()) {
          if (isExcluded(junkFile4.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(junkFile4.getAbsolutePath()))
            containsJunk = false;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile4, "", fileName, context.getResources().getString(clean_str_image_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile4.getAbsolutePath());
          }
        }

        File junkFile5 = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (junkFile5 != null && junkFile5.exists()) {
          if (isExcluded(junkFile5.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(junkFile5.getAbsolutePath()))
            containsJunk = false;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile5, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile5.getAbsolutePath());
          }
        }
        File junkFile6 = new File(dirPath + File.separator + fileName +
                AesDecryptor.decrypt(""));
        if (junkFile6 != null && junkFile6.exists()) {
          if (isExcluded(junkFile6.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(junkFile6.getAbsolutePath()))
            containsJunk = false;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile6, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile6.getAbsolutePath());
          }
        }
        File junkFile6b = new File(dirPath + File.separator + fileName
                + AesDecryptor.decrypt(""));
        if (junkFile6b != null && junkFile6b.exists()) {
          if (isExcluded(junkFile6b.getAbsolutePath()))
            continue;
          if (!isEmptyDirectory(junkFile6b.getAbsolutePath()))
            containsJunk = false;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile6b, "", fileName, context.getResources().getString(clean_str_cache_name),
                    false, true, 0);
          } else {
            uselessGamesCache.add(junkFile6b.getAbsolutePath());
          }
        }
        if (containsJunk) {
          if (isSafeToRemove(fileName, "Android/data" + File.separator + fileName
                  + AesDecryptor.decrypt(""),
                  path)) {
            File junkFile7 = new File(dirPath + File.separator + fileName
                    + AesDecryptor.decrypt(""));
            if (junkFile7 != null && junkFile7.exists()) {
              if (isExcluded(junkFile7.getAbsolutePath()))
                continue;

              if (Build.VERSION.SDK_INT > 22) {
                if (containsKnownName(fileName)) {
                  if (!WhitelistUtil.getDefaultEntries().contains(fileName))
                    systemCache.add(junkFile7.getAbsolutePath());
                } else {
                  uselessGamesCache.add(junkFile7.getAbsolutePath());
                }
              } else {
                if (!containsKnownName(fileName)) {
                  uselessGamesCache.add(junkFile7.getAbsolutePath());
                }
              }
            }
          }
        }
        boolean th = false;
        if (WhitelistUtil.matchesDefaultPattern(fileName)) {
          File juFile7_1 = new File(dirPath + File.separator + fileName
                  + AesDecryptor.decrypt(""));
          if (juFile7_1 != null && juFile7_1.exists()) {
            if (isExcluded(juFile7_1.getAbsolutePath()))
              continue;

            if (!isEmptyDirectory(juFile7_1.getAbsolutePath()))
              th = true;
            if (containsKnownName(fileName)) {
              addFileEntry(juFile7_1, "", fileName, context.getResources().getString(clean_str_cache_name),
                      false, true, 0);
            } else {
              uselessGamesCache.add(juFile7_1.getAbsolutePath());
            }
          }
        }
        if (!th) {
          if (isMatchingRule(fileName)) {
            File junkFile32 = new File(dirPath + File.separator + fileName
                    + AesDecryptor.decrypt(""));
            if (junkFile32 != null && junkFile32.exists()) {
              if (isExcluded(junkFile32.getAbsolutePath()))
                continue;
              if (containsKnownName(fileName)) {
                addFileEntry(junkFile32, "", fileName,
                        context.getResources().getString(clean_str_cache_name), false, true, 0);
              } else {
                uselessGamesCache.add(junkFile32.getAbsolutePath());
              }
            }
            File junkFile42 = new File(dirPath + File.separator + fileName
                    + AesDecryptor.decrypt(""));
            if (junkFile42 != null && junkFile42.exists()) {
              if (isExcluded(junkFile42.getAbsolutePath()))
                continue;
              if (containsKnownName(fileName)) {
                addFileEntry(junkFile42, "", fileName,
                        context.getResources().getString(clean_str_cache_name), false, true, 0);
              } else {
                uselessGamesCache.add(junkFile42.getAbsolutePath());
              }
            }
          }
          File junkFile8 = new File(dirPath + File.separator + fileName
                  + AesDecryptor.decrypt(""));
          if (junkFile8 != null && junkFile8.exists()) {
            if (isExcluded(junkFile8.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile8, "", fileName, context.getResources().getString(clean_str_game_cache), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile8.getAbsolutePath());
            }
          }
          File junkFile9 = new File(dirPath + File.separator + fileName
                  + AesDecryptor.decrypt(""));
          if (junkFile9 != null && junkFile9.exists()) {
            if (isExcluded(junkFile9.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile9, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile9.getAbsolutePath());
            }
          }
          File junkFile10 = new File(dirPath + File.separator + fileName + "");
          if (junkFile10 != null && junkFile10.exists()) {
            if (isExcluded(junkFile10.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile10, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile10.getAbsolutePath());
            }
          }
          File junkFile11 = new File(dirPath + File.separator + fileName + "");
          if (junkFile11 != null && junkFile11.exists()) {
            if (isExcluded(junkFile11.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile11, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile11.getAbsolutePath());
            }
          }

          File junkFile13 = new File(dirPath + File.separator + fileName + "");
          if (junkFile13 != null && junkFile13.exists()) {
            if (fileName != null) {
              try {
                if (fileName.equalsIgnoreCase(context.getPackageName())) {
                  continue;
                }
              } catch (Exception e) {
              }
            }
            if (isExcluded(junkFile13.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile13, "", fileName, context.getResources().getString(clean_str_image_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile13.getAbsolutePath());
            }
          }
          File junkFile14 = new File(dirPath + File.separator + fileName + "");
          if (junkFile14 != null && junkFile14.exists()) {
            if (isExcluded(junkFile14.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile14, "", fileName, context.getResources().getString(clean_str_mi_log_cache), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile14.getAbsolutePath());
            }
          }
          if (WhitelistUtil.matchesAnyPattern(fileName)) {
            File junkFile15 = new File(dirPath + File.separator + fileName + "");
            if (junkFile15 != null && junkFile15.exists()) {
              if (isExcluded(junkFile15.getAbsolutePath()))
                continue;
              if (!isEmptyDirectory(junkFile15.getAbsolutePath()))
                th = true;
              if (containsKnownName(fileName)) {
                addFileEntry(junkFile15, "", fileName,
                        context.getResources().getString(clean_str_cache_name), false, true, 0);
              } else {
                uselessGamesCache.add(junkFile15.getAbsolutePath());
              }
            }
          }
          File junkFile16 = new File(dirPath + File.separator + fileName + "");
          if (junkFile16 != null && junkFile16.exists() && !th) {
            if (isExcluded(junkFile16.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile16, "", fileName, context.getResources().getString(clean_str_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile16.getAbsolutePath());
            }
          }
          File junkFile17 = new File(dirPath + File.separator + fileName + "");
          if (junkFile17 != null && junkFile17.exists() && !th) {
            if (isExcluded(junkFile17.getAbsolutePath()))
              continue;
            if (containsKnownName(fileName)) {
              addFileEntry(junkFile17, "", fileName, context.getResources().getString(clean_str_image_cache_name), false, true, 0);
            } else {
              uselessGamesCache.add(junkFile17.getAbsolutePath());
            }
          }
        }
        File junkFile18 = new File(dirPath + File.separator + fileName + "/testdata");
        if (junkFile18 != null && junkFile18.exists()) {
          if (isExcluded(junkFile18.getAbsolutePath()))
            continue;
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile18, "", fileName, context.getResources().getString(clean_str_test_data_cache), false, true, 0);
          } else {
            uselessGamesCache.add(junkFile18.getAbsolutePath());
          }
        }
        File junkFile19 = new File(dirPath + File.separator + fileName + "/debug");
        if (junkFile19 != null && junkFile19.exists() && !isExcluded(junkFile19.getAbsolutePath())) {
          if (containsKnownName(fileName)) {
            addFileEntry(junkFile19, "", fileName, context.getResources().getString(clean_str_debug_cache), false, true, 0);
          } else {
            uselessGamesCache.add(junkFile19.getAbsolutePath());
          }
        }
      }

    }
    if (uselessGamesCache.size() > 0) {
      addUnityCacheItem(uselessGamesCache);
    }
    if (systemCache.size() > 0) {
      addSystemCacheItem(systemCache);
    }
  }

  // Walks the storage roots for empty folders, log files and temp files.
  protected void scanStorageRoots() {
    scanStartTime = System.currentTimeMillis();
    emptyDirs.clear();
    logFiles.clear();
    tempFiles.clear();

    Set<String> rootPaths = new HashSet<>();

    rootPaths.add(Environment.getExternalStorageDirectory().getPath());

    if (excludePatterns != null) {
      for (String path : excludePatterns) {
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
      if (rootPath.toLowerCase().indexOf("android/data") != -1)
        continue;

      File rootDir = new File(rootPath);

      if (rootDir == null || !rootDir.exists() || !rootDir.isDirectory()) {
        continue;
      }
      if (rootDir.getPath().contains(""))
        continue;
      try {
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

  protected void collectLogAndTempFiles(File directory) {
    if (cancelled.get())
      return;
    // The walk stops after 30 seconds.
    if (System.currentTimeMillis() - scanStartTime > 30 * 1000)
      return;
    if (directory == null || !directory.exists())
      return;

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
          if (subFiles == null || subFiles.length == 0) {
            boolean o = false;
            for (String name : DefaultSuffixes.defaultSuffixes()) {
              if (directory.getAbsolutePath().toLowerCase()
                      .contains(name.toLowerCase())) {
                o = true;
                break;
              }
            }
            if (o)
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
              return;
            }
          }
        } catch (OutOfMemoryError e) {
        }
      }
    }
  }

  @Override protected void onStart() {
    EventBus.getInstance().post(new ScanCompleteEvent(scanOrder, category));
  }

  private void addJunkItem(File file, String label, String name, long size) {
    reportItem(new ScanItem(5, null, size, label, 2, true, name, name, file.getPath(), null));
  }

  protected void cleanRuleTargets(ScanConfig.FolderRule rule, String packageName, String appName) {
    if (cancelled.get())
      return;
    if (rule.path.indexOf("/<<<") == -1)
      return;
    String dirPath = rule.path.substring(0, rule.path.indexOf("/<<<"));
    String[] paths = rule.path.split("/");
    if (paths == null)
      return;
    for (String root : excludePatterns) {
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
        String fileRelativePath = FileSizeUtil.getRelativePath(excludePatterns, file.getAbsolutePath());
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < paths.length; j++) {
          if (cancelled.get())
            return;
          if (!TextUtils.isEmpty(paths[j])) {
            builder.append("/" + paths[j]);
          }
          if (paths[j].startsWith("<<<"))
            break;
        }
        if (Pattern.compile(builder.toString().replace("<<<", "")).matcher(fileRelativePath).find()) {
          StringBuilder builder1 = new StringBuilder();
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
              builder1.append("/" + s);
          }
          File target = new File(root + builder1.toString());
          if (target != null && target.exists()) {
            addJunkItem(target, packageName, appName, sizeOf(target));
          }
        }
      }
    }
  }

  protected int getPathDepth(File file) {
    try {
      if (file == null || !file.exists())
        return 0;
      String path = file.getAbsolutePath();
      if (excludePatterns != null) {
        for (String p : excludePatterns) {
          if (path.indexOf(p) != -1) {
            path = path.substring(p.length());
            break;
          }
        }
      }
      String[] paths = path.split(File.separator);
      if (paths != null)
        return paths.length;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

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

  private boolean collectMatchingAppFolder(String fileName, String str, String path, String label, String type) {
    try {
      if (WhitelistUtil.regexMatches(path, fileName)) {
        File temp = new File(str + File.separator + fileName);
        if (temp == null || !temp.exists() || !temp.isDirectory())
          return false;
        if (isEmptyDirectory(temp.getAbsolutePath()))
          return false;
        if (isExcluded(temp.getAbsolutePath()))
          return false;
        String fName = fileName.substring(0, fileName.length() - 4);
        if (knownNames.containsKey(fName)) {
          addFileEntry(temp, "", fName, label, false, true, 0);
        } else {
          reportPath(temp.getAbsolutePath());
          addJunkItem(temp, type, type, sizeOf(temp));
        }
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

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

  private boolean isSafeToRemove(String fileName, String path, String str) {
    if (folderRules.size() == 0)
      return true;
    if (fileName.toLowerCase().equals(""))
      return false;

    if (folderRules.containsKey(fileName)) {
      List<ScanConfig.FolderRule> rules = folderRules.get(fileName);
      for (ScanConfig.FolderRule rule : rules) {
        String ru = rule.path;
        if (ru.toLowerCase().contains(path.toLowerCase())) {
          File temp = new File(str + ru);
          if (temp == null || !temp.exists() || !temp.isDirectory()) {
            continue;
          } else {
            long size = 0;
            try {
              size = DirectorySizer.getInstance().getSize(temp.getAbsolutePath());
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

  private boolean containsIgnoreCase(String a, String b) {
    return b.toLowerCase().indexOf(a) != -1;
  }

}

/*
 * Scanner with order 2 that looks under every storage root for folders of packages that are not
 * known. It first lists Android/data and Android/obb, then applies each package's folder rules.
 * For every hit it reports the path and a ScanItem through the base scanner. It always ends by
 * posting a ScanCompleteEvent, even when cancelled part way through.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.model3.ScanItem;

/**
 * Residual files: the folders an app left under Android/data and Android/obb of each storage root
 * after it was uninstalled, and the folders named by the folder rules of packages no longer
 * installed. Each is reported as a residual item (type 5) with its size.
 */
public class ResidualFileTask extends BaseScanner {
    private Map<String, List<ScanConfig.FolderRule>> folderRules = new HashMap<>();

    public ResidualFileTask(Context context) {
        super(context);
        this.scanOrder = 2;
    }

    public void setFolderRules(Map<String, List<ScanConfig.FolderRule>> folderRules) {
        this.folderRules = folderRules;
    }

    @Override
    public void run() {
        super.run();
        for (String root : storageRoots) {
            scanAppFolders(new File(root, "Android/data"));
            scanAppFolders(new File(root, "Android/obb"));
            for (String packageName : folderRules.keySet()) {
                // A cancel stops this root's rule loop. Later roots are still visited, but
                // scanAppFolders returns at once and each rule loop breaks immediately, so little
                // work follows.
                if (cancelled.get()) {
                    break;
                }
                if (containsKnownName(packageName)) {
                    continue;
                }
                for (ScanConfig.FolderRule rule : folderRules.get(packageName)) {
                    // rule.path is appended to the root as plain text, so it must start with a
                    // separator: root /storage/emulated/0 plus /Foo gives /storage/emulated/0/Foo.
                    File folder = new File(root + rule.path);
                    // Only rules of type 0 are applied here; this scanner ignores other types.
                    if (rule.type == 0 && folder.isDirectory() && !isEmptyDirectory(folder.getAbsolutePath())
                            && !isExcluded(folder.getAbsolutePath())) {
                        report(folder, packageName);
                    }
                }
            }
        }
        onScanDone();
    }

    private void scanAppFolders(File parent) {
        File[] folders = parent.listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            if (cancelled.get()) {
                return;
            }
            String name = folder.getName();
            // Names without a dot are not treated as package names, and this app's own folder is
            // never reported.
            if (!folder.isDirectory() || !name.contains(".") || containsKnownName(name)
                    || name.equals(context.getPackageName())
                    || isEmptyDirectory(folder.getAbsolutePath()) || isExcluded(folder.getAbsolutePath())) {
                continue;
            }
            report(folder, name);
        }
    }

    private void report(File folder, String packageName) {
        reportPath(folder.getAbsolutePath());
        reportItem(new ScanItem(5, null, sizeOf(folder), packageName, 2, true, packageName, packageName,
                folder.getPath(), null));
    }

    @Override
    protected void onScanDone() {
        EventBus.getInstance().post(new ScanCompleteEvent(scanOrder, generation));
    }
}

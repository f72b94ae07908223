/*
 * Result entry with its own path list, never null after construction, which FileCleaner deletes
 * for type 5 items.
 */
package security.scan.antivirus.protection.model3;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends ResultEntry<ScanItem> {
    List<String> paths = null;

    public FolderItem() {
        this.paths = new ArrayList<>();
    }

    public List<String> getPaths() {
        return paths;
    }
}

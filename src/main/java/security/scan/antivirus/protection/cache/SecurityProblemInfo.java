/*
 * Serializable record of one found problem. It can be built empty, from a type or from an AppItem,
 * and is duplicated by copy. String fields start empty rather than null, while id, metadata and
 * tags start null.
 */
package security.scan.antivirus.protection.cache;

import java.io.Serializable;

import security.scan.antivirus.protection.model.AppItem;
import security.scan.antivirus.protection.model.ScanMetadata;

public class SecurityProblemInfo implements Serializable {
    public Long id;
    public String title = "";
    public int type;
    public String path = "";
    public String hash = "";
    public String url = "";
    public String label = "";
    public int level;
    public String summary = "";
    public String iconUrl = "";
    public boolean flagged;
    public ScanMetadata metadata;
    public String[] tags;
    public long timestamp;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new object through copy instead of Object.clone, so it works without Cloneable
        // and never throws.
        return this.copy();
    }

    public SecurityProblemInfo() {}

    public SecurityProblemInfo(Long id, String title, int type, String path) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.path = path;
    }

    /**
     * Only type is set; every other field keeps its initial value.
     */
    public static SecurityProblemInfo ofType(int type) {
        SecurityProblemInfo item = new SecurityProblemInfo();
        item.type = type;
        return item;
    }

    /**
     * Fills fields from the record as below; id stays null, url and label stay empty and flagged
     * stays false.
     */
    public static SecurityProblemInfo fromRecord(AppItem record, int type) {
        SecurityProblemInfo item = new SecurityProblemInfo();
        item.title = record.getPackageName();
        item.hash = record.getVersionName();
        item.path = record.getSourceDir();
        item.level = record.getRank();
        item.type = type;
        item.metadata = record.getOwner();
        item.tags = record.getPermissions();
        item.iconUrl = record.getInstaller();
        item.summary = record.getLabel();
        item.timestamp = record.getSize();
        return item;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    /**
     * Shallow copy: the new object shares metadata and the tags array with this one, so changing
     * an element of tags shows in both.
     */
    public SecurityProblemInfo copy() {
        SecurityProblemInfo item = new SecurityProblemInfo();
        item.title = this.title;
        item.hash = this.hash;
        item.path = this.path;
        item.level = this.level;
        item.type = this.type;
        item.metadata = this.metadata;
        item.tags = this.tags;
        item.iconUrl = this.iconUrl;
        item.summary = this.summary;
        item.timestamp = this.timestamp;
        item.id = this.id;
        item.url = this.url;
        item.label = this.label;
        item.flagged = this.flagged;
        return item;
    }
}

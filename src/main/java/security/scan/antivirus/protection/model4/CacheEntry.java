package security.scan.antivirus.protection.model4;

import java.io.Serializable;

/**
 * Serializable entry; enabled starts true and neither constructor sets it.
 */
public class CacheEntry implements Serializable {

    public Long id;

    public String name;

    public long createdAt;

    public long expiresAt;

    public int level;

    public long size;

    public boolean enabled = true;

    public CacheEntry() {
    }

    /**
     * Times and size are stored as given, with no check that expiresAt comes after createdAt.
     */
    public CacheEntry(Long id, String name, long createdAt, long expiresAt, int level, long size) {
        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.level = level;
        this.size = size;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getLevel() {
        return level;
    }

    public long getSize() {
        return size;
    }
}

/*
 * Serializable per-package record of memory size, CPU usage, restart count and stop time, with
 * public fields and read-only getters; only id also has a setter.
 */
package security.scan.antivirus.protection.model4;

import java.io.Serializable;

public class CacheEntry implements Serializable {

    public Long id;

    public String pkgName;

    public long memorySize;

    public long cpuUsage;

    public int autoRestartCount;

    public long stopTime;

    /**
     * Neither constructor sets this, so every new entry starts enabled.
     */
    public boolean enabled = true;

    /**
     * Leaves id and pkgName null and the numeric fields at 0.
     */
    public CacheEntry() {
    }

    /**
     * Values are stored as given, with no check on them.
     */
    public CacheEntry(Long id, String pkgName, long memorySize, long cpuUsage, int autoRestartCount, long stopTime) {
        this.id = id;
        this.pkgName = pkgName;
        this.memorySize = memorySize;
        this.cpuUsage = cpuUsage;
        this.autoRestartCount = autoRestartCount;
        this.stopTime = stopTime;
    }

    /**
     * id is a boxed Long and may be null, for instance after the no-argument constructor.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public long getCpuUsage() {
        return cpuUsage;
    }

    public int getAutoRestartCount() {
        return autoRestartCount;
    }

    public long getStopTime() {
        return stopTime;
    }
}

/*
 * Holds one battery reading: the constructor fills level, plugged and scale, and the setters
 * return the same object so status, offset and plug type can be chained after it. The fields are
 * public, so callers may read them directly instead of through getLevel.
 */
package security.scan.antivirus.protection.util2;

/**
 * 电池状态
 */
public class BatteryInfo {
    /** 电量 */
    public int level;
    /** 是否充电 */
    public boolean plugged = false;
    /** 刻度 */
    public int scale = -1;
    /** 充电状态 */
    public int status;
    /** y偏移 */
    public int offsetY;
    /** 充电方式 */
    public int plugType;

    public BatteryInfo(int level, boolean plugged, int scale) {
        this.level = level;
        this.plugged = plugged;
        this.scale = scale;
    }

    public int getLevel() {
        return level;
    }

    public BatteryInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public BatteryInfo setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BatteryInfo setPlugType(int plugType) {
        this.plugType = plugType;
        return this;
    }
}

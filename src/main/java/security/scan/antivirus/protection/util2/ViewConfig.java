package security.scan.antivirus.protection.util2;

/**
 * 配置
 */
public class ViewConfig {
    /** 状态 */
    public int state;
    /** 显示与否 */
    public boolean visible = false;
    /** 优先级 */
    public int priority = -1;
    /** x偏移 */
    public int offsetX;
    /** y偏移 */
    public int offsetY;
    /** z偏移 */
    public int offsetZ;

    public ViewConfig(int state, boolean visible, int priority) {
        this.state = state;
        this.visible = visible;
        this.priority = priority;
    }

    public int getState() {
        return state;
    }

    public ViewConfig setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ViewConfig setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public ViewConfig setOffsetZ(int offsetZ) {
        this.offsetZ = offsetZ;
        return this;
    }
}

/*
 * Describes how a view is shown: the constructor sets layout, visibility and gravity, then
 * optional title and margins are chained through setters that each return this same instance.
 */
package security.scan.antivirus.protection.model2;

public class ViewConfig {
    public int layoutRes;
    public boolean visible = false;
    /**
     * The only constructor overwrites both initializers, so -1 remains only if a caller passes it.
     */
    public int gravity = -1;

    public int marginLeft;
    public int marginTop;
    public int titleRes;

    public ViewConfig(int resId, boolean visible, int gravity) {
        this.layoutRes = resId;
        this.visible = visible;
        this.gravity = gravity;
    }

    public ViewConfig setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public ViewConfig setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public ViewConfig setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

}

/*
 * Base for list entries with a selection flag, which is false until set.
 */
package security.scan.antivirus.protection.model;

public abstract class SelectableItem {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

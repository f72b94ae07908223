/*
 * Generic row wrapper. The item is private behind get and set, while selected and deletable are
 * public, default to true, and can be changed directly or through their setters.
 */
package security.scan.antivirus.protection.model3;

/** One row of a junk category: the found item, whether the user picked it and may delete it. */
public class ResultEntry<T> {
    private T item;
    public boolean selected = true;
    public boolean deletable = true;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}

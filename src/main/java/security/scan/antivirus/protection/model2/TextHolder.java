/*
 * Keeps one string in a private field; the constructor always overwrites the empty default, even
 * with null.
 */
package security.scan.antivirus.protection.model2;

public class TextHolder {
    private String text = "";

    public TextHolder(String text) {
        this.text = text;
    }
}

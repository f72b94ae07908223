package security.scan.antivirus.protection.model4;

/**
 * id is reachable only through getId and setId, while title and count are public fields.
 */
public class TokenInfo {
    private Long id;
    public String title;
    public int count;

    public TokenInfo(Long id, String title, int count) {

        this.id = id;
        this.title = title;
        this.count = count;
    }

    public TokenInfo() {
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

    public int getCount() {
        return count;
    }
}

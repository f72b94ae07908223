package security.scan.antivirus.protection.model4;

/**
 * id is reachable only through getId and setId, while bssid and state are public fields.
 */
public class TokenInfo {
    private Long id;
    public String bssid;
    public int state;

    public TokenInfo(Long id, String bssid, int state) {

        this.id = id;
        this.bssid = bssid;
        this.state = state;
    }

    public TokenInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBssid() {
        return bssid;
    }

    public int getState() {
        return state;
    }
}

package security.scan.antivirus.protection.model4;

/**
 * bssid and ssid are public fields; id is reachable only through getId and setId.
 */
public class Descriptor {
    private Long id;
    public String bssid;
    public String ssid;

    public Descriptor(Long id, String bssid, String ssid) {
        this.id = id;
        this.bssid = bssid;
        this.ssid = ssid;
    }

    public Descriptor() {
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

    public String getSsid() {
        return ssid;
    }
}

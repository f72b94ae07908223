/*
 * Reads the current Wi-Fi connection through a WifiManager taken once at class load from the APC
 * application context. It answers several network checks: the encryption level of the connected
 * access point, whether the DHCP DNS server lies in the gateway's subnet, whether the ARP table
 * shows one hardware address for several IPs, and whether the active network has an HTTP proxy. It
 * also formats SSIDs and int IP addresses; the remaining checks return fixed values.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.ui.StringConstants;

public final class WifiHelper {

    public static final WifiManager wifiManager = (WifiManager)APC.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    /**
     * Returns the literal string "NULL" when there is no connection info, and getSsid follows the
     * same rule.
     */
    public static String getBssid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "NULL";
        }
        return wifiInfo.getBSSID();
    }

    public static String getSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "NULL";
        }
        return wifiInfo.getSSID();
    }

    /**
     * Fixed answers: auto scan is always reported off, and isAutoScanDisabled always returns true.
     */
    public static boolean isAutoScanEnabled() {
        return false;
    }

    public static boolean isAutoScanDisabled() {
        return true;
    }

    /**
     * Blocks the calling thread while it looks for the connected BSSID in the scan results up to
     * 10 times, sleeping 500 ms after each miss, so about 5 seconds at worst. It returns 3 for
     * WPA2, 2 for WPA, 1 for WEP and 0 for an open network. It returns -1 when there is no
     * connection info, the scan results are unavailable or the access point is never found. WPA2
     * is tested first because a capability string containing WPA2 also contains WPA.
     */
    public static int getSecurityLevel() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return -1;
        }

        // retry up to 10 times to find the connected network in the scan results.
        String bssid = wifiInfo.getBSSID();
        String capabilities = null;
        for (int i = 0; i < 10; ++i) {
            List<ScanResult> scanResults;
            try {
                scanResults = wifiManager.getScanResults();
            } catch (Exception ex) {
                return -1;
            }
            if (scanResults == null) {
                return -1;
            }
            for (int j = 0; j < scanResults.size(); ++j) {
                ScanResult result = scanResults.get(j);
                if (result.BSSID.equals(bssid)) {
                    capabilities = result.capabilities;
                    break;
                }
            }
            if (capabilities != null) {
                break;
            }
            SystemClock.sleep(500);
        }

        if (capabilities != null) {
            if (capabilities.contains("WPA2")) {
                return 3;
            } else if (capabilities.contains("WPA")) {
                return 2;
            } else if (capabilities.contains("WEP")) {
                return 1;
            }
            return 0;
        }

        return -1;
    }

    public static boolean isSecurityCheckDisabled() {
        return false;
    }

    /**
     * Strips every double quote, then maps the three listed values to empty; null or empty input
     * gives "". Example: "\"Home\"" becomes Home.
     */
    public static String normalizeSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }
        ssid = ssid.replace("\"", "");
        if (ssid.equals(StringConstants.invalidSsid) ||
                ssid.equals("0x") ||
                ssid.equals("0x16")) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * The highest byte becomes the first octet, and & 0xFF drops the sign bits that the right
     * shift copies in. Example: 0xC0A80101 gives 192.168.1.1.
     */
    public static String intToIpAddress(int ipAddress) {
        return  ((ipAddress >> 24 ) & 0xFF) + "." +
                ((ipAddress >> 16 ) & 0xFF) + "." +
                ((ipAddress >> 8 ) & 0xFF) + "." +
                (ipAddress & 0xFF);
    }

    /**
     * The Wi-Fi's DNS server is safe when there is none, or it is the gateway itself or another
     * address of the local network; a DNS server elsewhere handed out by the router is suspect.
     */
    public static boolean isDnsSafe() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.dns1 == 0 || dhcp.dns1 == dhcp.gateway) {
            return true;
        }
        return (dhcp.dns1 & dhcp.netmask) == (dhcp.gateway & dhcp.netmask);
    }

    /**
     * ARP spoofing shows in the ARP table as one hardware address answering for several IPs.
     */
    public static boolean isArpSpoofed() {
        Map<String, String> ipByMac = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            // Skips the header line. In each row, fields[0] is the IP and fields[3] the hardware
            // address, and the all-zero addresses of incomplete entries are ignored.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 4 || fields[3].equals("00:00:00:00:00:00")) {
                    continue;
                }
                // put returns the IP previously stored for this hardware address, so a different
                // one means two IPs share it. An unreadable table is reported as not spoofed.
                String other = ipByMac.put(fields[3], fields[0]);
                if (other != null && !other.equals(fields[0])) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Secure connections can be intercepted when the Wi-Fi sends traffic through a proxy.
     */
    public static boolean isSslHijacked() {
        ConnectivityManager cm = (ConnectivityManager) APC.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork needs API 23; with no active network or no link properties the result
        // is false.
        Network network = cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        return link != null && link.getHttpProxy() != null;
    }
}

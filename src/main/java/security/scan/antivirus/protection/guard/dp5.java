/*
 * Shows the current network's SSID with a checking message, runs four network checks on a
 * background thread, then replaces the text with one result line per check. onCreate builds the
 * layout in code and starts the work through Threads.execute; the results reach the UI only
 * through Threads.post. The four results are kept in final locals so the posted Runnable can read
 * them, and statusText is the only state the two threads share.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.WifiHelper;

/**
 * Network safety check of the connected network: encryption, DNS, ARP spoofing and SSL
 * hijacking (a proxy on the link).
 */
public class dp5 extends BaseActivity {

    /**
     * Set in onCreate before the background work starts, so the posted Runnable never finds it
     * null.
     */
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        statusText.setText(String.format(ResourceHelper.getString(R.string.dp5_checking), WifiHelper.getSsid()));
        root.addView(statusText);
        setContentView(root);
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                // All four checks run here, off the main thread and in this order; no result is
                // cached between visits.
                final int securityLevel = WifiHelper.getSecurityLevel();
                final boolean dnsSafe = WifiHelper.isDnsSafe();
                final boolean arpSpoofed = WifiHelper.isArpSpoofed();
                final boolean sslHijacked = WifiHelper.isSslHijacked();
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed while the checks ran; returning here
                        // avoids updating a finishing activity's views.
                        if (isFinishing()) {
                            return;
                        }
                        // The SSID is read again here, so it can differ from the one shown in the
                        // checking message.
                        StringBuilder sb = new StringBuilder(WifiHelper.getSsid());
                        // Levels 0 and 1 are shown as open and 2 or above as encrypted, e.g. 1
                        // gives the open text and 2 the encrypted one.
                        sb.append('\n').append(ResourceHelper.getString(securityLevel > 1 ? R.string.dp5_encrypted : R.string.dp5_open));
                        sb.append('\n').append(ResourceHelper.getString(dnsSafe ? R.string.dp5_dns_ok : R.string.dp5_dns_bad));
                        sb.append('\n').append(ResourceHelper.getString(arpSpoofed ? R.string.dp5_arp_bad : R.string.dp5_arp_ok));
                        sb.append('\n').append(ResourceHelper.getString(sslHijacked ? R.string.dp5_ssl_bad : R.string.dp5_ssl_ok));
                        statusText.setText(sb.toString());
                    }
                });
            }
        });
    }
}

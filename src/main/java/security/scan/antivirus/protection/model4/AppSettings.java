/*
 * Serializable set of public app fields, all settable directly: strings start empty rather than
 * null, priority and sizeBytes start at -1, installed at false and flags at 0.
 */
package security.scan.antivirus.protection.model4;

import java.io.Serializable;

public class AppSettings implements Serializable {

    public String name = "";

    public String version = "";

    public String author = "";

    public String url = "";

    public String iconUrl = "";

    public String description = "";

    public String packageName = "";

    public String hash = "";

    public int priority = -1;

    public long sizeBytes = -1;

    public boolean installed = false;

    public String path = "";

    public String md5 = "";

    public int flags = 0x00000000;

}

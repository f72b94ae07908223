/*
 * Plain record of public fields that implements Serializable so instances can go through Java
 * serialization.
 */
package security.scan.antivirus.protection.scanmodel;

import java.io.Serializable;

public class ScanRecord implements Serializable {
    public long time;
    public String name;

    public int count;

    public int pid;

    public long memory;
}

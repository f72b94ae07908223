/*
 * Serializable holder of public fields; enabled starts true, and toString always returns an empty
 * string, hiding the fields in logs.
 */
package security.scan.antivirus.protection.model4;

import java.io.Serializable;

public class Item implements Serializable {

    public String message;

    public boolean enabled = true;

    public int count;

    public int code;

    public long timestampMillis;

    public security.scan.antivirus.protection.task.BaseTask.Action owner;

    public Object payload;

    @Override
    public String toString() {
        return "";
    }

}

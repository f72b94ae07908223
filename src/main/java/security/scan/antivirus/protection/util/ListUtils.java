/*
 * Makes a shallow copy of a list and returns a new empty ArrayList for null; non-null input must
 * be an ArrayList, or the cast throws ClassCastException.
 */
package security.scan.antivirus.protection.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static<T> List<T> copyList(List<T> list){
        return list == null ? new ArrayList<T>() : (List<T>) ((ArrayList<T>)list).clone();
    }
}

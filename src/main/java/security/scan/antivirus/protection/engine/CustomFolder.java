/*
 * Public fields describe one user-added scan location: its path, a description, whether it is a
 * directory, file-type and subfolder flags, and an optional type list.
 */
package security.scan.antivirus.protection.engine;

import java.util.ArrayList;

/** A folder the user added to the scan (stored as JSON in the prefs by CustomFolderLoader). */
public class CustomFolder {
    public String desc;
    public String path;
    public boolean isDir;
    public boolean isAllFiletypes;
    public boolean isCustomTypes;
    public boolean isFilesOnly;
    public boolean isFilesAndSubs;
    public boolean isFilesAndSubsAll;
    public ArrayList<String> typeList;
}

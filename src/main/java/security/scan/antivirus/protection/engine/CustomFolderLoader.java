/*
 * Reads the user's custom folder definitions, stored as a JSON array string under
 * "jsonCustomfolders", and maps each object to a CustomFolder. An Activity context gets its
 * preferences from CleanerCore, and a Service context reads the named preferences file directly.
 * Parsing stops at the first malformed entry, and the folders read before it are kept.
 */
package security.scan.antivirus.protection.engine;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import security.scan.antivirus.protection.cleaner.CleanerCore;

public class CustomFolderLoader {

    public static ArrayList<CustomFolder> loadCustomFolders(Context context) {
        ArrayList<CustomFolder> customFolders = new ArrayList<>();
        SharedPreferences sharedPreferences=null;
        // Callers must pass an Activity or a Service; any other Context leaves sharedPreferences
        // null when getString is reached.
        if(context instanceof Activity){
            sharedPreferences = CleanerCore.getInstance(context).getPrefs();
        }else if (context instanceof Service){
            sharedPreferences = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
        }


        String jsonCustomfolders = sharedPreferences.getString("jsonCustomfolders", "[]");
        // The default "[]" skips parsing and yields an empty list.
        if (!jsonCustomfolders.equals("[]")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonCustomfolders);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CustomFolder customFolder = new CustomFolder();
                    // optString and optBoolean give "" and false for absent keys, so a missing
                    // field never throws.
                    customFolder.desc = jsonArray.getJSONObject(i).optString("desc");
                    customFolder.path = jsonArray.getJSONObject(i).optString("path");
                    customFolder.isDir = jsonArray.getJSONObject(i).optBoolean("isDir");
                    customFolder.isAllFiletypes = jsonArray.getJSONObject(i).optBoolean("isAllFiletypes");
                    // The stored keys "isCustomtypes" and "isFilesonly" differ in case from the
                    // field names, and they must match what was saved.
                    customFolder.isCustomTypes = jsonArray.getJSONObject(i).optBoolean("isCustomtypes");
                    customFolder.isFilesOnly = jsonArray.getJSONObject(i).optBoolean("isFilesonly");
                    customFolder.isFilesAndSubs = jsonArray.getJSONObject(i).optBoolean("isFilesAndSubs");
                    customFolder.isFilesAndSubsAll = jsonArray.getJSONObject(i).optBoolean("isFilesAndSubsAll");
                    // opt returns null for a missing key; a value present but not a JSONArray
                    // fails the cast and ends the loop through the catch.
                    if (jsonArray.getJSONObject(i).opt("typeslist") != null) {
                        JSONArray typesListArray = (JSONArray) jsonArray.getJSONObject(i).get("typeslist");
                        ArrayList<String> typesList = new ArrayList<>();
                        for (int j = 0; j < typesListArray.length(); j++) {
                            // Empty entries are dropped, so ["jpg", "", "png"] becomes [jpg, png].
                            if(!TextUtils.isEmpty(typesListArray.optString(j)))
                            typesList.add(typesListArray.optString(j));
                        }
                        customFolder.typeList = typesList;
                    }
                    customFolders.add(customFolder);
                }
            } catch (Exception e) {
                // On a parse error the list keeps the entries added before the failing one.
                e.printStackTrace();
            }
        }
        return customFolders;
    }
}

/*
 * Builds JSON request bodies and sends form-encoded HTTP POST requests. Both payload builders add
 * the app's package name, the Settings.Secure ANDROID_ID, the fixed app id 155, a signature from
 * AdSafety and a version code. buildPayloadFromList also adds a type, the joined list and the
 * default time zone id, while buildPayload adds the data string, a token from ReportManager and
 * the SDK level. A JSONException stops filling the object, which is returned with the keys put so
 * far. postForm blocks until it gets the response, whereas postFormAsync queues the request and
 * hands the result to a callback. Each send builds a new client with 30-second connect and read
 * timeouts.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.app2.ReportManager;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.http.ApiResponse;
import security.scan.antivirus.protection.http.Call;
import security.scan.antivirus.protection.http.Callback;
import security.scan.antivirus.protection.http.FormBody;
import security.scan.antivirus.protection.http.HttpClient;
import security.scan.antivirus.protection.http.Request;

public class RequestBuilder {
    public static JSONObject buildPayloadFromList(List<String> list) {
        String joined = "";
        for (String next : list) {
            // Each element gets a leading comma, so ["a","b"] becomes ",a,b" and an empty list
            // gives "".
            joined = joined + "," + next;
        }
        JSONObject params = new JSONObject();
        try {
            params.put(AdConstants.KEY_TYPE, AdConstants.TYPE_VALUE);
            params.put(AdConstants.KEY_PAYLOAD, joined);
            params.put(AdConstants.KEY_ANDROID_ID, Settings.Secure.getString(APC.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put(AdConstants.KEY_APP_ID, 155);
            params.put(AdConstants.KEY_SIGNATURE, AdSafety.getSignature());
            // Sent as a string here. If the lookup fails the value is null, and JSONObject.put
            // with null removes the key, so the field is then left out.
            params.put(AdConstants.KEY_VERSION_CODE, getVersionCodeText(APC.getInstance()));
            params.put(AdConstants.KEY_PACKAGE_NAME, APC.getInstance().getPackageName());
            params.put(AdConstants.KEY_TIMEZONE, getTimeZoneId());
        } catch (JSONException ignored) {
        }
        return params;
    }

    public static JSONObject buildPayload(String data) {
        JSONObject params = new JSONObject();
        try {
            params.put(AdConstants.KEY_DATA, data);
            params.put(AdConstants.KEY_PACKAGE_NAME, APC.getInstance().getPackageName());
            params.put(AdConstants.KEY_ANDROID_ID, Settings.Secure.getString(APC.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                // Sent as an int here, falling back to 1 when the package lookup throws.
                params.put(AdConstants.KEY_VERSION_CODE, APC.getInstance().getPackageManager().getPackageInfo(APC.getInstance().getPackageName(), 0).versionCode);
            } catch (Exception ignored) {
                params.put(AdConstants.KEY_VERSION_CODE, 1);
            }
            params.put(AdConstants.KEY_APP_ID, 155);
            params.put(AdConstants.KEY_SIGNATURE, AdSafety.getSignature());
            params.put(AdConstants.KEY_DEVICE_KEY,getDeviceKey());
            params.put(AdConstants.KEY_SDK_INT,Build.VERSION.SDK_INT);
        } catch (JSONException ignored) {

        }
        return params;
    }

    public static String getDeviceKey(){
        return ReportManager.getToken();
    }

    // Client with 30-second timeouts
    public static HttpClient createHttpClient() {
        return new HttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
    }

    private static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    private static String getVersionCodeText(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = null;
        try {
            version = "" + packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private static FormBody.Builder buildFormBody(Map<String, Object> map) {
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : map.keySet()) {
            // A null map value makes toString throw NullPointerException, which escapes from
            // postForm.
            formBody.add(key, map.get(key).toString());
        }
        return formBody;
    }

    public static ApiResponse postForm(String url, Map<String, Object> map) throws IOException {
        // Blocks the calling thread until a response or a timeout, and an IOException propagates
        // to the caller.
        return createHttpClient().newCall(new Request.Builder().url(url).post(buildFormBody(map).build()).build()).execute();
    }

    public static Call postFormAsync(String url, Map<String, Object> map, Callback callback) {
        // Builds the same client and form body that createHttpClient and buildFormBody give
        // postForm, but inline, so a change to one path must be copied to the other.
        HttpClient client = new HttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : map.keySet()) {
            formBody.add(key, map.get(key).toString());
        }
        Call call = client.newCall(new Request.Builder().url(url).post(formBody.build()).build());
        // enqueue returns at once and the outcome reaches the callback. The Call is returned so
        // the caller keeps a handle on the pending request.
        call.enqueue(callback);
        return call;
    }
}

/*
 * Uploads a report to KeyConstants.API_URL on a background thread and announces the outcome as a
 * ReportEvent on the default EventBus. reportText and reportFile build a JSON payload that holds a
 * type (1 for text, 2 for file) and the app name. They then check connectivity and hand off to
 * uploadJson or uploadFile, or post UNCONNECTED when there is no network. Both uploads encrypt the
 * payload with AesCipher, send it asynchronously and pass the response body to parseStatus, which
 * maps the server's head code to a Status. Exceptions caught along the way become FAIL events.
 */
package security.scan.antivirus.protection.lock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.KeyConstants;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.http.ApiResponse;
import security.scan.antivirus.protection.http.Call;
import security.scan.antivirus.protection.http.Callback;
import security.scan.antivirus.protection.http.FileRequestBody;
import security.scan.antivirus.protection.http.MediaTypes;
import security.scan.antivirus.protection.http.MultipartBody;
import security.scan.antivirus.protection.http.Request;
import security.scan.antivirus.protection.util2.AesCipher;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.RequestBuilder;

public class ReportSender {

    private static String lastError = "";

    /**
     * Queued on Threads so the caller returns at once. The text is encrypted on its own into
     * DATA_KEY, and uploadJson then encrypts the whole payload again, so the text is encrypted
     * twice.
     */
    public static void reportText(final String appName, final String text) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = RequestBuilder.buildPayload(AdConstants.REPORT_API);
                    payload.put(AdConstants.TYPE_KEY, 1);
                    payload.put(AdConstants.CONTENT_KEY, appName);
                    String encrypted = AesCipher.encrypt(text);
                    payload.put(AdConstants.DATA_KEY, encrypted);
                    // Connectivity is checked only after the payload is built, so an exception
                    // while building or encrypting posts FAIL even when offline.
                    if (DeviceHelper.isNetworkAvailable(APC.getInstance())) {
                        uploadJson(payload);
                    } else {
                        EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.UNCONNECTED));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
                }
            }
        });
    }

    /**
     * Same flow as reportText but with type 2 and no data field; the file travels as a multipart
     * part in uploadFile rather than inside the JSON.
     */
    public static void reportFile(final String appName, final File file) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = RequestBuilder.buildPayload(AdConstants.REPORT_API);
                    payload.put(AdConstants.TYPE_KEY, 2);
                    payload.put(AdConstants.CONTENT_KEY, appName);
                    if (DeviceHelper.isNetworkAvailable(APC.getInstance())) {
                        uploadFile(payload, file);
                    } else {
                        EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.UNCONNECTED));
                    }
                } catch (Exception ignored) {
                    // Only payload building can throw into this catch; uploadFile catches its own
                    // exceptions and posts its own event.
                    EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
                }
            }
        });
    }

    private static void uploadFile(JSONObject payload, File file) {
        try {
            // File.length() returns 0 for a file that does not exist, so a null, missing or empty
            // file all fail here before any request is built.
            if (file == null || file.length() <= 0) {
                EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
                return;
            }
            // The form has three parts: the raw file under FILE_PART_KEY with a media type taken
            // from its path, the encrypted payload JSON, and the fixed app code sent as a string.
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(AdConstants.FILE_PART_KEY, file.getName(),
                            FileRequestBody.create(MediaTypes.parse(file.getAbsolutePath()), file))
                    .addFormDataPart(StringConstants.PAYLOAD_KEY, AesCipher.encrypt(payload.toString()))
                    .addFormDataPart(StringConstants.APP_CODE_KEY, "155")
                    .build();
            Request request = new Request.Builder()
                    .url(KeyConstants.API_URL)
                    .post(requestBody)
                    .build();
            // enqueue sends the request off this thread, so this method returns before the
            // callback posts the result event.
            RequestBuilder.createHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
                }

                @Override
                public void onResponse(Call call, ApiResponse response) throws IOException {
                    // A body that is not JSON, or has no head code, turns into FAIL inside
                    // parseStatus.
                    ReportEvent.Status status = parseStatus(response.body().string());
                    EventBus.getDefault().post(new ReportEvent(status));
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
        }
    }

    /**
     * Sends the encrypted payload as form fields through RequestBuilder.postFormAsync; here the
     * app code is an Integer, whereas uploadFile sends it as a string.
     */
    private static void uploadJson(JSONObject payload) {
        try {
            Map<String, Object> params = new HashMap<>();
            String encrypted = AesCipher.encrypt(payload.toString());
            params.put(AdConstants.FORM_DATA_KEY, encrypted);
            params.put(StringConstants.APP_CODE_KEY, 155);
            RequestBuilder.postFormAsync(KeyConstants.API_URL, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
                }

                @Override
                public void onResponse(Call call, ApiResponse response) throws IOException {
                    ReportEvent.Status status = parseStatus(response.body().string());
                    EventBus.getDefault().post(new ReportEvent(status));
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new ReportEvent(ReportEvent.Status.FAIL));
        }
    }

    /**
     * Reads head.code as a string, so a numeric 0 and a string "0" both match. For example,
     * {"head":{"code":105}} gives HANGON and {"head":{"code":3}} gives FAIL. Unparsable text drops
     * through the empty catch to the final FAIL.
     */
    private static ReportEvent.Status parseStatus(String response) {
        try {
            JSONObject head = new JSONObject(response);
            String code = head.getJSONObject(StringConstants.HEAD_KEY).get(StringConstants.CODE_KEY).toString();
            if (code.equals("0")) {
                return ReportEvent.Status.SUCCCESS;
            } else if (code.equals("105")) {
                return ReportEvent.Status.HANGON;
            } else {
                return ReportEvent.Status.FAIL;
            }
        } catch (Exception e) {
        }
        return ReportEvent.Status.FAIL;
    }
}

/*
 * Chooses one of two layouts from the intent. A non-empty EXTRA_URL loads that page into an
 * LJWebView; otherwise EXTRA_TEXT is shown in a scrolling TextView under the EXTRA_TITLE title.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import security.scan.antivirus.protection.nm.LJWebView;

/**
 * Shows a web page (EXTRA_URL) or a plain text (EXTRA_TEXT) under a title.
 */
public class ResultActivity extends BaseActivity {
    public static final String EXTRA_TEXT = "extra_text";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence text = getIntent().getCharSequenceExtra(EXTRA_TEXT);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null URL and an empty one both fall through to the text layout.
        if (!TextUtils.isEmpty(url)) {
            // In the web layout EXTRA_TITLE is not read; the EXTRA_TEXT value becomes the title.
            setTitle(text);
            LJWebView webView = new LJWebView(this);
            setContentView(webView);
            webView.loadUrl(url);
        } else {
            setTitle(getIntent().getCharSequenceExtra(EXTRA_TITLE));
            TextView textView = new TextView(this);
            textView.setText(text);
            ScrollView scrollView = new ScrollView(this);
            // The ScrollView lets long text scroll; a null text leaves the view blank.
            scrollView.addView(textView);
            setContentView(scrollView);
        }
    }
}

/*
 * Wraps a WebView in a RelativeLayout and shows a thin progress bar over it while pages load.
 * initWebView creates the WebView and installs a WebChromeClient that forwards page titles to an
 * optional TitleListener. The same client inflates the bar on the first progress report below 100,
 * updates it on later reports and hides it at 100. The remaining setters pass straight through to
 * the inner WebView or its settings.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import security.scan.antivirus.protection.R;

public class LJWebView extends RelativeLayout {

    /**
     * Values for setProgressStyle. Only STYLE_PROGRESS_BAR shows a bar; any other value suppresses
     * it.
     */
    public static int STYLE_NONE=1;
    public static int STYLE_PROGRESS_BAR=2;

    public interface TitleListener{
        public void onTitle(String title);
    }

    private WebView webView = null;
    private ProgressBar progressBar = null;
    /**
     * Layout height of the bar in pixels, 8 by default. It is read only when the bar is first
     * added.
     */
    private int barHeight = 8;
    /**
     * Set on the first progress report below 100 whatever the style, so the bar is inflated at
     * most once. Switching to STYLE_PROGRESS_BAR later never creates it.
     */
    private boolean progressBarAdded = false;
    private Context context;

    private int progressStyle = STYLE_PROGRESS_BAR;
    private TitleListener eventCallback;


    public LJWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }
    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }
    public LJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWebView();
    }

    private void initWebView(){
        webView = new WebView(context);

        // Added first, so the progress bar added later is drawn on top of it at the top edge.
        addView(webView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden but kept, so the next page load reuses it.
                if (newProgress == 100) {
                    if(progressStyle == STYLE_PROGRESS_BAR) {
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }
                    }
                } else {
                    if (!progressBarAdded) {
                        if(progressStyle == STYLE_PROGRESS_BAR) {
                            // Inflated with no parent; the root of R.layout.a3 must be a
                            // ProgressBar, or the cast throws.
                            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.a3, null);
                            progressBar.setMax(100);
                            progressBar.setProgress(0);

                            addView(progressBar, LayoutParams.FILL_PARENT, barHeight);
                        }
                        progressBarAdded = true;
                    }
                    if(progressStyle == STYLE_PROGRESS_BAR) {
                        if (progressBar != null) {
                            progressBar.setVisibility(VISIBLE);
                            progressBar.setProgress(newProgress);
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles are dropped when no listener is set.
                if(eventCallback != null){
                    eventCallback.onTitle(title);
                }
            }
        });
        // Each instance starts with SINGLE_COLUMN layout and overview mode; other settings keep
        // WebView defaults until the setters below change them.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setProgressStyle(int progressStyle){
        this.progressStyle = progressStyle;
    }

    public void setEventCallback(TitleListener eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Sends the clickable flag to the inner WebView instead of this layout, which keeps its own
     * flag unchanged.
     */
    @Override
    public void setClickable(boolean value) {
        webView.setClickable(value);
    }
    public void setUseWideViewPort(boolean value) {
        webView.getSettings().setUseWideViewPort(value);
    }
    public void setSupportZoom(boolean value) {
        webView.getSettings().setSupportZoom(value);
    }
    public void setBuiltInZoomControls(boolean value) {
        webView.getSettings().setBuiltInZoomControls(value);
    }
    public void setJavaScriptEnabled(boolean value) {
        webView.getSettings().setJavaScriptEnabled(value);
    }
    public void setCacheMode(int mode){
        webView.getSettings().setCacheMode(mode);
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }
    public void loadUrl(String url){
        webView.loadUrl(url);
    }

}

package com.evvefen.exittheatre.framework.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/*
Web view showing HTML content inside an HTML template from the assets; the progress bar shows while a page loads.
*/
public class BaseWebView extends WebView {

    // where the template takes the content
    private static final String CONTENT_PLACEHOLDER = "{{content}}";

    private String content;

    public BaseWebView(Context context, final ProgressBar progressBar) {
        super(context);
        setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // loads the asset template with the content in it
    public void loadFile(String assetPath) {
        try (InputStream inputStream = getContext().getAssets().open(assetPath);
             Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A")) {
            String page = scanner.next().replace(CONTENT_PLACEHOLDER, content);
            loadDataWithBaseURL("file:///android_asset/" + assetPath, page, "text/html", "UTF-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

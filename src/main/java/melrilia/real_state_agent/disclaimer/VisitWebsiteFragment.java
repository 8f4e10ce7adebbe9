/*
 * Shows one fixed website inside a WebView with JavaScript enabled, and hides the progress bar as
 * soon as a page finishes loading.
 */
package melrilia.real_state_agent.disclaimer;

import melrilia.real_state_agent.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class VisitWebsiteFragment extends Fragment {
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visit_website, container, false);
        WebView webView = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.progress);
        webView.loadUrl("https://agency.example");
        webView.getSettings().setJavaScriptEnabled(true);

        // Hide the progress bar once the page has loaded
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        return rootView;
    }
}

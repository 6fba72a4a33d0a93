/*
 * Shows one repertoire item whose content may be split into named tabs. onCreateView reads a
 * RepertoireBean from the arguments and picks the first entry of the bean's tab map as the
 * starting content and tab, or the bean's single content when the map is empty. Title, image and
 * web view are then set up as for news items. setCurrentContent installs a WebViewClient chosen by
 * the tab name, loads that tab's content and scrolls back to the top. populateIfEmpty loads the
 * first tab when the web view holds no content. baseWebView, progressBarLayout and repertoireBean
 * are set only in onCreateView, so the other methods depend on it having run.
 */
package com.evvefen.exittheatre.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.framework.views.BaseWebView;
import com.evvefen.exittheatre.framework.views.LockedScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class RepertoireDetailsFragment extends Fragment {

	public static final String REPERTOIREBEAN = "repertoire";

	private RepertoireBean repertoireBean;
	private String currentTab;
	private String content;

	private BaseWebView baseWebView;
	/**
	 * Kept as a field so the WebViewClients built in setCurrentContent can show and hide it.
	 */
	private ProgressBar progressBarLayout;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().setHomeButtonEnabled(true);

		Bundle args = getArguments();
		if (args.containsKey(REPERTOIREBEAN)) {
			repertoireBean = (RepertoireBean) args.getSerializable(REPERTOIREBEAN);

			// "First" follows the map's own iteration order: for a map iterating {"Info", "Foto"},
			// content becomes Info's text and currentTab becomes "Info". With an empty map
			// currentTab stays null.
			if(!repertoireBean.getTabContents().isEmpty()){
				Map.Entry<String, String> entry = repertoireBean.getTabContents().entrySet().iterator().next();
				content = entry.getValue();
				currentTab = entry.getKey();
			}else{
				content = repertoireBean.getContent();
			}
		}

		View rootView = inflater.inflate(R.layout.fragment_repertoire_details, container,	false);

		RelativeLayout webViewContainerLayout = (RelativeLayout) rootView.findViewById(R.id.webViewContainerLayout);

		//Title
		TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);

		//Image
		ImageView imageView = (ImageView) rootView.findViewById(R.id.repertoiredetails_ImageView);

		titleTextView.setText(repertoireBean.getTitle());
		ImageLoader.getInstance().displayImage(repertoireBean.getImage(), imageView);

		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		//WebView
		progressBarLayout = (ProgressBar)rootView.findViewById(R.id.repertoiredetails_fragment_progressBar);
		baseWebView = new BaseWebView(getActivity(), progressBarLayout);
		baseWebView.setLayoutParams(layoutParams);

		baseWebView.setContent(content);
		baseWebView.loadFile("web_html_new/news.html");

		webViewContainerLayout.addView(baseWebView);

		return rootView;
	}

	public void setCurrentContent(String selectedTab) {
		LockedScrollView repertoireDetailsScrollView = (LockedScrollView)getActivity().findViewById(R.id.repertoireDetailsLayout);
		if(baseWebView != null && repertoireDetailsScrollView!=null){
			// Case-sensitive substring test, so a tab named "Fotogalerie" also takes the gallery
			// branch.
			if(selectedTab.contains("Foto")){
				baseWebView.setWebViewClient(new WebViewClient(){

					// Each call creates a new client, so this flag starts false again every time a
					// gallery tab is selected.
					boolean isReloadedOnce = false;

					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						if(progressBarLayout!=null){
							progressBarLayout.setVisibility(View.VISIBLE);
						}
					}

					// The second load started here finishes too and calls this method again;
					// setting the flag stops that call from starting yet another load, which would
					// otherwise repeat forever.
					public void onPageFinished(WebView view, String url) {
						if(progressBarLayout!=null){
							progressBarLayout.setVisibility(View.GONE);
						}
						//Gallery tab: load the content a second time, once only
						if(!isReloadedOnce){
							//Manually load Content
							baseWebView.setContent(repertoireBean.getTabContents().get(selectedTab));
							baseWebView.loadFile("web_html_new/news.html");
							isReloadedOnce = true;
						}
					}

					// Returning false lets the WebView load navigated URLs itself instead of
					// handing them to the app.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
				});
			}else{
				// For other tabs the client only shows the progress bar while a page loads and
				// hides it when the page finishes.
				baseWebView.setWebViewClient(new WebViewClient(){

					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						if(progressBarLayout!=null){
							progressBarLayout.setVisibility(View.VISIBLE);
						}
					}

					public void onPageFinished(WebView view, String url) {
						if(progressBarLayout!=null){
							progressBarLayout.setVisibility(View.GONE);
						}
					}

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
				});
			}
			//Load Content
			baseWebView.setContent(repertoireBean.getTabContents().get(selectedTab));
			// The client was replaced before this load, so this page's start and finish events
			// reach the new client. The content is looked up by the exact tab name, so a name
			// missing from the map passes whatever get returns for an absent key.
			baseWebView.loadFile("web_html_new/news.html");
			this.currentTab = selectedTab;
			// Reset to the top so the new tab is shown from its start.
			repertoireDetailsScrollView.scrollTo(0, 0);
			repertoireDetailsScrollView.refreshDrawableState();
			repertoireDetailsScrollView.computeScroll();
		}
	}

	public void populateIfEmpty() {
		// Runs only when the web view's content is null or the empty string, as after onCreateView
		// with an empty tab map and no content.
		if(baseWebView!=null && (baseWebView.getContent() == null || "".equals(baseWebView.getContent()))){
			// Takes the first key in the map's iteration order, so the map needs at least one tab
			// here.
			currentTab = repertoireBean.getTabContents().keySet().toArray()[0].toString();
			baseWebView.setContent(repertoireBean.getTabContents().get(currentTab));
			baseWebView.loadFile("web_html_new/news.html");
			// Like setCurrentContent, this looks up the scroll view in the activity, not in this
			// fragment's view.
			LockedScrollView repertoireDetailsScrollView = (LockedScrollView)getActivity().findViewById(R.id.repertoireDetailsLayout);
			repertoireDetailsScrollView.scrollTo(0, 0);
			repertoireDetailsScrollView.refreshDrawableState();
			repertoireDetailsScrollView.computeScroll();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreateView reads from the arguments.
		outState.putSerializable(REPERTOIREBEAN, this.repertoireBean); 
	}

	public String getCurrentBeanURL() {
		return this.repertoireBean.getArticleURL(); 
	}

}

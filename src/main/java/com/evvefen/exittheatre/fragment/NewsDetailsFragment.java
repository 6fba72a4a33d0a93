/*
 * Shows one news item: onCreateView reads a serialized NewsBean from the fragment arguments under
 * the "news" key, fills the title and image, and adds a BaseWebView to a container in the inflated
 * layout. The web view gets the item's content and then loads web_html_new/news.html, always in
 * that order. setCurrentContent repeats that load and scrolls the activity's scroll view back to
 * the top, but only after onCreateView has created the web view. onSaveInstanceState stores the
 * bean under the same key that onCreateView reads.
 */
package com.evvefen.exittheatre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.news.NewsBean;
import com.evvefen.exittheatre.framework.views.BaseWebView;
import com.evvefen.exittheatre.framework.views.LockedScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsDetailsFragment extends Fragment {

	public static final String NEWSBEAN = "news";

	private NewsBean newsBean;
	private String currentTab;
	private String content;

	private BaseWebView baseWebView;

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
		// The cast and the support action bar call require the host to be an AppCompatActivity
		// that has a support action bar.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().setHomeButtonEnabled(true);

		Bundle args = getArguments();
		// newsBean and content are set only when the key is present, but the title, image and web
		// view below read newsBean anyway, so callers must always supply it.
		if (args.containsKey(NEWSBEAN)) {
			newsBean = (NewsBean) args.getSerializable(NEWSBEAN);
			content = newsBean.getContent();
		}

		View rootView = inflater.inflate(R.layout.fragment_news_details, container,	false);
		
		RelativeLayout webViewContainerLayout = (RelativeLayout) rootView.findViewById(R.id.webViewContainerLayout);

		//Title
		TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);

		//Image
		ImageView imageView = (ImageView) rootView.findViewById(R.id.newsdetails_ImageView);

		titleTextView.setText(newsBean.getTitle());
		ImageLoader.getInstance().displayImage(newsBean.getImage(), imageView);

		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		//WebView
		ProgressBar progressBarLayout = (ProgressBar)rootView.findViewById(R.id.newsdetails_fragment_progressBar);
		// The progress bar from this layout is passed in, so the web view can show or hide it
		// while loading.
		baseWebView = new BaseWebView(getActivity(), progressBarLayout);
		baseWebView.setLayoutParams(layoutParams);

		baseWebView.setContent(content);
		baseWebView.loadFile("web_html_new/news.html");
		webViewContainerLayout.addView(baseWebView);

		return rootView;
	}

	/**
	 * The reloaded content is always the bean's content, whatever selectedTab is; the tab is only
	 * recorded in currentTab. The scroll view is looked up in the activity's hierarchy, not in
	 * this fragment's view, and the call does nothing until onCreateView has set baseWebView or
	 * when that view is absent.
	 */
	public void setCurrentContent(String selectedTab) {
		LockedScrollView newsDetailsScrollView = (LockedScrollView)getActivity().findViewById(R.id.newsDetailsLayout);
		if(baseWebView != null && newsDetailsScrollView!=null){
			baseWebView.setContent(newsBean.getContent());
			baseWebView.loadFile("web_html_new/news.html");
			this.currentTab = selectedTab;
			// Reset to the top so the reloaded content is shown from its start.
			newsDetailsScrollView.scrollTo(0, 0);
			newsDetailsScrollView.refreshDrawableState();
			newsDetailsScrollView.computeScroll();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(NEWSBEAN, this.newsBean); 
	}

	public String getCurrentBeanURL() {
		// Needs newsBean set, which only onCreateView does.
		return this.newsBean.getArticleURL(); 
	}

}

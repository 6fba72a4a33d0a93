/*
 * Shows the details of one scheduled performance, held in a ScheduleBean that the fragment reads
 * from its arguments. onCreateView fills the header views through updateItemsContent and puts the
 * first tab's HTML into a BaseWebView built from a local template. It also wires three actions:
 * opening the ticket URL, a price dialog with its own web view, and a calendar insert.
 * setCurrentContent and populateIfEmpty swap the web view's content for another tab and refresh
 * the header again, and onResume and onPause pass lifecycle calls on to the web view.
 */
package com.evvefen.exittheatre.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.data.model.schedule.TimeLocale;
import com.evvefen.exittheatre.framework.views.BaseWebView;
import com.evvefen.exittheatre.framework.views.LockedScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ScheduleDetailsFragment extends Fragment {

    /**
     * Key under which the bean arrives in the arguments and is written back in
     * onSaveInstanceState.
     */
    public static final String SCHEDULEBEAN = "schedule";
    /**
     * Assigned only from the arguments, and every method below dereferences it, so the arguments
     * must contain this key.
     */
    ScheduleBean scheduleBean;

    ProgressBar progressBar;
    TextView scheduleTitle;
    TextView scheduleDate;
    TextView scheduleLocation;
    ImageView scheduleImage;
    LinearLayout scheduleContent;
    LockedScrollView scrollView;
    /**
     * Created only when the first tab had content; otherwise it stays null and setCurrentContent,
     * populateIfEmpty, onResume and onPause do nothing with it.
     */
    BaseWebView baseWebView;
    RelativeLayout layoutWeb;
    TextView buyTicketTextView;
    TextView ticketPriceTextView;
    TextView addToCalendarTextView;

    /**
     * HTML of the tab shown at creation, or null when the bean has no tab contents.
     */
    String content;
    /**
     * Name of the tab currently displayed; used as the key into the tab contents map.
     */
    String currentTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_schedule_details, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.scheduledetails_progressBar);
        scheduleTitle = (TextView) rootView.findViewById(R.id.scheduledetails_titleTextView);
        scheduleDate = (TextView) rootView.findViewById(R.id.scheduledetails_scheduleDateTextView);
        scheduleLocation = (TextView) rootView.findViewById(R.id.scheduledetails_scheduleLocationTextView);
        scheduleImage = (ImageView) rootView.findViewById(R.id.scheduledetails_repertoireImageView);
        scheduleContent = (LinearLayout) rootView.findViewById(R.id.scheduledetails_contentview);

        scrollView = (LockedScrollView) rootView.findViewById(R.id.scheduledetails_scrollview);

        layoutWeb = (RelativeLayout) rootView.findViewById(R.id.scheduledetails_webViewContainerLayout);

        buyTicketTextView = (TextView) rootView.findViewById(R.id.scheduledetails_buyTicketTextView);
        addToCalendarTextView = (TextView) rootView.findViewById(R.id.scheduledetails_addToCalendarTextView);
        ticketPriceTextView = (TextView) rootView.findViewById(R.id.scheduledetails_ticketPriceTextView);

        // Assumes arguments were set; a fragment created without them fails here.
        Bundle args = getArguments();
        if (args.containsKey(ScheduleDetailsFragment.SCHEDULEBEAN))
            scheduleBean = (ScheduleBean) args.getSerializable(ScheduleDetailsFragment.SCHEDULEBEAN);

        // With no repertoire or an empty tab map, a default tab name is used and content stays
        // null, so no web view is built further down.
        if (scheduleBean.getRepertoireBean() == null || scheduleBean.getRepertoireBean().getTabContents().isEmpty()) {
            currentTab = "O predstavi";
            content = null;
        } else {
            // Takes the first entry in the map's own iteration order, so which tab opens first
            // depends on the map implementation the bean uses.
            Map.Entry<String, String> entry = scheduleBean.getRepertoireBean().getTabContents().entrySet().iterator().next();
            content = entry.getValue();
            currentTab = entry.getKey();
        }

        // Filled before the listeners are attached so the header and action colours are correct on
        // first display.
        updateItemsContent();

        // The image is fetched and set asynchronously by Universal Image Loader from the bean's
        // image URI.
        ImageLoader.getInstance().displayImage(scheduleBean.getImage(), scheduleImage);

        buyTicketTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browser is opened only when online purchase is enabled and the URL is
                // non-empty; in every other case the tap does nothing.
                if (scheduleBean.isScheduleIsPurchaseOnline()) {
                    if (!scheduleBean.getScheduleTicketURL().equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(scheduleBean.getScheduleTicketURL()));
                        startActivity(intent);
                    }
                }
            }
        });

        ticketPriceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty price text means there is nothing to show, so no dialog opens;
                // updateItemsContent greys this label in that case.
                if (scheduleBean.getTicketPriceText().equals("")) {
                    return;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();

                // Inflated without a parent because the dialog becomes its parent through setView.
                View dialogRoot = inflater.inflate(R.layout.dialog_shedule_priceinfo, null);
                RelativeLayout layoutWeb = (RelativeLayout) dialogRoot.findViewById(R.id.webViewContainerLayout);

                final ProgressBar progressBar = (ProgressBar) dialogRoot.findViewById(R.id.schedulepriceinfo_dialog_progressBar);
                final Button btnDialogClose = (Button) dialogRoot.findViewById(R.id.schedulepriceinfo_btn_DialogClose);

                final LinearLayout.LayoutParams baseWebViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // A new web view is built on each tap and uses the dialog's own progress bar, not
                // the fragment's; content is set before the template file is loaded, the same
                // order used everywhere else here.
                BaseWebView baseWebView = new BaseWebView(getActivity(), progressBar);
                baseWebView.setLayoutParams(baseWebViewLayoutParams);
                baseWebView.setContent(scheduleBean.getTicketPriceText());
                baseWebView.loadFile("web_html_new/news.html");

                layoutWeb.addView(baseWebView);

                builder.setView(dialogRoot);
                final AlertDialog dialog = builder.create();

                // The close button cancels the dialog; the web view lives only inside that dialog.
                btnDialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });

        addToCalendarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local Date hides the scheduleDate TextView field inside the listener.
                Date scheduleDate = scheduleBean.getScheduleDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(scheduleBean.getScheduleDate());

                // Only future performances can be added; for one dated yesterday the current time
                // is after the schedule time, the condition is false and no intent starts.
                if (Calendar.getInstance().before(calendar)) {
                    // From API 14 the CalendarContract insert intent is used; older devices get an
                    // edit intent on the event item MIME type with plain string extra keys.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Intent intent = new Intent(Intent.ACTION_INSERT)
                                .setData(CalendarContract.Events.CONTENT_URI)
                                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, scheduleDate.getTime())
                                .putExtra(CalendarContract.Events.TITLE, scheduleBean.getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.putExtra("beginTime", scheduleDate.getTime());
                        intent.putExtra("allDay", false);
                        intent.putExtra("title", scheduleBean.getTitle());
                        startActivity(intent);
                    }
                }
            }
        });

        // The web view goes into the layoutWeb container and shares the fragment's progress bar.
        if (content != null){
            LinearLayout.LayoutParams baseWebViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            baseWebView = new BaseWebView(getActivity(), progressBar);
            baseWebView.setLayoutParams(baseWebViewLayoutParams);

            baseWebView.setContent(content);
            baseWebView.loadFile("web_html_new/news.html");
            layoutWeb.addView(baseWebView);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null when there was no tab content at creation.
        if (baseWebView != null) {
            baseWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (baseWebView != null) {
            baseWebView.onPause();
        }
    }

    /**
     Loads the first tab's content again when the content is empty
    */
    public void populateIfEmpty(){
        // Acts only when a web view exists and holds no content, and then reloads the first tab.
        if (baseWebView != null) {
            if (baseWebView.getContent() == null || baseWebView.getContent().isEmpty()) {
                // Scrolls back to the top so the reloaded tab starts at its beginning.
                scrollView.fullScroll(View.FOCUS_UP);
                // The first key of the key set, the same one chosen in onCreateView while the map
                // is unchanged.
                currentTab = scheduleBean.getRepertoireBean().getTabContents().keySet().toArray()[0].toString();
                baseWebView.setContent(scheduleBean.getRepertoireBean().getTabContents().get(currentTab));
                baseWebView.loadFile("web_html_new/news.html");
                updateItemsContent();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreateView reads the bean from getArguments, not from this saved state.
        outState.putSerializable(ScheduleDetailsFragment.SCHEDULEBEAN, scheduleBean);
    }

    /**
     * The tab's text is the key into the tab contents map; when no key matches, get returns null
     * and that null becomes the web view content.
     */
    public void setCurrentContent(final ActionBar.Tab currentTab) {
        if (baseWebView != null) {
            // Tabs whose text contains "Foto" get a client that loads the same content a second
            // time once the first page finishes.
            if (currentTab.getText().toString().contains("Foto")) {
                baseWebView.setWebViewClient(new WebViewClient() {
                    // Per-client flag limiting the second load to one, so that load's own
                    // onPageFinished does not trigger another.
                    boolean isReloadedOnce = false;

                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        // Returning false lets the web view load the URL itself instead of passing
                        // it to another app.
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);

                        if (!isReloadedOnce) {
                            // Here currentTab is the Tab parameter, which hides the String field
                            // of the same name.
                            baseWebView.setContent(scheduleBean.getRepertoireBean().getTabContents().get(currentTab.getText().toString()));
                            baseWebView.loadFile("web_html_new/news.html");
                            isReloadedOnce = true;
                        }
                    }
                });
            } else {
                // Other tabs get a client that only shows and hides the progress bar.
                baseWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                });
            }
            scrollView.fullScroll(View.FOCUS_UP);
            // this. is needed to reach the field, because the parameter has the same name.
            this.currentTab = currentTab.getText().toString();
            baseWebView.setContent(scheduleBean.getRepertoireBean().getTabContents().get(currentTab.getText().toString()));
            baseWebView.loadFile("web_html_new/news.html");
            // Refreshes the header after each tab switch.
            updateItemsContent();
        }

    }

    /**
     * Fills the header from the bean and sets the colours of the three action labels; the calendar
     * label is always made visible.
     */
    private void updateItemsContent() {
        scheduleTitle.setText(scheduleBean.getTitle());
        scheduleDate.setText(scheduleBean.getFormattedDateTime());
        scheduleLocation.setText(scheduleBean.getScheduleAddress());
        addToCalendarTextView.setVisibility(View.VISIBLE);

        if (scheduleBean.isScheduleIsPurchaseOnline()) {
            buyTicketTextView.setText(R.string.schedule_buy_ticket_enabled);
            buyTicketTextView.setTextColor(getResources().getColor(R.color.scheduledetails_extra_info_buy_ticket_enabled));
        } else {
            buyTicketTextView.setText(R.string.schedule_buy_ticket_disabled);
            buyTicketTextView.setTextColor(getResources().getColor(R.color.scheduledetails_extra_info_buy_ticket_disabled));
        }

        // Compares the schedule time with the current time; for a show already past, after() is
        // true and the calendar label turns grey, matching the click listener that ignores past
        // dates.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(scheduleBean.getScheduleDate());
        if (Calendar.getInstance().after(calendar)) {
            addToCalendarTextView.setTextColor(getResources().getColor(R.color.scheduledetails_extra_info_buy_ticket_disabled));
        }

        // An empty price text greys the price label, matching the listener that opens no dialog.
        if (scheduleBean.getTicketPriceText().equals("")) {
            ticketPriceTextView.setTextColor(getResources().getColor(R.color.scheduledetails_extra_info_buy_ticket_disabled));
        }

        scheduleContent.setVisibility(View.VISIBLE);
    }

    public String getCurrentBeanURL(){
        // Returns the bean's article URL unchanged.
        return scheduleBean.getArticleURL();
    }

    public String getCurrentBeanMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(scheduleBean.getScheduleDate());

        // Calendar.MONTH is zero-based, from 0 for January to 11 for December, so localeMonths
        // needs at least twelve entries; a March date reads index 2.
        return TimeLocale.localeMonths[calendar.get(Calendar.MONTH)];
    }

}

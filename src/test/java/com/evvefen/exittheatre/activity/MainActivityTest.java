/*
 * Robolectric tests of the main screen against the posts the WordPressSite rule serves. launch
 * builds whatever activity the package's launch intent names, waits for the lists, and keeps main
 * and listView for the tests. The tests switch action bar tabs, open details through listView
 * clicks, and check the details screens' text, web view content and started intents. Robolectric
 * only records started activities, so each started one is built by hand from the intent recorded
 * for it.
 */
package com.evvefen.exittheatre.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.WordPressSite;
import com.evvefen.exittheatre.data.model.news.NewsBean;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.data.model.schedule.TimeLocale;
import com.evvefen.exittheatre.framework.util.DateUtil;
import com.evvefen.exittheatre.framework.views.BaseWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public WordPressSite site = new WordPressSite();

    private MainActivity main;
    private ListView listView;

    @Before
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the cast also checks that MainActivity is
        // what the launcher opens.
        main = (MainActivity) Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        listView = (ListView) main.findViewById(R.id.main_listView);
        // the lists load off the UI thread
        for (int i = 0; i < 400 && main.newsListAdapter.getCount() == 0; i++) {
            // Each round sleeps 25 ms and then runs what the background load posted to the main
            // looper. The wait ends as soon as the news adapter holds an item, or after 400 rounds
            // (about 10 s), leaving the assertions to fail.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // opens the details of a list item from the main screen's tab
    private ActivityController<DetailsActivity> openDetails(int tab, String titleOrLink) {
        // Selecting a tab swaps listView's content, so the search below runs over that tab's list.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(tab));
        int position = 0;
        // Scans from the top, so the item must be in the list.
        while (!titleOrLink.equals(key(listView.getItemAtPosition(position)))) {
            position++;
        }
        listView.performItemClick(null, position, position);
        // The intent the click recorded is used to build and set up the DetailsActivity.
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Runs the work posted during setup, such as the pager's fragments, so their views exist
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    // a play by its link (plays share titles), the others by their title
    private static String key(Object item) {
        if (item instanceof ScheduleBean) {
            return ((ScheduleBean) item).getArticleURL();
        }
        // Anything that is neither a schedule nor a repertoire item is cast to NewsBean.
        return item instanceof RepertoireBean ? ((RepertoireBean) item).getTitle() : ((NewsBean) item).getTitle();
    }

    private static BaseWebView webView(View container) {
        // The BaseWebView is the first child of its container layout.
        return (BaseWebView) ((ViewGroup) container).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String month(ScheduleBean play) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(play.getScheduleDate());
        // Calendar.MONTH is 0-based and indexes localeMonths directly: a date in March gives index
        // 2.
        return TimeLocale.localeMonths[calendar.get(Calendar.MONTH)];
    }

    /**
     * Counts come from stubs/posts.xml: 7 schedule items, 3 repertoire items and 2 news items,
     * with tab 0 shown at launch.
     */
    @Test
    public void showsTheThreeListsAndOpensTheMap() {
        assertEquals(7, listView.getCount());
        assertTrue(listView.getItemAtPosition(0) instanceof ScheduleBean);

        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        assertEquals(3, listView.getCount());
        assertEquals("Hamlet", ((RepertoireBean) listView.getItemAtPosition(0)).getTitle());

        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        assertEquals(2, listView.getCount());
        assertEquals("Premijera Hamleta", ((NewsBean) listView.getItemAtPosition(0)).getTitle());

        // Dispatches the menu item as a tap would; the map screen's start shows up as the next
        // started activity.
        shadowOf(main).clickMenuItem(R.id.action_map);
        assertEquals(TheatreMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleListRunsInMonthOrderPastDecember() throws Exception {
        File posts = File.createTempFile("posts", ".xml");
        posts.deleteOnExit();
        // The format takes the post id, its link and its event_date.
        String event = "<post id='%d' type='events' status='publish' date='2026-10-01T10:00:00'><link>%s</link>"
                + "<term taxonomy='raspored-predstava' slug='domace-predstave'/><field key='event_date'>%d</field></post>";
        // The plain post gives the news tab an item, which lets launch's wait loop end early.
        Files.write(posts.toPath(), ("<posts username='exitapp' password='exit2015'>"
                + String.format(event, 1, "january", 1800475200L) + String.format(event, 2, "december", 1797364800L)
                + "<post id='3' type='post' status='publish' date='2026-10-01T10:00:00'><title>Vijest</title></post></posts>").getBytes());
        // Restarts the server on this file and clears the controllers, because @Before already
        // launched on the default posts.
        site.start(posts);
        // Launching again makes a new main activity and listView that read the new file.
        launch();

        // Only the two events are counted; the plain post is not part of the schedule list.
        assertEquals(2, listView.getCount());
        // The post linked "december" is written second but has the smaller event_date, so it must
        // lead: the list follows date, not file order.
        assertEquals("december", key(listView.getItemAtPosition(0)));
        assertEquals("january", key(listView.getItemAtPosition(1)));
    }

    @Test
    public void scheduleDetailsSwitchTabsBuyTicketShowPriceAndAddToCalendar() {
        // The item is found by link because two plays are titled Hamlet.
        DetailsActivity details = openDetails(0, "http://localhost:8080/events/hamlet-2/").get();
        // Reads the play shown on the pager's current page.
        ScheduleBean play = details.schedulePagerAdapter.getScheduleBean(details.viewPager.getCurrentItem());
        View view = details.schedulePagerAdapter.getCurrentFragment().getView();

        assertEquals("Hamlet", text(view, R.id.scheduledetails_titleTextView));
        assertEquals(DateUtil.getFormattedDateOnly(play.getScheduleDate()), text(view, R.id.scheduledetails_scheduleDateTextView));
        assertEquals("Exit teatar, Ilica 208", text(view, R.id.scheduledetails_scheduleLocationTextView));
        // The details screen is titled with the month of the play on show.
        assertEquals(month(play), details.getTitle());

        ActionBar ab = details.getSupportActionBar();
        assertEquals(3, ab.getTabCount());
        assertEquals("Sljedece izvedbe", ab.getTabAt(2).getText());
        // Selecting the third tab loads that tab's HTML into the same web view the page holds.
        ab.selectTab(ab.getTabAt(2));
        BaseWebView webView = webView(view.findViewById(R.id.scheduledetails_webViewContainerLayout));
        assertEquals(play.getRepertoireBean().getTabContents().get("Sljedece izvedbe"), webView.getContent());
        // Checks that the content was actually put into the page handed to loadDataWithBaseURL,
        // and not only stored.
        assertTrue(shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data.contains(webView.getContent()));

        // This play is sold online, so the buy button opens its ticket URL.
        view.findViewById(R.id.scheduledetails_buyTicketTextView).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost:8080/ulaznice/hamlet-2/"), intent.getData());

        view.findViewById(R.id.scheduledetails_ticketPriceTextView).performClick();
        // The price button opens a dialog that shows the price HTML in a BaseWebView of its own.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(play.getTicketPriceText(), webView(dialog.findViewById(R.id.webViewContainerLayout)).getContent());
        dialog.findViewById(R.id.schedulepriceinfo_btn_DialogClose).performClick();
        assertFalse(dialog.isShowing());

        view.findViewById(R.id.scheduledetails_addToCalendarTextView).performClick();
        intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        // The calendar intent's begin time is the play date in epoch milliseconds.
        assertEquals(play.getScheduleDate().getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // swiping to a past play without online purchase: neither buys nor adds to the calendar
        int past = 0;
        // Walks the pager's pages until it reaches the page for the hamlet-1 link.
        while (!details.schedulePagerAdapter.getScheduleBean(past).getArticleURL().equals("http://localhost:8080/events/hamlet-1/")) {
            past++;
        }
        details.viewPager.setCurrentItem(past);
        // Runs the page change so the new page's fragment and view exist.
        shadowOf(Looper.getMainLooper()).idle();
        play = details.schedulePagerAdapter.getScheduleBean(past);
        view = details.schedulePagerAdapter.getCurrentFragment().getView();
        assertEquals("http://localhost:8080/events/hamlet-1/", play.getArticleURL());
        assertEquals(month(play), details.getTitle());
        assertEquals(3, ab.getTabCount());
        view.findViewById(R.id.scheduledetails_buyTicketTextView).performClick();
        view.findViewById(R.id.scheduledetails_addToCalendarTextView).performClick();
        // getNextStartedActivity removes each intent it returns, and the earlier ones were already
        // read. A null here means neither click started anything.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void repertoireDetailsSwitchToThePhotoTab() {
        // A repertoire item is found by its title.
        DetailsActivity details = openDetails(1, "Hamlet").get();
        View view = details.repertoirePagerAdapter.getCurrentFragment().getView();
        assertEquals("Hamlet", text(view, R.id.titleTextView));

        ActionBar ab = details.getSupportActionBar();
        assertEquals("Foto", ab.getTabAt(1).getText());
        ab.selectTab(ab.getTabAt(1));
        BaseWebView webView = webView(view.findViewById(R.id.webViewContainerLayout));
        // The photo tab's HTML names the play's image files.
        assertTrue(webView.getContent().contains("hamlet-1.jpg"));
        assertTrue(shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data.contains(webView.getContent()));

        ab.selectTab(ab.getTabAt(0));
        // Returning to the first tab puts the description back into the same web view.
        assertEquals("<p>Tragedija Williama Shakespearea u reziji ansambla Exit teatra.</p>", webView.getContent());

        shadowOf(details).clickMenuItem(android.R.id.home);
        // The up button finishes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void newsDetailsOpenAgainAndShareTheLink() {
        // The first details screen is destroyed before the second opens. The second must show its
        // own item and not the first one.
        ActivityController<DetailsActivity> first = openDetails(2, "Premijera Hamleta");
        assertEquals("Premijera Hamleta", text(first.get().newsPagerAdapter.getCurrentFragment().getView(), R.id.titleTextView));
        first.pause().stop().destroy();

        DetailsActivity details = openDetails(2, "Nova sezona").get();
        View view = details.newsPagerAdapter.getCurrentFragment().getView();
        assertEquals("Nova sezona", text(view, R.id.titleTextView));
        assertEquals("<p>Pretplata za novu sezonu je otvorena.</p>", webView(view.findViewById(R.id.webViewContainerLayout)).getContent());

        String link = "http://localhost:8080/nova-sezona/";
        // One share intent for each of the four grid targets, in grid order.
        Intent[] shared = new Intent[4];
        for (int target = 0; target < 4; target++) {
            // Each menu click opens a new dialog, and the latest one is taken for its grid.
            shadowOf(details).clickMenuItem(R.id.action_share);
            GridView gridView = (GridView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
            gridView.performItemClick(null, target, target);
            shared[target] = shadowOf(details).getNextStartedActivity();
        }
        // The first two targets open web share pages with the link URL-encoded as the u or url
        // parameter.
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)), shared[0].getData());
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(link)), shared[1].getData());
        // Email uses SENDTO with a mailto URI and the link as the body text. SMS uses an smsto URI
        // with the link in sms_body.
        assertEquals(Intent.ACTION_SENDTO, shared[2].getAction());
        assertEquals("mailto", shared[2].getData().getScheme());
        assertEquals(link, shared[2].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("smsto", shared[3].getData().getScheme());
        assertEquals(link, shared[3].getStringExtra("sms_body"));
    }
}

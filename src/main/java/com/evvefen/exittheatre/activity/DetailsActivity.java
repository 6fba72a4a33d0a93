/*
 * Shows one schedule, repertoire or news item in a view pager that swipes over the whole list
 * passed in the launching intent, starting at the passed position. The type of the wrapper extra
 * decides which of the three pager adapters is built, and only that adapter field is set.
 * setupTabs, onTabSelected and getCurrentBeanURL all branch on which field is non-null. Each page
 * change rebuilds the action bar tabs from the current item's repertoire tab map, and choosing a
 * tab tells the current page fragment which content to show. The share menu item opens a grid
 * dialog that sends the current item's link to the chosen target.
 */
package com.evvefen.exittheatre.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.adapter.NewsPagerAdapter;
import com.evvefen.exittheatre.adapter.RepertoirePagerAdapter;
import com.evvefen.exittheatre.adapter.SchedulePagerAdapter;
import com.evvefen.exittheatre.adapter.ShareDialogGridViewAdapter;
import com.evvefen.exittheatre.data.model.news.NewsWrapper;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireWrapper;
import com.evvefen.exittheatre.data.model.schedule.ScheduleWrapper;
import com.evvefen.exittheatre.fragment.ScheduleDetailsFragment;
import com.evvefen.exittheatre.framework.activity.ExitActivity;

import java.io.Serializable;
import java.util.Map;

/*
Details of a play, repertoire item or news, swiping through the list they were opened from.
*/
public class DetailsActivity extends ExitActivity implements ActionBar.TabListener {

    // the list in its wrapper, and the position of the item to show first
    public static final String WRAPPER = "wrapper";
    public static final String POSITION = "position";

    ViewPager viewPager;
    /**
     * Only the adapter that matches the wrapper's type is created; the other two stay null, and
     * later code uses those null checks to tell which kind of list is shown.
     */
    SchedulePagerAdapter schedulePagerAdapter;
    RepertoirePagerAdapter repertoirePagerAdapter;
    NewsPagerAdapter newsPagerAdapter;
    ActionBar ab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.details_viewPager);

        // Anything that is neither a schedule nor a repertoire wrapper is cast to NewsWrapper, so
        // the extra must be one of the three wrapper types.
        Serializable wrapper = getIntent().getSerializableExtra(WRAPPER);
        if (wrapper instanceof ScheduleWrapper) {
            schedulePagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager());
            schedulePagerAdapter.setScheduleList(((ScheduleWrapper) wrapper).getSchedules());
            viewPager.setAdapter(schedulePagerAdapter);
        } else if (wrapper instanceof RepertoireWrapper) {
            repertoirePagerAdapter = new RepertoirePagerAdapter(getSupportFragmentManager());
            repertoirePagerAdapter.setRepertoireList(((RepertoireWrapper) wrapper).getRepertoires());
            viewPager.setAdapter(repertoirePagerAdapter);
        } else {
            newsPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
            newsPagerAdapter.setNewsList(((NewsWrapper) wrapper).getNews());
            viewPager.setAdapter(newsPagerAdapter);
        }
        // Set after the adapter, so the position indexes the list just given; without the extra
        // the pager opens at index 0.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tabs belong to whichever item is on screen, so they are rebuilt on every
                // page change.
                setupTabs();
            }
        });
        // the pager has its current fragment once laid out
        viewPager.post(new Runnable() {
            public void run() {
                setupTabs();
            }
        });
    }

    // tabs named after the current item's tabs; a play's title is its month
    private void setupTabs() {
        // Stays null for news, which takes the branch below that clears the tabs and switches to
        // standard navigation.
        RepertoireBean repertoireBean = null;
        if (schedulePagerAdapter != null) {
            ScheduleDetailsFragment fragment = schedulePagerAdapter.getCurrentFragment();
            setTitle(fragment.getCurrentBeanMonth());
            // The bean is looked up by the pager's current index in the adapter's list, so a
            // schedule page shows the tabs of the play it is a performance of.
            repertoireBean = schedulePagerAdapter.getScheduleBean(viewPager.getCurrentItem()).getRepertoireBean();
            fragment.populateIfEmpty();
        } else if (repertoirePagerAdapter != null) {
            repertoireBean = repertoirePagerAdapter.getRepertoireBean(viewPager.getCurrentItem());
            repertoirePagerAdapter.getCurrentFragment().populateIfEmpty();
        }

        // The old tabs belong to the previous item, so they are removed before any new ones are
        // added, even when none follow.
        ab.removeAllTabs();
        if (repertoireBean == null) {
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            return;
        }
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // One tab per key of the bean's tab map, which is a LinkedHashMap, so the tabs keep
        // insertion order, e.g. the about tab, then photo, then next performances.
        for (Map.Entry<String, String> tabContent : repertoireBean.getTabContents().entrySet()) {
            ab.addTab(ab.newTab().setText(tabContent.getKey()).setTabListener(this));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Schedule fragments take the tab object and repertoire fragments take its title text;
        // news never gets here because setupTabs adds no tabs for it.
        if (schedulePagerAdapter != null) {
            schedulePagerAdapter.getCurrentFragment().setCurrentContent(tab);
        } else {
            repertoirePagerAdapter.getCurrentFragment().setCurrentContent(tab.getText().toString());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes this activity, going back to the screen
        // that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            showShareDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the page fragment now on screen for its item's link, checking the adapters in the same
     * order as setupTabs, with news as the fallthrough.
     */
    private String getCurrentBeanURL() {
        if (schedulePagerAdapter != null) {
            return schedulePagerAdapter.getCurrentFragment().getCurrentBeanURL();
        } else if (repertoirePagerAdapter != null) {
            return repertoirePagerAdapter.getCurrentFragment().getCurrentBeanURL();
        }
        return newsPagerAdapter.getCurrentFragment().getCurrentBeanURL();
    }

    // sharing the current item's link: Facebook, Twitter, e-mail or SMS
    private void showShareDialog() {
        GridView gridView = new GridView(this);
        // Positions 0 to 2 pick the two web share pages and e-mail in the click listener below;
        // any other position sends an SMS.
        gridView.setNumColumns(4);
        gridView.setAdapter(new ShareDialogGridViewAdapter(this));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).create();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link is read when the user taps, so it belongs to the page on screen at that
                // moment.
                String url = getCurrentBeanURL();
                Intent intent;
                if (position == 0) {
                    // The link is URL-encoded as a query parameter, so characters such as & or ?
                    // inside it don't split the outer query.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url)));
                } else if (position == 1) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(url)));
                } else if (position == 2) {
                    // Mail and SMS use ACTION_SENDTO with no recipient, so the user picks one, and
                    // the link goes in as the message text.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_TEXT, url);
                } else {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", url);
                }
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

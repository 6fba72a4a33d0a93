/*
 * Main screen with a single list view whose adapter is swapped among the schedule, repertoire and
 * news adapters by the three action bar tabs. onCreate builds the three adapters empty and then
 * calls loadData. loadData fetches all three lists on a background thread and posts them back
 * through the handler to the UI thread. Before display, the schedules are regrouped month by
 * month. A click on a row copies the shown adapter's items into the matching serializable wrapper
 * and opens DetailsActivity at that row, and the menu opens the theatre map.
 */
package com.evvefen.exittheatre.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.adapter.NewsListAdapter;
import com.evvefen.exittheatre.adapter.RepertoireListAdapter;
import com.evvefen.exittheatre.adapter.ScheduleListAdapter;
import com.evvefen.exittheatre.data.controller.NewsController;
import com.evvefen.exittheatre.data.controller.RepertoireController;
import com.evvefen.exittheatre.data.controller.ScheduleController;
import com.evvefen.exittheatre.data.model.news.NewsBean;
import com.evvefen.exittheatre.data.model.news.NewsWrapper;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireWrapper;
import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.data.model.schedule.ScheduleWrapper;
import com.evvefen.exittheatre.framework.activity.ExitActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/*
Start of the app: the schedule, repertoire and news lists, switched by the action bar's tabs.
*/
public class MainActivity extends ExitActivity implements ActionBar.TabListener, AdapterView.OnItemClickListener {

    ListView listView;
    ScheduleListAdapter scheduleListAdapter;
    RepertoireListAdapter repertoireListAdapter;
    NewsListAdapter newsListAdapter;
    /**
     * Created on the UI thread in onCreate, so runnables posted to it run on that thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        this.handler = new Handler();
        listView = (ListView) findViewById(R.id.main_listView);
        listView.setOnItemClickListener(this);

        scheduleListAdapter = new ScheduleListAdapter(this);
        repertoireListAdapter = new RepertoireListAdapter(this);
        newsListAdapter = new NewsListAdapter(this);

        ActionBar ab = getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab order matters, because onTabSelected maps positions 0, 1 and 2 to the schedule,
        // repertoire and news adapters. Adding the first tab selects it, so the list has the
        // schedule adapter before any data arrives, and the posted update's cast of the list's
        // adapter relies on that.
        ab.addTab(ab.newTab().setText("Raspored").setTabListener(this));
        ab.addTab(ab.newTab().setText("Repertoar").setTabListener(this));
        ab.addTab(ab.newTab().setText("Novosti").setTabListener(this));

        // RepertoireController keeps the context it is first given inside its singleton, so the
        // application context is passed rather than this activity.
        loadData(getApplicationContext());
    }

    // loads schedule, repertoire and news off the UI thread, then shows them
    private void loadData(final Context context) {
        new Thread() {
            public void run() {
                // Schedules are fetched before the repertoire, so RepertoireController.getData
                // finds the schedule data already fetched and adds the next-performance tabs
                // itself.
                final List<ScheduleBean> schedules = ScheduleController.getInstance(context).getData();
                final List<RepertoireBean> repertoires = RepertoireController.getInstance(context).getData();
                final List<NewsBean> news = NewsController.getInstance().getData();
                // The adapters and the list are touched only inside this posted runnable, on the
                // UI thread.
                handler.post(new Runnable() {
                    public void run() {
                        scheduleListAdapter.updateItems(getSchedulesByMonth(schedules));
                        repertoireListAdapter.updateItems(repertoires);
                        newsListAdapter.updateItems(news);
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    // the plays month by month in date order, home before guest plays, as the schedule controller orders them
    private List<ScheduleBean> getSchedulesByMonth(List<ScheduleBean> schedules) {
        ScheduleController scheduleController = ScheduleController.getInstance(getApplicationContext());
        // The months array is indexed below by calendar month values taken modulo 12, and null
        // entries are skipped.
        String[] months = scheduleController.getMonths4ScheduleList(schedules);
        HashMap<String, ArrayList<ScheduleBean>> homePlays = scheduleController.getScheduleByMonth(schedules, months,
                getString(R.string.schedule_category_home));
        HashMap<String, ArrayList<ScheduleBean>> guestPlays = scheduleController.getScheduleByMonth(schedules, months,
                getString(R.string.schedule_category_guest));

        // the months from the earliest play's month, round past December (a schedule spans less than a year)
        Calendar calendar = Calendar.getInstance();
        // Finds the earliest date: the first element seeds the calendar and any earlier date
        // replaces it. On an empty list the loop does not run, and the current month is used.
        for (ScheduleBean play : schedules) {
            if (play == schedules.get(0) || play.getScheduleDate().before(calendar.getTime())) {
                calendar.setTime(play.getScheduleDate());
            }
        }
        // For example, if the earliest play is in November, firstMonth is 10, the loop visits
        // indexes 10, 11, 0 and so on up to 9, and December plays come before January ones.
        int firstMonth = calendar.get(Calendar.MONTH);

        List<ScheduleBean> plays = new ArrayList<ScheduleBean>();
        // Each of the twelve months is visited once, so no month is added twice.
        for (int i = firstMonth; i < firstMonth + 12; i++) {
            String month = months[i % 12];
            if (month != null) {
                plays.addAll(homePlays.get(month));
                plays.addAll(guestPlays.get(month));
            }
        }
        return plays;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Swapping the adapter replaces the whole list, and onItemClick tells which list was
        // clicked by comparing adapter identity.
        if (tab.getPosition() == 0) {
            listView.setAdapter(scheduleListAdapter);
        } else if (tab.getPosition() == 1) {
            listView.setAdapter(repertoireListAdapter);
        } else {
            listView.setAdapter(newsListAdapter);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    // opens the details of the clicked item, to swipe through the list's items from there
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list is copied into a new ArrayList for its wrapper, and the clicked position
        // indexes that copy, which has the same order as the rows.
        Intent intent = new Intent(this, DetailsActivity.class);
        if (parent.getAdapter() == scheduleListAdapter) {
            intent.putExtra(DetailsActivity.WRAPPER, new ScheduleWrapper(new ArrayList<ScheduleBean>(scheduleListAdapter.getItems())));
        } else if (parent.getAdapter() == repertoireListAdapter) {
            intent.putExtra(DetailsActivity.WRAPPER, new RepertoireWrapper(new ArrayList<RepertoireBean>(repertoireListAdapter.getItems())));
        } else {
            intent.putExtra(DetailsActivity.WRAPPER, new NewsWrapper(new ArrayList<NewsBean>(newsListAdapter.getItems())));
        }
        intent.putExtra(DetailsActivity.POSITION, position);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The map screen is opened without extras.
        if (item.getItemId() == R.id.action_map) {
            startActivity(new Intent(this, TheatreMapActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

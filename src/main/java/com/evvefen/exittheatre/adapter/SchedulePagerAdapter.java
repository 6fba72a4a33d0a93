/*
 * Pages through schedule items, each page a details fragment carrying its bean in its arguments.
 * Callers get the adapter from getInstance and pass the list with setScheduleList, and
 * setPrimaryItem records the page in view for getCurrentFragment. As a FragmentPagerAdapter, it
 * keeps the fragments it has made in the fragment manager and calls getItem only for a position
 * that has none yet.
 */
package com.evvefen.exittheatre.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.fragment.ScheduleDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class SchedulePagerAdapter extends FragmentPagerAdapter {

    private static SchedulePagerAdapter instance;
    private List<ScheduleBean> scheduleBeans = new ArrayList<>();
    private ScheduleDetailsFragment currentFragment;
    private FragmentManager fm;

    public SchedulePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public static SchedulePagerAdapter getInstance(FragmentManager fm) {
        // a new one for a new screen: the last one holds the old screen's fragment manager
        if (instance == null || instance.fm != fm) {
            instance = new SchedulePagerAdapter(fm);
        }
        return instance;
    }

    public void setScheduleList(List<ScheduleBean> scheduleList){
        // Stores the caller's list, not a copy; pages already built keep their old bean when the
        // list changes.
        this.scheduleBeans = scheduleList;
    }


    @Override
    public Fragment getItem(int position) {
        ScheduleDetailsFragment scheduleDetailsFragment = new ScheduleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ScheduleDetailsFragment.SCHEDULEBEAN, scheduleBeans.get(position));
        scheduleDetailsFragment.setArguments(bundle);
        return scheduleDetailsFragment;
    }

    @Override
    public int getCount() {
        return scheduleBeans.size();
    }



    public ScheduleBean getScheduleBean(int pos){
        return scheduleBeans.get(pos);
    }

    public ScheduleDetailsFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only ever creates ScheduleDetailsFragment pages.
        if (getCurrentFragment() != object) {
            currentFragment = ((ScheduleDetailsFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}

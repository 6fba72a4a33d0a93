/*
 * Pages through news items, one details fragment per page. Callers get the adapter from
 * getInstance and hand it the list with setNewsList; the pager then asks getItem for each page's
 * fragment and reports the shown one through setPrimaryItem. A separate map tracks a fragment
 * given to attach, which removeAllFragments and the static destroy remove from the fragment
 * manager.
 */
package com.evvefen.exittheatre.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvefen.exittheatre.data.model.news.NewsBean;
import com.evvefen.exittheatre.fragment.NewsDetailsFragment;

import java.util.ArrayList;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "StageAppLog";

    public static final boolean DEBUG = true;

    private NewsDetailsFragment fragment;
    private SparseArray<NewsDetailsFragment> fragmentItems = new SparseArray<>();
    private static NewsPagerAdapter instance;
    private ArrayList<NewsBean> newsBeans = new ArrayList<>();
    private NewsDetailsFragment currentFragment;
    private FragmentManager fm;

    public NewsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public static NewsPagerAdapter getInstance(FragmentManager fm) {
        // a new one for a new screen: the last one holds the old screen's fragment manager
        if (instance == null || instance.fm != fm) {
            instance = new NewsPagerAdapter(fm);
        }
        return instance;
    }

    public void setNewsList(ArrayList<NewsBean> newsBeans){
        // Keeps the caller's list itself rather than a copy, so later changes to it alter getCount
        // and getItem.
        this.newsBeans = newsBeans;
    }


    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment whose bean travels in its arguments, so the fragment
        // can be rebuilt after its saved state is restored.
        fragment = new NewsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(NewsDetailsFragment.NEWSBEAN, newsBeans.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return newsBeans.size();
    }

    public void attach(Fragment fragment) {
        removeAllFragments();
        // The cast throws ClassCastException for any other fragment type; only key 0 is ever used,
        // so at most one fragment is tracked.
        fragmentItems.put(0, (NewsDetailsFragment) fragment);
    }

    public void removeAllFragments() {
        if (fragmentItems != null) {
            for (int i = 0; i < fragmentItems.size(); i++) {
                Fragment fragment = fragmentItems.get(i);
                fm.beginTransaction().remove(fragment).commit();
            }
            fragmentItems.clear();
            this.notifyDataSetChanged();
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.removeAllFragments();
            instance.notifyDataSetChanged();
            // With the instance dropped, the next getInstance builds a new adapter.
            instance = null;
        }
    }

    public NewsBean getNewsBean(int pos){
        return newsBeans.get(pos);
    }

    public NewsDetailsFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the fragment the pager marks as shown so getCurrentFragment can return it; pages
        // come from getItem, so each one is a NewsDetailsFragment.
        if (getCurrentFragment() != object) {
            currentFragment = ((NewsDetailsFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}

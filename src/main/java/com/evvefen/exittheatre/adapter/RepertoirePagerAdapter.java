/*
 * Shows repertoire items in a pager, one details fragment per page. After getInstance, callers
 * pass the list through setRepertoireList. The pager then calls getItem to build a page's fragment
 * and setPrimaryItem to mark the shown one, which getCurrentFragment returns. attach tracks one
 * fragment in a map that removeAllFragments empties by removing each entry from the fragment
 * manager; the static destroy does this and drops the cached instance.
 */
package com.evvefen.exittheatre.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.fragment.RepertoireDetailsFragment;

import java.util.ArrayList;

public class RepertoirePagerAdapter extends FragmentStatePagerAdapter {
    public static final String TAG = "StageAppLog";

    public static final boolean DEBUG = true;

    private RepertoireDetailsFragment fragment;
    private SparseArray<RepertoireDetailsFragment> fragmentItems = new SparseArray<>();
    private static RepertoirePagerAdapter instance;
    private ArrayList<RepertoireBean> repertoireBeans = new ArrayList<>();
    private RepertoireDetailsFragment currentFragment;
    private FragmentManager fm;

    public RepertoirePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public static RepertoirePagerAdapter getInstance(FragmentManager fm) {
        // a new one for a new screen: the last one holds the old screen's fragment manager
        if (instance == null || instance.fm != fm) {
            instance = new RepertoirePagerAdapter(fm);
        }
        return instance;
    }

    public void setRepertoireList(ArrayList<RepertoireBean> repertoireList){
        // The reference is stored, not copied, so later edits by the caller change the page count.
        this.repertoireBeans = repertoireList;
    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment is made per call, with its bean serialized into the arguments so a state
        // restore can recreate it.
        fragment = new RepertoireDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RepertoireDetailsFragment.REPERTOIREBEAN, repertoireBeans.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return repertoireBeans.size();
    }

    public void attach(Fragment fragment) {
        removeAllFragments();
        // The cast fails with ClassCastException for other fragment types; the sole key used is 0,
        // so no more than one fragment is held.
        fragmentItems.put(0, (RepertoireDetailsFragment) fragment);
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
            // A later getInstance then creates a fresh adapter.
            instance = null;
        }
    }

    public RepertoireBean getRepertoireBean(int pos){
        return repertoireBeans.get(pos);
    }

    public RepertoireDetailsFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the page the pager shows; the cast holds since getItem only builds
        // RepertoireDetailsFragment pages.
        if (getCurrentFragment() != object) {
            currentFragment = ((RepertoireDetailsFragment) object);
        }

        super.setPrimaryItem(container, position, object);
    }
}

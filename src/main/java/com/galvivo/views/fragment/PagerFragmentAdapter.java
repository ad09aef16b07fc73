/*
 * Feeds a ViewPager from a list of fragments, giving each a tag built from the container id and
 * position so the fragment manager can find it again. instantiateItem and destroyItem queue
 * attach, add, remove and detach steps on one transaction that is opened on first need.
 * finishUpdate commits that transaction and clears it, so each round of pager updates must end
 * with finishUpdate. setPrimaryItem makes the shown page the only one with menu visibility and the
 * user-visible hint.
 */
package com.galvivo.views.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    private Fragment currentFragment = null;

    /**
     * Every entry must also be a Fragment, since getFragment casts it.
     */
    private List<IPagerFragment> fragments = new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }


    /**
     * Keeps the caller's list as is; notifyDataSetChanged must follow for the pager to notice the
     * change.
     */
    public void setFragments(List<IPagerFragment> fragments) {
        this.fragments = fragments;
    }

    public Fragment getFragment(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The position doubles as the id, so a tag names a slot, not a page: container 100 at position
     * 2 gives android:switcher:100:2, whichever fragment fills it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        String tag = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment the manager already holds under this tag is reattached while it is the
        // list's page; a page of a list that was replaced (setupTabs run again) is removed and
        // the list's own page added.
        if (fragment != null && fragment == getFragment(position)) {
            transaction.attach(fragment);
        } else {
            if (fragment != null) {
                transaction.remove(fragment);
            }
            fragment = getFragment(position);
            transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
        }

        // A page added off screen starts hidden, so only setPrimaryItem turns it visible.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    /**
     * A page that is no longer in the list is dropped, so the pager instantiates the list's page
     * at its position.
     */
    @Override
    public int getItemPosition(Object object) {
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so instantiateItem can
        // reattach it instead of adding it again.
        transaction.detach(((Fragment) object));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }


     @Override
     public void finishUpdate(ViewGroup container) {
            // Running pending transactions right after the commit creates the added fragments'
            // views now, which isViewFromObject compares against.
            if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
     }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}

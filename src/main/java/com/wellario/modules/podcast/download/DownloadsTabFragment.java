/*
 * Hosts the downloaded and downloading lists as swipeable pages under a styled tab strip. onCreate
 * builds the pager adapter on the child fragment manager, so the page fragments belong to this
 * fragment. onCreateView, which the lifecycle runs after onCreate, attaches that adapter to the
 * ViewPager and links the TabLayout, which takes its labels from the adapter's page titles.
 */
package com.wellario.modules.podcast.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SeattleCloudsActivity;
import com.wellario.style.StyleUtils;
import com.wellario.util.ActivityUtils;

public class DownloadsTabFragment extends BaseFragment
{
    private FragmentStatePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_podcast_downloads, container, false);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // The host activity must be a SeattleCloudsActivity; the tab style is read from it as
        // well.
        ActivityUtils.prepareActivity((SeattleCloudsActivity) getActivity());

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        StyleUtils.styleTabLayout(((SeattleCloudsActivity) getActivity()).getStyle(), tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        pagerAdapter = new DownloadsPagerAdapter(this, getChildFragmentManager());
    }
}

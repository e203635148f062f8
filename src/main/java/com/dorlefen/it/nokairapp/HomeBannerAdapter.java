/*
 * Supplies a fixed number of home banner pages to a view pager, building a new banner fragment for
 * each position on request.
 */
package com.dorlefen.it.nokairapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class HomeBannerAdapter extends FragmentStatePagerAdapter {
	
	private int itemNumber;

	public HomeBannerAdapter(FragmentManager fm,int itemNumber) {
		super(fm);
		this.itemNumber = itemNumber;
	}

    @Override
    public Fragment getItem(int position) {
    	Fragment viewFragment = new FragmentHomeBannerContent().newInstance(position);
        return viewFragment; 
    }

    @Override
    public int getCount() {
    	// Fixed at construction; the pager shows exactly this many pages.
    	return itemNumber;
    }
    
}

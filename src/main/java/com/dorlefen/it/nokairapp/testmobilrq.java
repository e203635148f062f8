/*
 * Activity that shows the activity_testmobilrq layout and logs its start and its loader hook. It
 * holds a slot name and a result limit, with defaults of "home page carousel" and 5.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;

public class testmobilrq extends CustomFragmentActivity {

	private String slotName = "home page carousel";

	public String getSlotName() {
		return slotName;
	}

	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	private int limit = 5;

	public int getLimit() {
		return limit;
	}

	/**
	 * The Integer is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	private ListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("showslot", "startactivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testmobilrq);
		onInitContentLoader();
	}

	public void onInitContentLoader() {
		Log.e("showslot", "startloading");
	}

	public void setListAdapter(ListAdapter listAdapter) {
	}

}

/*
 * Inflates the mrq_view layout once per instance and caches it, returning the same view on each
 * later onCreateView call. It also stores the host MainActivity and the POSITION argument set by
 * newInstance.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentMrqContent extends Fragment{
	
	//** Local variable **//
	private View view;
	private MainActivity activity;
	private int showPosition;
	
	/**
	 * Instance method that builds a separate fragment carrying POSITION in its arguments.
	 */
	public FragmentMrqContent newInstance(int position){
		FragmentMrqContent fragment = new FragmentMrqContent();
		Bundle args = new Bundle();
		args.putInt("POSITION", position);
		fragment.setArguments(args);
        return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.mrq_view, container, false);
	        activity = (MainActivity) getActivity();
	        showPosition = getArguments().getInt("POSITION"); 
		}
        return view;
    }
}

/*
 * Builds the contact-us menu of the More section, where each button either starts an outside
 * intent (phone call, store page, YouTube) or asks the host MoreHolderActivity to open an in-app
 * screen (contact form, FAQ, Facebook, Twitter, Instagram). onCreateView inflates the layout into
 * v, binds the host activity and sets its header and tag, and only then wires the buttons.
 * setOnEvent needs both v and activity already set. Several buttons record the chosen channel as
 * an Insider event, and some also send an analytics screen hit.
 */
package com.dorlefen.it.nokairapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.useinsider.insider.Insider;

public class ContactUsFragment extends Fragment {

	private MoreHolderActivity activity;
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_contact, container, false);

		setBinding();

		setInitData();

		setOnEvent();

		return v;
	}

	private void setBinding() {

		activity = (MoreHolderActivity) getActivity();
	}

	private void setInitData() {
		activity.setDisplayHeader(getActivity().getResources().getString(
				R.string.label_head_contact));
		activity.setFMTag("CONTACTUS");
	}

	/**
	 * Clears the host's refresh flag, dials the fixed number with ACTION_CALL, which needs the
	 * CALL_PHONE permission, then records the Insider event and a screen hit.
	 */
	private void callHome() {
		activity.app.setRefreshMRQ(false);
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:5550100"));
		startActivity(intent);
		sendInsiderData("Call Center");
		Tracker tracker = ((DorlefenAnalytic) getActivity().getApplication())
				.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		tracker.setScreenName("Contactus Call");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	private void setOnEvent() {
		((Button) v.findViewById(R.id.btnCallCenter))
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// From API 23 CALL_PHONE is a runtime permission: when it is missing, this
						// click only requests it with code 111 through the host activity, so the
						// result goes to that activity and this click places no call. Below API 23
						// the permission is granted at install, so the host's call runs straight
						// away.
						if (Build.VERSION.SDK_INT >= 23) {
							if (ActivityCompat
									.checkSelfPermission(
											activity,
											Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat
										.requestPermissions(
												activity,
												new String[] { Manifest.permission.CALL_PHONE },
												111);
							} else {
								activity.callHome();
							}
						} else {
							activity.callHome();
						}
					}
				});

		// Click Button Love App
		((Button) v.findViewById(R.id.btnLove))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The refresh flag is cleared before leaving for the store app, as in the
						// email path.
						activity.app.setRefreshMRQ(false);
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.dorlefen.it.nokairapp"));
						startActivity(intent);
						Tracker tracker = ((DorlefenAnalytic) getActivity()
								.getApplication())
								.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
						tracker.setScreenName("Contactus AppStoreReview");
						tracker.send(new HitBuilders.AppViewBuilder().build());
					}
				});

		// Click Button Email Us
		((Button) v.findViewById(R.id.btnEmailUs))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						activity.app.setRefreshMRQ(false);
						sendInsiderData("Email");
						// open contact fragment
						activity.createNewFragment(new ContactFragment(),
								"FAQ", false);
						Tracker tracker = ((DorlefenAnalytic) getActivity()
								.getApplication())
								.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
						tracker.setScreenName("Contactus Email");
						tracker.send(new HitBuilders.AppViewBuilder().build());
					}
				});

		// Click Button FAQ
		((Button) v.findViewById(R.id.btnFAQ))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// open FAQ fragment
						activity.createNewFragment(new FaqFragement(),
								"FAQ", false);
					}
				});

		// Click Button Facebook
		((Button) v.findViewById(R.id.btnFaceBook))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sendInsiderData("Facebook");
						// The Facebook, Twitter and Instagram buttons stay in the app, each
						// opening its fragment through the host under its own tag, whereas YouTube
						// below leaves the app through an ACTION_VIEW intent.
						activity.createNewFragment(new FacebookFragment(),
								"FACEBOOK", false);
					}
				});

		// Click Button Twitter
		((Button) v.findViewById(R.id.btnTwitter))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sendInsiderData("Twitter");
						activity.createNewFragment(new TwitterFragment(),
								"TWITTER", false);
					}
				});

		// Click Button Instagram
		((Button) v.findViewById(R.id.btnInstargram))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sendInsiderData("Instagram");
						activity.createNewFragment(new InstagramFragment(),
								"INSTARGRAM", false);
					}
				});

		// Click Button YouTube channel
		((Button) v.findViewById(R.id.btnYoutube))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sendInsiderData("Youtube");
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.youtube.com/user/ExampleAirlineTV"));
						startActivity(intent);
					}
				});
	}

	/**
	 * Every channel logs under the same event name, with the channel label such as "Email" or
	 * "Facebook" as the value of a parameter of that same name.
	 */
	private void sendInsiderData(String value) {
		Insider.Instance.tagEvent("contact_us_visited")
				.addParameterWithString("contact_us_visited", value).build();
	}
}

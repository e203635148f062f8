/*
 * Adapts a list of maps into meal-option rows. Each row shows the "Desc" text, a preview image
 * fetched from the URL under "Specifications", and a toggle that is on only for the row at index
 * showDefault. getView binds each row and starts a DownloadImageTask on every call. The task
 * remembers the tag set on the ImageView and applies its bitmap only if that tag is unchanged when
 * it finishes.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CustomMealListViewAdapter extends SimpleAdapter implements
		SpinnerAdapter {

	private List<? extends Map<String, ?>> dataRecieved;

	private LayoutInflater mInflater;

	private int showDefault;

	public CustomMealListViewAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int showdefault) {
		super(context, data, resource, from, to);
		dataRecieved = data;
		mInflater = LayoutInflater.from(context);
		showDefault = showdefault;
		Log.e("showmeal", "class>> " + dataRecieved.size() + " "
				+ data.toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_row_meal, null);
		}
		// Lets SimpleAdapter bind the from/to columns onto this non-null row, which it reuses,
		// before the lines below set the text, image and selection state.
		super.getView(position, convertView, parent);

		((TextView) convertView.findViewById(R.id.imageNameSpinner))
				.setText((String) ((Map<String, ?>) dataRecieved.get(position))
						.get("Desc"));
		String urlforimage = (String) ((Map<String, ?>) dataRecieved
				.get(position)).get("Specifications");
		ImageView imgPreview = (ImageView) convertView.findViewById(R.id.imgMealPreview);
		// Tagging must come before the task is created, because the task's constructor captures
		// this tag to detect later reuse of the row.
		imgPreview.setTag(urlforimage);
		new DownloadImageTask(imgPreview)
				.execute(urlforimage);

		Log.e("showview", "convertview " + dataRecieved.get(position).toString());

		if (position == showDefault) {
			((TextView) convertView.findViewById(R.id.imageNameSpinner))
					.setTextColor(Color.parseColor("#FF000000"));
			((ToggleButton) convertView.findViewById(R.id.rbSelect))
					.setChecked(true);
		} else {
			((TextView) convertView.findViewById(R.id.imageNameSpinner))
					.setTextColor(Color.parseColor("#FFAAAAAA"));
			((ToggleButton) convertView.findViewById(R.id.rbSelect))
					.setChecked(false);
		}
		return convertView;
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		Object requestTag;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
			this.requestTag = bmImage.getTag();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			InputStream in = null;
			try {
				in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The comparison is by reference: if a row view shown for position 0 (URL A) is reused
			// and retagged for position 5 (URL B), the late bitmap for A is dropped instead of
			// overwriting B.
			if (bmImage.getTag() != requestTag) {
				return;
			}
			bmImage.setImageBitmap(result);
		}
	}
}

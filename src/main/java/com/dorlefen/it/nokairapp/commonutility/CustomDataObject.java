/*
 * Wraps a String-to-String HashMap so it can be passed in a Parcel. The entry count is written
 * first, then each key followed by its value, and the Parcel constructor used by CREATOR reads
 * them back in that order.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CustomDataObject implements Parcelable
{
	private HashMap<String, String> map;	

	public static final Parcelable.Creator<CustomDataObject> CREATOR = new Parcelable.Creator<CustomDataObject>() {
		public CustomDataObject createFromParcel(Parcel in) {
			return new CustomDataObject(in);
		}

		public CustomDataObject[] newArray(int size) {
			return new CustomDataObject[size];
		}
	};

	public CustomDataObject(Parcel in) {
		map = new HashMap<String, String>();
		readFromParcel(in);
	}

	public CustomDataObject() {
		map = new HashMap<String, String>();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) 
	{
		// readFromParcel relies on this layout: a count, then key/value pairs. The order of the
		// pairs follows HashMap iteration and does not matter.
		out.writeInt(map.size());
		
		for (String key : map.keySet()) 
		{
			out.writeString(key);
			out.writeString(map.get(key));
		}
	}

	public void readFromParcel(Parcel in)
	{	
		int size = in.readInt();
		
		for (int i = 0; i < size; i++) {
			// Java evaluates arguments left to right, so the first string read becomes the key.
			map.put(in.readString(), in.readString());
		}
	}

	public String get(String key)
	{
		return map.get(key);
	}

	public void put(String key, String value)
	{
		map.put(key, value);
	}
	
	public void putHash(HashMap<String, String> data)
	{
		for (int i = 0; i < data.size(); i++) 
		{
			map.putAll(data);
		}
	}
	
	public HashMap<String, String> getHash()
	{
		// Returns the live map rather than a copy, so changes made through it alter this object.
		return this.map;
	}
}

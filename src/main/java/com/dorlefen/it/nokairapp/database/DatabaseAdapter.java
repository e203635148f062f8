/*
 * Wraps a single SQLite file, dorlefen.db, for the app. A nested SQLiteOpenHelper creates or
 * rebuilds the schema, and the adapter offers inserts, updates, deletes, transactions and lookups
 * that return rows as lists of column-name-to-string maps. Callers build the adapter with a
 * Context and then call open(), which gets the writable database and adds the BookingInfant table
 * if it is absent. Nearly every other method dereferences the db field that open() sets, so they
 * must run after open() and before close(). Key/value tables such as Environments and Resources
 * back the lookup helpers, which fall back to the input code, an empty string, null or a fixed
 * value when a key is missing.
 */
package com.dorlefen.it.nokairapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.dorlefen.it.nokairapp.R;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * To handle all database related activities
 * 
 * */
public class DatabaseAdapter {

	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes existing installs run
	 * DatabaseHelper.onUpgrade on their next open.
	 */
	private static final int dbVersion = 2;
	/**
	 * Built once in the constructor; it does not touch the file until open() asks it for a
	 * writable database.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs, so any query, update or isOpen() call made before open() fails with
	 * a NullPointerException.
	 */
	private SQLiteDatabase db;
	/**
	 * Used to read string-array resources for the baggage queries and to store the chosen currency
	 * through AppPreference.
	 */
	private Context appContext;

	/***
	 * To instantiate class when open a database
	 * 
	 * @param context
	 */
	public DatabaseAdapter(Context context) {
		// Only the Context is kept here; the file is not opened until open() is called.
		this.appContext = context;
		this.DBHelper = new DatabaseHelper(appContext);
	}

	/***
	 * To open database
	 * 
	 * @return Nothing
	 */
	public void open() {
		// The first call creates the file and runs onCreate, or onUpgrade when the stored version
		// is below dbVersion. Later calls reuse the same helper-managed database.
		db = DBHelper.getWritableDatabase();
		// Runs on every open, so BookingInfant exists before any caller needs it, even on installs
		// whose schema was built before that table was introduced.
		addInfantTable();
	}

	/***
	 * To close database
	 * 
	 * @return Nothing
	 */
	public void close() {
		// Closes the handle taken in open(); after this, isOpen() returns false and queries on db
		// fail until open() is called again.
		db.close();
	}

	/***
	 * To insert data into table
	 * 
	 * @param tableName
	 * @param contentValues
	 * @return (long)
	 */
	public long insertDB(String tableName, ContentValues contentValues) {
		// Stays 0 only when insert throws. SQLiteDatabase.insert itself returns the new row id, or
		// -1 when the row could not be inserted, so callers can tell the two failure kinds apart.
		long returnValue = 0;
		try {
			returnValue = db.insert(tableName, null, contentValues);

		} catch (Exception e) {
			// The exception is swallowed after logging, and the caller receives the 0 set above.
			Log.e("inser error", e.toString());
		}

		return returnValue;
	}

	/***
	 * To update data into table
	 * 
	 * @param tableName
	 * @param id
	 * @param contentValues
	 * @return (int)
	 */
	public int updateDB(String tableName, long id, ContentValues contentValues) {
		// Returns the number of rows changed. For example, id 5 becomes the clause _id=5, so the
		// result is 0 when no row has that id.
		return db.update(tableName, contentValues, "_id" + "=" + id, null);
	}

	/***
	 * To delete all data from table
	 * 
	 * @param tableName
	 * 
	 */
	public void deleteAllRecord(String tableName) {
		// A null where clause removes every row, but the table and its autoincrement sequence
		// remain.
		db.delete(tableName, null, null);
	}

	/***
	 * To delete database from table
	 * 
	 * @param tableName
	 * @param where
	 *            ex. (_id = 1)
	 * 
	 * @return Nothing
	 */
	public void deleteRecord(String tableName, String where) {
		// The where text is appended as raw SQL, so callers pass a complete condition such as _id
		// = 1.
		String sql = "";

		sql = "delete from " + tableName;
		// A null where produces delete from T with no condition, which empties the table just like
		// deleteAllRecord.
		if (where != null) {
			sql += " where " + where;
		}

		db.execSQL(sql);
	}

	/***
	 * To begin transaction
	 * 
	 * @return Nothing
	 */
	public void beginTran() {
		// Only begins a transaction if none is active, so a second beginTran joins the existing
		// transaction rather than nesting one.
		if (!db.inTransaction())
			db.beginTransaction();
	}

	/***
	 * To commit transaction
	 * 
	 * @return Nothing
	 */
	public void commit() {
		// The transaction is marked successful before it is ended, so its changes are kept. When
		// no transaction is active, the call does nothing.
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/***
	 * To rollback transaction
	 * 
	 * @return Nothing
	 */
	public void rollback() {
		// The transaction is ended without being marked successful, so every change since
		// beginTran is discarded.
		if (db.inTransaction()) {
			db.endTransaction();
		}
	}

	/***
	 * To get data from database by query
	 * 
	 * @param table
	 * @param where
	 * @param orderBy
	 * @return ArrayList<HashMap<String, String>> list
	 */
	public ArrayList<HashMap<String, String>> getDataQuery(String table, String where, String orderBy) {
		// Builds select * from table, then appends the where text and order-by text verbatim when
		// they are non-null. For example, table Fee, where FeeCode='A' and orderBy _id gives
		// select * from Fee where FeeCode='A' order by _id.
		String query = "select * from " + table;
		if (where != null) {
			query += " where " + where;
		}
		if (orderBy != null) {
			query += " order by " + orderBy;
		}
		// Null selection arguments are passed, so all values must already be embedded in the where
		// text.
		Cursor cursor = db.rawQuery(query, null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		// An empty result skips the do/while, so the method returns an empty list rather than
		// null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					// Each value is read as text, so numeric columns come back as their string
					// form and SQL NULLs are stored as null map values.
					data.put(cursor.getColumnName(index), cursor.getString(index));
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		// The cursor is always closed before returning, so callers only receive the copied maps
		// and never the cursor.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/***
	 * To get data from database by query
	 * 
	 * @param table
	 * @param where
	 * @param orderBy
	 * @return ArrayList<HashMap<String, String>> list
	 */
	public ArrayList<HashMap<String, String>> getDataQueryForBaggageSpinner(String table, String where,
			String orderBy) {
		// The array is matched to rows by position: row 0 gets element 0, row 1 gets element 1,
		// and so on. It must therefore hold at least as many entries as the query returns rows.
		String[] baggageTypeList = appContext.getResources().getStringArray(R.array.baggage_type_list);

		String query = "select * from " + table;
		if (where != null) {
			query += " where " + where;
		}
		if (orderBy != null) {
			query += " order by " + orderBy;
		}
		Cursor cursor = db.rawQuery(query, null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					// The stored FeeDescription column is replaced by the localized resource text
					// prefixed with "+ ". For example, the first row becomes "+ " plus the first
					// array element. All other columns are copied unchanged.
					if (cursor.getColumnName(index).equals("FeeDescription")) {
						data.put(cursor.getColumnName(index), "+ " + baggageTypeList[cursor.getPosition()]);
					} else {
						data.put(cursor.getColumnName(index), cursor.getString(index));
					}
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/***
	 * To get data from database by query
	 * 
	 * @param table
	 * @param where
	 * @param orderBy
	 * @return ArrayList<HashMap<String, String>> list
	 */
	public ArrayList<HashMap<String, String>> getDataQueryForBaggagePaymentSummary(String table, String where,
			String orderBy) {
		// Uses the separate payment-summary array, which is matched to rows by cursor position
		// just as in the spinner variant.
		String[] baggageTypeList = appContext.getResources().getStringArray(R.array.baggage_type_list_for_payment_summary);

		String query = "select * from " + table;
		if (where != null) {
			query += " where " + where;
		}
		if (orderBy != null) {
			query += " order by " + orderBy;
		}
		Cursor cursor = db.rawQuery(query, null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					if (cursor.getColumnName(index).equals("FeeDescription")) {
						// Same positional substitution as the spinner query, but without the "+ "
						// prefix.
						data.put(cursor.getColumnName(index), baggageTypeList[cursor.getPosition()]);
					} else {
						data.put(cursor.getColumnName(index), cursor.getString(index));
					}
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/**
	 * To get data from "BoardingPass" table by query
	 * 
	 * @param table
	 * @param where
	 * @param orderBy
	 * @return (ArrayList<HashMap<String, String>>)
	 */
	public ArrayList<HashMap<String, String>> getBoardingPassQuery(String table, String where, String orderBy) {
		// Same string-building and row copying as getDataQuery, with the table name supplied by
		// the caller.
		String query = "select * from " + table;
		if (where != null) {
			query += " where " + where;
		}
		if (orderBy != null) {
			query += " order by " + orderBy;
		}
		Cursor cursor = db.rawQuery(query, null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					data.put(cursor.getColumnName(index), cursor.getString(index));
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/**
	 * To get result of check-in
	 * 
	 * @param bookingList
	 *            ids separated by ':'
	 * @return (ArrayList<HashMap<String, String>>)
	 */
	public ArrayList<HashMap<String, String>> getCheckinResultListQuery(String bookingList) {
		// Ids separated by ':' are turned into an OR chain. For example, "3:7" yields _id = 3 or
		// _id = 7. Each piece is inserted as raw SQL, so bookingList must hold at least one
		// numeric id.
		String[] bookingNoArray = bookingList.split(":");
		String where = "";
		for (int i = 0; i < bookingNoArray.length; i++) {
			if (i == 0) {
				where += "_id = " + bookingNoArray[i];
			} else {
				where += " or _id = " + bookingNoArray[i];
			}
		}

		// The table is fixed to BoardingPass here, whatever table the other query helpers might
		// use.
		String query = "select * from " + "BoardingPass" + " where " + where;
		Cursor cursor = db.rawQuery(query, null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					String value = cursor.getString(index);
					// Unlike the other list queries, NULL columns become empty strings here, so
					// callers can read every key without null checks.
					if (value == null) {
						value = "";
					}
					data.put(cursor.getColumnName(index), value);
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/**
	 * To get booking list
	 * 
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> getBookingList() {
		// The LEFT JOINs keep bookings that have no routes or passengers, which is why each filter
		// also accepts IS NULL. A booking with a Depart and a Return route and a first passenger
		// (PaxNo '0') gives two rows, newest Booking._id first.
		Cursor cursor = db.rawQuery(
				"SELECT BookingRoutes._id,BookingRoutes.DepartureAirport,BookingRoutes.ArrivalAirport,BookingRoutes.DepartureDate,BookingRoutes.ArrivalDate,BookingRoutes.Type,BookingPassengers.Title,BookingPassengers.FirstName,BookingPassengers.LastName,Booking._id,Booking.Status,Booking.CurrencyCode,Booking.TotalCost,Booking.BookingNumber,Booking.Description,Booking.HoldTimeLimit FROM Booking LEFT JOIN BookingRoutes ON Booking.BookingNumber=BookingRoutes.BookingNumber LEFT JOIN BookingPassengers ON Booking.BookingNumber=BookingPassengers.BookingNumber WHERE (BookingRoutes.Type='Depart' OR BookingRoutes.Type IS NULL OR BookingRoutes.Type='Return') AND (BookingPassengers.PaxNo='0' OR BookingPassengers.PaxNo IS NULL) ORDER BY Booking._id DESC",
				null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					// Two selected columns are both named _id. HashMap.put keeps the value of the
					// later one, Booking._id, under the key _id.
					data.put(cursor.getColumnName(index), cursor.getString(index));
				}
				list.add(data);
				Log.e("getBookingListdata", "dd>" + data.toString());
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/**
	 * To get booking list with first passenger.
	 * 
	 * @return list: {@link ArrayList HashMap<String, String>}
	 */
	public ArrayList<HashMap<String, String>> getBookingListWithFirstPassenger() {
		// Keeps only the first passenger of each booking (PaxNo '0' or NULL), newest passenger row
		// first, so the result can be matched to bookings by BookingNumber.
		Cursor cursor = db.rawQuery(
				"SELECT BookingPassengers.Title,BookingPassengers.FirstName,BookingPassengers.LastName,BookingPassengers.BookingNumber FROM BookingPassengers WHERE BookingPassengers.PaxNo='0' OR BookingPassengers.PaxNo IS NULL ORDER BY BookingPassengers._id DESC",
				null);
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					data.put(cursor.getColumnName(index), cursor.getString(index));
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * To get booking detail from "BookingRoutes" table
	 * 
	 * @param bookingNumber
	 * @return (ArrayList<HashMap<String, String>>)
	 */
	public ArrayList<HashMap<String, String>> getBookingDetail(String bookingNumber) {
		Log.e("showbookingdataroute", "I am here 1");
		// The join requires route and travel-info rows to share BookingNumber, and the route's
		// DepartureAirport must equal both DepartureAirport and DepartureAirportCode in the travel
		// info. Rows follow the route insertion order.
		String query = "select * from BookingRoutes,BookingTravelInfos where BookingRoutes.BookingNumber=?"
				+ " and BookingRoutes.BookingNumber=BookingTravelInfos.BookingNumber and BookingRoutes.DepartureAirport=BookingTravelInfos.DepartureAirport and BookingRoutes.DepartureAirport=BookingTravelInfos.DepartureAirportCode order by BookingRoutes._id ASC";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(bookingNumber) });
		int columnCount = cursor.getColumnCount();
		Log.e("showbookingdataroute", "I am here 2>" + columnCount);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					// select * across two tables repeats names such as _id, BookingNumber and
					// DepartureDate. Because BookingTravelInfos columns come later, put leaves
					// their values in the map.
					data.put(cursor.getColumnName(index), cursor.getString(index));
				}
				Log.e("showbookingdataroute", data.toString());
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/***
	 * To get all booking routes from database
	 * 
	 * @param bookingNumber
	 *            not used, all routes are returned
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> getBookingRoute(String bookingNumber) {
		Log.e("showbookingdataroute", "I am here 1");
		// The bookingNumber argument is not used, so every route of every booking is returned in
		// insertion order.
		String query = "select * from BookingRoutes order by BookingRoutes._id ASC";
		Cursor cursor = db.rawQuery(query, null);
		int columnCount = cursor.getColumnCount();
		Log.e("showbookingdataroute", "I am here 2>" + cursor.getCount());
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					data.put(cursor.getColumnName(index), cursor.getString(index));
				}
				Log.e("showbookingdataroute", data.toString());
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/***
	 * To get array list of route airports by airport group type from database
	 * 
	 * @param airportGroupType
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getRouteAirportListByGroup(String airportGroupType) {
		// NATURAL LEFT OUTER JOIN pairs Routes and AirportGroups on their shared column names. The
		// WHERE test on AirportGroupType drops any route without a matching group row, and
		// ordering by AirportGroupIndex gives the display order.
		String query = "select * from Routes NATURAL LEFT OUTER JOIN AirportGroups where AirportGroups.AirportGroupType=?"
				+ " order by AirportGroups.AirportGroupIndex ASC";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(airportGroupType) });
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					// Each AirportCode column also adds an AirportName entry resolved through the
					// Resources table. That costs one extra query per row, and the raw code is
					// kept as well.
					if (cursor.getColumnName(index).equalsIgnoreCase("AirportCode")) {
						data.put("AirportName", getAirportName(cursor.getString(index)));
						data.put(cursor.getColumnName(index), cursor.getString(index));
					} else {
						data.put(cursor.getColumnName(index), cursor.getString(index));
					}
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/***
	 * To get array list of destinations by airport group type and route
	 * airport code from database
	 * 
	 * @param airportGroupType
	 * @param routeAirportCode
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getDestinationAirportListByGroup(String airportGroupType,
			String routeAirportCode) {
		// Lists destinations reachable from routeAirportCode that belong to the requested group,
		// ordered by group index. Both values are bound as parameters instead of being
		// concatenated.
		String query = "select * from DestinationsRoute LEFT OUTER JOIN AirportGroups on DestinationsRoute.AirportCode=AirportGroups.AirportCode where AirportGroups.AirportGroupType=?"
				+ " and DestinationsRoute.RouteAirportCode=?"
				+ " order by AirportGroups.AirportGroupIndex ASC";
		Cursor cursor = db.rawQuery(query,
				new String[] { String.valueOf(airportGroupType), String.valueOf(routeAirportCode) });
		int columnCount = cursor.getColumnCount();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> data = new HashMap<String, String>();
				for (int index = 0; index < columnCount; index++) {
					// As in the route list, each airport code gets a resolved AirportName
					// alongside it. The map keeps whichever AirportCode column comes last in the
					// join, which is AirportGroups.AirportCode.
					if (cursor.getColumnName(index).equalsIgnoreCase("AirportCode")) {
						data.put("AirportName", getAirportName(cursor.getString(index)));
						data.put(cursor.getColumnName(index), cursor.getString(index));
					} else {
						data.put(cursor.getColumnName(index), cursor.getString(index));
					}
				}
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/***
	 * To get default departure and arrival airports from database
	 * 
	 * @param countryRouteCode
	 *            not used
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getDefaultDeparture(String countryRouteCode) {
		// The map is filled only for keys that exist, so a missing DEFAULT_DEPARTURE_AIRPORT or
		// DEFAULT_ARRIVAL_AIRPORT row leaves out its CODE and NAME pair, and with neither present
		// the result is an empty map.
		HashMap<String, String> data = new HashMap<String, String>();
		String query = "select * from Environments where EnvironmentsCode = 'DEFAULT_DEPARTURE_AIRPORT'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
			data.put("DEPCODE", value);
			data.put("DEPNAME", getAirportName(value));
		}
		cursor.close();
		query = "select * from Environments where EnvironmentsCode = 'DEFAULT_ARRIVAL_AIRPORT'";
		cursor = db.rawQuery(query, null);
		// moveToFirst on an empty cursor just returns false, so calling it before the count check
		// is harmless.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String value = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
			data.put("ARRCODE", value);
			data.put("ARRNAME", getAirportName(value));
		}
		cursor.close();

		return data;
	}

	/***
	 * To get airport name from database
	 * 
	 * @param airportCode
	 * @return (String)airportName, or the code itself when not found
	 */
	public String getAirportName(String airportCode) {
		// Airport names are stored as resources keyed by a prefix. For example, code XYZ is looked
		// up as Data_Airport_XYZ.
		String query = "select * from Resources where ResourceCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { "Data_Airport_" + airportCode });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The parameter is overwritten with the name when found; otherwise the original code
			// is returned, so callers always receive a displayable string.
			airportCode = cursor.getString(cursor.getColumnIndex("ResourceValue"));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return airportCode;
	}

	/***
	 * To get default destination from database
	 * 
	 * @param departCode
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getDefaultArival(String departCode) {
		HashMap<String, String> data = new HashMap<String, String>();
		// LIMIT 1 with no ORDER BY takes whichever matching destination SQLite returns first. An
		// unknown departCode yields an empty map.
		String query = "select * from DestinationsRoute where RouteAirportCode = ? LIMIT 1";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(departCode) });
		if (cursor.moveToFirst()) {
			String value = cursor.getString(cursor.getColumnIndex("AirportCode"));
			data.put("AIRPORTCODE", value);
			data.put("AIRPORTNAME", getAirportName(value));
		}
		cursor.close();
		return data;
	}

	/***
	 * To get limit time for selecting flight from database
	 * 
	 * @return
	 */
	public int getDefaultLimitTimeSelectFlight() {
		String query = "select * from Environments where EnvironmentsCode = 'DEFAULT_LIMITTIME_SELECTFLIGHT'";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		// Needs the DEFAULT_LIMITTIME_SELECTFLIGHT row to exist and hold an integer. An empty
		// cursor makes getString throw and a non-numeric value makes parseInt throw, and neither
		// exception is caught here.
		int value = Integer.parseInt(cursor.getString(cursor.getColumnIndex("EnvironmentsValue")));
		cursor.close();
		return value;
	}

	/***
	 * To get segment overlap value from database
	 * 
	 * @return
	 */
	public int getDefaultSegmentOverlap() {
		int checkNull = 0;
		try {
			String query = "select * from Environments where EnvironmentsCode = 'DEFAULT_SEGMENT_OVERLAP'";
			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			// Any failure, whether a missing row, a null value or non-numeric text, falls to the
			// catch and returns 0.
			checkNull = Integer.parseInt(cursor.getString(cursor.getColumnIndex("EnvironmentsValue")));
			cursor.close();
		} catch (Exception e) {
			checkNull = 0;
		}
		return checkNull;
	}

	/**
	 * Returns the AirportGroupType of the first matching row, or 1 when the airport has no group
	 * row. A non-numeric stored value makes parseInt throw.
	 */
	public int getAirportGroupType(String airportCode) {
		String query = "select * from AirportGroups where AirportCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(airportCode) });
		int groupType = 1;
		if (cursor.moveToFirst()) {
			groupType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AirportGroupType")));
		}
		cursor.close();
		return groupType;
	}

	/**
	 * Returns the _id of the first AirportGroups row for the airport, or -1 when none exists. The
	 * name parameter is not read.
	 */
	public int getAirportGroupTypeID(String airportCode, String name) {
		String query = "select * from AirportGroups where AirportCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(airportCode) });
		int id = -1;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
		}
		cursor.close();
		return id;
	}

	/***
	 * To get equipment type name from database
	 * 
	 * @param equipmentCode
	 * @return EquipmentName
	 */
	public String getEquipmentName(String equipmentCode) {
		String query = "select * from Resources where ResourceCode = ?";
		// Equipment names are resources keyed as EQUIP_ plus the code. When no row is found, the
		// code itself is returned.
		Cursor cursor = db.rawQuery(query, new String[] { "EQUIP_" + equipmentCode });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			equipmentCode = cursor.getString(cursor.getColumnIndex("ResourceValue"));
		}
		cursor.close();
		return equipmentCode;
	}

	/***
	 * get local resource value from database by resource code
	 * 
	 * @param resourceCode
	 * @return ResourceValue
	 * 
	 */
	public String getResourceValue(String resourceCode) {
		String query = "select * from Resources where ResourceCode = ?";
		Log.e("showgetresource", query);
		// Looks up the exact resource code with no prefix. A missing key returns the code
		// unchanged, which lets callers display the key as a fallback.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(resourceCode) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			resourceCode = cursor.getString(cursor.getColumnIndex("ResourceValue"));
		}
		cursor.close();
		return resourceCode;
	}

	/**
	 * To get environment value from database by environment code
	 * 
	 * @param environmentCode
	 * @return (String)EnvironmentsValue
	 */
	public String getEnvironmentValue(String environmentCode) {
		// A missing environment key yields an empty string rather than null.
		String environmentValue = "";
		String query = "select * from Environments where EnvironmentsCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(environmentCode) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			environmentValue = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
		}
		cursor.close();
		return environmentValue;
	}

	/***
	 * To get fee from database by fee code
	 * 
	 * @param feeCode
	 * @return fee, or null when not found
	 * 
	 */
	public HashMap<String, String> getFee(String feeCode) {
		// Stays null when FeeCode is not found, so callers must check for null before reading the
		// map.
		HashMap<String, String> fee = null;
		String query = "select * from Fee where FeeCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(feeCode) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			fee = new HashMap<String, String>();
			// FeeCode echoes the argument; Amount, Tax and FeeDescription come from the first
			// matching row as text.
			fee.put("FeeCode", feeCode);
			fee.put("Amount", cursor.getString(cursor.getColumnIndex("Amount")));
			fee.put("Tax", cursor.getString(cursor.getColumnIndex("Tax")));
			fee.put("FeeDescription", cursor.getString(cursor.getColumnIndex("FeeDescription")));
		}
		cursor.close();
		return fee;
	}

	/***
	 * To get inventory date
	 * 
	 * @return inventoryDate
	 */
	public String getInventoryDate() {
		// An empty string is returned when the INVENTORYDATE key is absent.
		String inventoryDate = "";
		String query = "select * from Environments where EnvironmentsCode = 'INVENTORYDATE'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			inventoryDate = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
		}
		cursor.close();
		return inventoryDate;
	}

	/***
	 * To set default currency for a route
	 * 
	 * @param departure
	 * @param arrival
	 */
	public void setDefaultCurrency(String departure, String arrival) {
		Log.e("setcurrency", "set default at DB");
		// Looks up a route-specific currency first. For example, departure AAA and arrival BBB
		// gives the key CURR_AAA_BBB. If that is absent it tries DEFAULT_CURRENCY_CODE, and if
		// that is also absent it uses the literal "THB".
		String routeCode = "CURR_" + departure + "_" + arrival;
		String query = "select * from Environments where EnvironmentsCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { routeCode });
		String currency = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			currency = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
		} else {
			// The first cursor is closed before the variable is reassigned; the close after the
			// if/else releases whichever cursor is current.
			cursor.close();
			query = "select * from Environments where EnvironmentsCode = 'DEFAULT_CURRENCY_CODE'";
			cursor = db.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				currency = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
			} else {
				currency = "THB";
			}
		}
		cursor.close();
		// The result is stored in preferences instead of being returned, so callers read it back
		// through AppPreference.
		AppPreference.setCurrency(appContext, currency);
	}

	/***
	 * To get support currency from database for this device
	 * 
	 * @return String
	 */
	public String getSupportCurrncy() {
		String sqlQuery = "select * from Environments where EnvironmentsCode = 'SUPPORTED_CURRENCIES'";
		Cursor cursor = db.rawQuery(sqlQuery, null);
		String supportCurrency = "";

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The raw stored text is returned without splitting, and an empty string means the key
			// is absent.
			supportCurrency = cursor.getString(cursor.getColumnIndex("EnvironmentsValue"));
		}
		cursor.close();
		return supportCurrency;
	}

	/***
	 * To get currency name from database
	 * 
	 * @param currencyCode
	 * @return String
	 */
	public String getCurrncyName(String currencyCode) {
		String query = "select * from Resources where ResourceCode = ?";
		// Currency display names are resources keyed as the code plus _CURR_NAME. An unknown code
		// is returned unchanged.
		Cursor cursor = db.rawQuery(query, new String[] { currencyCode + "_CURR_NAME" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			currencyCode = cursor.getString(cursor.getColumnIndex("ResourceValue"));
		}
		cursor.close();
		return currencyCode;
	}

	/**
	 * Performs the same lookup as getCurrncyName: it returns the resource value for the code plus
	 * _CURR_NAME, or the argument when there is no row.
	 */
	public String getCurrencyCode(String currencyCode) {
		String query = "select * from Resources where ResourceCode = ?";
		Cursor cursor = db.rawQuery(query, new String[] { currencyCode + "_CURR_NAME" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			currencyCode = cursor.getString(cursor.getColumnIndex("ResourceValue"));

		}
		cursor.close();
		return currencyCode;
	}

	/***
	 * To check booking is round trip from database by booking number
	 * 
	 * @param bookingNumber
	 * @return boolean
	 */
	public boolean getIsRoundTrip(String bookingNumber) {
		String query = "select * from BookingRoutes where BookingNumber = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(bookingNumber) });
		boolean isRoundTrip;
		// More than one route row counts as a round trip. Zero or one row, including an unknown
		// booking number, gives false.
		if (cursor.getCount() > 1) {
			isRoundTrip = true;
		} else {
			isRoundTrip = false;
		}
		cursor.close();
		return isRoundTrip;
	}

	/**
	 * To copy database to the "DorleFenRestService" folder in the app's own external files
	 * directory, which other apps cannot read
	 * 
	 * @param context
	 */
	public void copyDbToExternal(final Context context) {
		try {
			// The target folder sits inside the app-specific external files directory and is
			// created when missing.
			File sd = new File(context.getExternalFilesDir(null), "DorleFenRestService");
			if (!sd.exists()) {
				sd.mkdirs();
			}
			File data = Environment.getDataDirectory();

			// The copy is skipped silently when the folder cannot be written, for example when
			// external storage is unavailable.
			if (sd.canWrite()) {
				// The source path is the data directory plus
				// /data/<package>/databases/dorlefen.db. The doubled slashes collapse when File
				// resolves the path.
				String currentDBPath = "//data//" + context.getApplicationContext().getPackageName()
						+ "//databases//dorlefen.db";
				String backupDBPath = "dorlefen.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				// transferFrom copies the whole file in one call. The nested finally blocks close
				// the destination channel first and then the source channel, even if the copy
				// throws.
				FileChannel src = new FileInputStream(currentDB).getChannel();
				try {
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					try {
						dst.transferFrom(src, 0, src.size());
					} finally {
						dst.close();
					}
				} finally {
					src.close();
				}
			}
		} catch (Exception e) {
			// Every failure, including a missing source file, is only printed, so the caller
			// cannot tell whether the copy happened.
			e.printStackTrace();
		}
	}

	/**
	 * To insert temporary data for delete.
	 * 
	 * @param contentValues
	 * @return (long) always 0
	 */
	public long insertTempDataDB(ContentValues contentValues) {
		// This value is never changed, so the method returns 0 whether or not the insert succeeds.
		long returnValue = 0;
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='TempDeleteData'",
				null);
		Log.e("check database",
				"SELECT name FROM sqlite_master WHERE type='table' AND name='TempDeleteData' >  > " + cursor.getCount());
		// The table is created on demand before the insert. Its definition must match the one in
		// createTempTable, because either method may create it first.
		if (cursor.getCount() == 0) {
			String table = "create table TempDeleteData (_id integer primary key autoincrement,BookingNumber text,CreateDate long);";
			db.execSQL(table);
		}
		cursor.close();

		// The insert's row id is discarded, and a failed insert is not reported to the caller.
		db.insert("TempDeleteData", null, contentValues);
		return returnValue;
	}

	/**
	 * To create temporary table for deleting booking information.
	 */
	public void createTempTable() {
		String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name='TempDeleteData'";
		Cursor cursor = db.rawQuery(sql, null);
		// The table is created only when sqlite_master has no entry for it, so repeated calls are
		// harmless.
		if (cursor.getCount() == 0) {
			String sql2 = "create table TempDeleteData (_id integer primary key autoincrement,BookingNumber text,CreateDate long);";
			db.execSQL(sql2);
		}
		cursor.close();
	}

	/**
	 * To get a list of booking information.
	 * 
	 * @return value: {@link ArrayList HashMap<String, String>}
	 */
	public ArrayList<HashMap<String, String>> getBookFlightList() {
		ArrayList<HashMap<String, String>> value = new ArrayList<HashMap<String, String>>();
		// The implicit inner join gives one row per travel-info record, so a booking with two
		// flights appears twice and a booking without travel info is left out.
		Cursor cursor = db.rawQuery(
				"select Booking.BookingNumber,Status,Code,DepartureDate,DepartureAirportCode,ArrivalDate,ArrivalAirportCode,FlightNumber from Booking,BookingTravelInfos where BookingTravelInfos.BookingNumber = Booking.BookingNumber",
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// all read rows will be cached into the array list.
			for (int i = 0; i < cursor.getCount(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("BookingNumber", cursor.getString(cursor.getColumnIndex("BookingNumber")));
				// Each row runs one more query to fetch the passenger last name for its booking.
				map.put("LastName", getBookFlightLastName(cursor.getString(cursor.getColumnIndex("BookingNumber"))));
				map.put("Code", cursor.getString(cursor.getColumnIndex("Code")));
				map.put("DepartureDate", cursor.getString(cursor.getColumnIndex("DepartureDate")));
				map.put("DepartureAirportCode", cursor.getString(cursor.getColumnIndex("DepartureAirportCode")));
				map.put("ArrivalDate", cursor.getString(cursor.getColumnIndex("ArrivalDate")));
				map.put("ArrivalAirportCode", cursor.getString(cursor.getColumnIndex("ArrivalAirportCode")));
				map.put("FlightNumber", cursor.getString(cursor.getColumnIndex("FlightNumber")));

				cursor.moveToNext();

				value.add(map);
			}
		}
		cursor.close();

		return value;
	}

	/**
	 * To get last name from "BookingPassengers" table by booking number.
	 * 
	 * @param bookingNumber
	 * @return (String)value
	 */
	public String getBookFlightLastName(String bookingNumber) {
		String value = "";
		// LIMIT 1 without ORDER BY returns whichever passenger SQLite finds first. Without a
		// match, the result is the empty string set above.
		String query = "select LastName from BookingPassengers where BookingNumber = ? limit 1";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(bookingNumber) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			value = cursor.getString(cursor.getColumnIndex("LastName"));
		}
		cursor.close();
		return value;
	}

	/**
	 * To check a column name is exist in the specific table or not
	 * 
	 * @param inTable
	 * @param columnToCheck
	 * @return (boolean)
	 */
	public boolean existsColumnInTable(String inTable, String columnToCheck) {
		Cursor mCursor = null;
		try {
			// check from all columns
			mCursor = db.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
			int index = mCursor.getColumnIndex(columnToCheck);
			if (index != -1) {
				// The finally block still closes the cursor on this early return.
				return true;
			}

		} catch (Exception Exp) {

			// A missing table or bad table name ends up here and the method reports false.
			Log.d("existsColumnInTable",
					"When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return false;
	}

	/**
	 * To check a specific table is exist or not.
	 * 
	 * @param tableName
	 * @return (boolean)
	 */
	public boolean isTableExists(String tableName) {
		// tbl_name is also set for indexes and triggers of a table, so DISTINCT gives at most one
		// row per name. A view with this name also counts as existing.
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
				new String[] { String.valueOf(tableName) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * To add goverment passport flag column.
	 */
	public void createGovermentFlag() {
		try {
			// ALTER TABLE throws when the column already exists. The catch turns a repeat call
			// into a logged no-op, so the method can run on every start.
			db.execSQL("ALTER TABLE BoardingPass ADD COLUMN Special text");
		} catch (Exception error) {
			Log.e("error create", error.toString());
		}

	}

	/**
	 * To create Meal column
	 */
	public void createMeal() {
		try {
			// Like the other column helpers, a second call fails inside SQLite and is only logged.
			db.execSQL("ALTER TABLE BoardingPass ADD COLUMN Meal text");
		} catch (Exception error) {
			Log.e("errorcreatemeal", error.toString());
		}

		Log.e("createmeal", "-end");
	}

	/**
	 * To create Extra Weight column
	 */
	public void createExtraWeight() {
		try {
			// Adds the column to BookingPassengers, not BoardingPass. An existing column produces
			// only a log entry.
			db.execSQL("ALTER TABLE BookingPassengers ADD COLUMN ExtraBaggage text");
		} catch (Exception error) {
			Log.e("errorcreateextrasweight", error.toString());
		}

		Log.e("createextrasweight", "-end");
	}

	/*
	 * Create seat table for collect seat number of selected flight.
	 */
	public void createSeatTable() {
		// There is no existence check and no catch, so calling this when BookingSeat already
		// exists throws an SQLException to the caller. Callers can guard it with isTableExists.
		String bookingSeatTable = "create table BookingSeat (_id integer primary key autoincrement,BookingNumber text,FlightNumber text,Origin text,Destination text,PassengerNumber integer,SeatNumber text,Premium text);";
		db.execSQL(bookingSeatTable);
	}

	/**
	 * To check database is open or close.
	 * 
	 * @return (boolean)
	 */
	public boolean isOpen() {
		// Reports the state of the handle from open(); before open() db is null and this call
		// throws.
		return db.isOpen();
	}

	/***
	 * To add infant table to collected infant informations.
	 */
	public void addInfantTable() {
		try {
			// Checks sqlite_master instead of using IF NOT EXISTS; any error is caught and logged
			// so that open() does not fail.
			String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'BookingInfant'";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.getCount() == 0) {
				// The columns mirror BookingPassengers, so infant rows can be written with the
				// same ContentValues keys.
				String bookingInfantTable = "create table BookingInfant (_id integer primary key autoincrement,BookingNumber text,FirstName text,MiddleName text,LastName text,PaxNo integer,Type integer,Title integer);";
				db.execSQL(bookingInfantTable);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("createinfanterror", e.toString());
		}
	}

	/**
	 * Creates the schema through SQLiteOpenHelper callbacks. The adapter only uses it to get the
	 * writable database in open().
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// DB name
			super(context, "dorlefen.db", null, dbVersion);
		}

		/**
		 * Runs only when dorlefen.db does not yet exist. Tables and columns added by the adapter's
		 * on-demand methods are not part of this set.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Create table

			String boardingPass = "create table BoardingPass (_id integer primary key autoincrement,RowID text,PassengerName text,FlightNumber text,FlightDate text,FlightTime text,DepartureAirportName text,ArrivalAirportName text,Class text,SeatNo text,BoardingTime text,BookingNo text,SequenceNo text,NokID text,DepartTime text,CheckInDate text,ImageName text);";
			// BoardingPass is created only here; the upgrade path neither drops nor recreates it,
			// so its rows survive a version change.
			db.execSQL(boardingPass);

			String env = "create table Environments (_id integer primary key autoincrement,EnvironmentsCode text,EnvironmentsValue text);";
			db.execSQL(env);

			String resource = "create table Resources (_id integer primary key autoincrement,ResourceCode text,ResourceValue text);";
			db.execSQL(resource);

			// AirportCode is the primary key of Routes, so inserting a duplicate code fails
			// instead of adding a second row.
			String route = "create table Routes (AirportCode text primary key,CityCode text,Direct text,Type text);";
			db.execSQL(route);

			// DestinationsRoute
			String destinationsRoute = "create table DestinationsRoute (_id integer primary key autoincrement,RouteAirportCode text,AirportCode text,CityCode text,Destinations text,Direct text,Type text,DestinationType text);";
			db.execSQL(destinationsRoute);

			// Booking
			String BookingHead = "create table Booking (_id integer primary key autoincrement,BookingNumber text,Status text,Description text,BalanceDue float,HoldTimeLimit text,TotalCost float,CurrencyCode text,Code text,PNR text);";
			db.execSQL(BookingHead);

			// BookingPassengers
			String BookingPassengers = "create table BookingPassengers (_id integer primary key autoincrement,BookingNumber text,FirstName text,MiddleName text,LastName text,PaxNo integer,Type integer,Title integer);";
			db.execSQL(BookingPassengers);

			// BookingRoutes
			String BookingRoutes = "create table BookingRoutes (_id integer primary key autoincrement,BookingNumber text,Type text,DepartureDate text,ArrivalAirport text,ArrivalDate text,DepartureAirport text);";
			db.execSQL(BookingRoutes);

			// BookingTravelInfos
			String BookingTravelInfos = "create table BookingTravelInfos (_id integer primary key autoincrement,BookingNumber text,DepartureAirport text,DepartureAirportCode text,Seats text,ArrivalDate text,FlightNumber text,EquipmentType text,Class text,DepartureDate text,ArrivalAirportCode text);";
			db.execSQL(BookingTravelInfos);

			// BookingSpecialServiceRequest
			String BookingSpecialServiceRequest = "create table BookingSSRs (_id integer primary key autoincrement,BookingNumber text,FlightNumber text,Code text,PaxNo integer,Note text,Detail text);";
			db.execSQL(BookingSpecialServiceRequest);

			// BookingFareSells
			String BookingFareSells = "create table BookingPricingInfos (_id integer primary key autoincrement,BookingNumber text,DepartureAirport text,PaxType text,FareAmount float,PaxCount integer);";
			db.execSQL(BookingFareSells);

			// BookingTaxesAndFees
			String BookingTaxesAndFees = "create table BookingTaxesAndFees (_id integer primary key autoincrement,BookingNumber text,PaxType text,Name text,Code text,Amount float);";
			db.execSQL(BookingTaxesAndFees);

			String BookingExtraServices = "create table BookingExtraServices (_id integer primary key autoincrement,BookingNumber text,Name text,Vat float,PaxNo integer,FlightReference text,Amount float,Code text);";
			db.execSQL(BookingExtraServices);

			String airportGroups = "create table AirportGroups (_id integer primary key autoincrement,AirportCode text,AirportGroupType integer,AirportGroupIndex integer);";
			db.execSQL(airportGroups);

			String Fee = "create table Fee (_id integer primary key autoincrement,FeeCode text,FeeDescription text,Amount float,Tax float);";
			db.execSQL(Fee);

		}

		/**
		 * Runs when the stored version is below dbVersion. It drops the listed tables when
		 * present, then issues create statements for the Environments through Fee set, leaving
		 * BoardingPass untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrade table
			db.execSQL("DROP TABLE IF EXISTS " + "AirPort");
			db.execSQL("DROP TABLE IF EXISTS " + "Route");
			db.execSQL("DROP TABLE IF EXISTS " + "BookingHead");
			db.execSQL("DROP TABLE IF EXISTS " + "BookingRoutes");
			db.execSQL("DROP TABLE IF EXISTS " + "BookingPassengers");
			db.execSQL("DROP TABLE IF EXISTS " + "BookingFares");
			db.execSQL("DROP TABLE IF EXISTS " + "Fee");

			// Environments and Resources are not in the drop list above, so this create statement
			// runs against whatever tables with these names are already present.
			String env = "create table Environments (_id integer primary key autoincrement,EnvironmentsCode text,EnvironmentsValue text);";
			db.execSQL(env);

			String resource = "create table Resources (_id integer primary key autoincrement,ResourceCode text,ResourceValue text);";
			db.execSQL(resource);

			String route = "create table Routes (AirportCode text primary key,CityCode text,Direct text,Type text);";
			db.execSQL(route);

			// DestinationsRoute
			String destinationsRoute = "create table DestinationsRoute (_id integer primary key autoincrement,RouteAirportCode text,AirportCode text,CityCode text,Destinations text,Direct text,Type text,DestinationType text);";
			db.execSQL(destinationsRoute);

			// Booking
			String BookingHead = "create table Booking (_id integer primary key autoincrement,BookingNumber text,Status text,Description text,BalanceDue float,HoldTimeLimit text,TotalCost float,CurrencyCode text,Code text,PNR text);";
			db.execSQL(BookingHead);

			// BookingPassengers
			String BookingPassengers = "create table BookingPassengers (_id integer primary key autoincrement,BookingNumber text,FirstName text,MiddleName text,LastName text,PaxNo integer,Type integer,Title integer);";
			db.execSQL(BookingPassengers);

			// BookingRoutes
			String BookingRoutes = "create table BookingRoutes (_id integer primary key autoincrement,BookingNumber text,Type text,DepartureDate text,ArrivalAirport text,ArrivalDate text,DepartureAirport text);";
			db.execSQL(BookingRoutes);

			// BookingTravelInfos
			String BookingTravelInfos = "create table BookingTravelInfos (_id integer primary key autoincrement,BookingNumber text,DepartureAirport text,DepartureAirportCode text,Seats text,ArrivalDate text,FlightNumber text,EquipmentType text,Class text,DepartureDate text,ArrivalAirportCode text);";
			db.execSQL(BookingTravelInfos);

			// BookingSpecialServiceRequest
			String BookingSpecialServiceRequest = "create table BookingSSRs (_id integer primary key autoincrement,BookingNumber text,FlightNumber text,Code text,PaxNo integer,Note text,Detail text);";
			db.execSQL(BookingSpecialServiceRequest);

			// BookingFareSells
			String BookingFareSells = "create table BookingPricingInfos (_id integer primary key autoincrement,BookingNumber text,DepartureAirport text,PaxType text,FareAmount float,PaxCount integer);";
			db.execSQL(BookingFareSells);

			// BookingTaxesAndFees
			String BookingTaxesAndFees = "create table BookingTaxesAndFees (_id integer primary key autoincrement,BookingNumber text,PaxType text,Name text,Code text,Amount float);";
			db.execSQL(BookingTaxesAndFees);

			// BookingExtraServices
			String BookingExtraServices = "create table BookingExtraServices (_id integer primary key autoincrement,BookingNumber text,Name text,Vat float,PaxNo integer,FlightReference text,Amount float,Code text);";
			db.execSQL(BookingExtraServices);

			String airportGroups = "create table AirportGroups (_id integer primary key autoincrement,AirportCode text,AirportGroupType integer,AirportGroupIndex integer);";
			db.execSQL(airportGroups);

			// Fee is dropped above, so it is recreated empty and any stored fee rows are lost on
			// upgrade.
			String Fee = "create table Fee (_id integer primary key autoincrement,FeeCode text,FeeDescription text,Amount float,Tax float);";
			db.execSQL(Fee);
		}

	}

}

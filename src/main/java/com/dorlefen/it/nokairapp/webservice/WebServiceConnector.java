package com.dorlefen.it.nokairapp.webservice;

import android.content.Context;
import android.util.Log;

import com.dorlefen.it.nokairapp.commonutility.AppConstant.WebServiceConfig;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SOAP client of the check-in service (WebServiceConfig.URL_CHECKIN, namespace
 * NAMESPACE_CHECKIN). Each call blocks, so it must run off the main thread, and returns the
 * operation's response element: property 0 is the result, whose properties are Code, the error
 * text, then the flights (or, for GetSeats, the seat-map settings and the seats). A call that
 * fails (network, HTTP or SOAP fault) is logged and answers a result with an empty Code and the
 * error as its text, so the callers take their error paths.
 */
public class WebServiceConnector {
	/**
	 * 300000 ms is 5 minutes, for connecting and for reading.
	 */
	private static final int WS_TIMEOUT = 300000;
	private static final String RQ_USER = "UserName";
	private static final String RQ_PASS = "Password";

	public WebServiceConnector() {
	}

	/**
	 * flightNo may be "" for every flight of the booking.
	 */
	public SoapObject executeGetPassengers(String bookingNo, String lastName, String flightNo) {
		SoapObject request = newRequest(WebServiceConfig.GETPASSENGER_METHOD);
		request.addProperty(WebServiceConfig.PS_BOOKING_NUMBER, bookingNo);
		request.addProperty(WebServiceConfig.PS_LAST_NAME, lastName);
		request.addProperty(WebServiceConfig.PS_FLIGHT_NO, flightNo);
		return call(WebServiceConfig.GETPASSENGER_SOAP_ACTION, request);
	}

	/**
	 * flightDate as dd/MM/yyyy.
	 */
	public SoapObject executeGetSeats(String flightNo, String flightDate, String bookingNo, String classCode) {
		SoapObject request = newRequest(WebServiceConfig.GETSEATS_METHOD);
		request.addProperty(WebServiceConfig.PS_FLIGHT_NO, flightNo);
		request.addProperty(WebServiceConfig.PS_FLIGHT_DATE, flightDate);
		request.addProperty(WebServiceConfig.PS_BOOKING_NUMBER, bookingNo);
		request.addProperty(WebServiceConfig.PS_CLASS_CODE, classCode);
		return call(WebServiceConfig.GETSEATS_SOAP_ACTION, request);
	}

	/**
	 * Sends the passengers as they come from GetPassengers (with the seat picked), one Passenger
	 * element each under paxs. The response is also written to the app's checkin_xml.txt.
	 */
	public SoapObject executeCheckIn(ArrayList<HashMap<String, String>> passengers, Context context) {
		SoapObject request = newRequest(WebServiceConfig.CHECKIN_METHOD);
		SoapObject paxs = new SoapObject(WebServiceConfig.NAMESPACE_CHECKIN, WebServiceConfig.CI_PAXS);
		for (HashMap<String, String> passenger : passengers) {
			SoapObject pax = new SoapObject(WebServiceConfig.NAMESPACE_CHECKIN, WebServiceConfig.PS_PASSENGER);
			pax.addProperty(WebServiceConfig.PS_ROW_ID, passenger.get("RowID"));
			pax.addProperty(WebServiceConfig.PS_BOOKING_NUMBER, passenger.get("BookingNo"));
			pax.addProperty(WebServiceConfig.PS_PNRNO, passenger.get("PNRNo"));
			pax.addProperty(WebServiceConfig.CI_PASSENGER_NAME, passenger.get("Name"));
			pax.addProperty(WebServiceConfig.PS_FLIGHT_NO, passenger.get("FlightNo"));
			pax.addProperty(WebServiceConfig.PS_FLIGHT_DATE, passenger.get("FlightDate"));
			pax.addProperty(WebServiceConfig.PS_CLASS_CODE, passenger.get("ClassCode"));
			pax.addProperty(WebServiceConfig.PS_SEAT_NUMBER, passenger.get("SeatNo"));
			paxs.addProperty(WebServiceConfig.PS_PASSENGER, pax);
		}
		request.addProperty(WebServiceConfig.CI_PAXS, paxs);
		SoapObject result = call(WebServiceConfig.CHECKIN_SOAP_ACTION, request);
		SapereUitility.writeLogFile(context, result, "checkin");
		return result;
	}

	private SoapObject newRequest(String method) {
		SoapObject request = new SoapObject(WebServiceConfig.NAMESPACE_CHECKIN, method);
		request.addProperty(RQ_USER, WebServiceConfig.USER_CHECKIN);
		request.addProperty(RQ_PASS, WebServiceConfig.PASSWORD_CHECKIN);
		return request;
	}

	private SoapObject call(String soapAction, SoapObject request) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		try {
			new HttpTransportSE(WebServiceConfig.URL_CHECKIN, WS_TIMEOUT).call(soapAction, envelope);
			return (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			Log.e("WebServiceConnector", request.getName() + ": " + e.toString());
			SoapObject result = new SoapObject(WebServiceConfig.NAMESPACE_CHECKIN, "anyType");
			result.addProperty("Code", "");
			result.addProperty("Message", e.toString());
			return new SoapObject(WebServiceConfig.NAMESPACE_CHECKIN, request.getName() + "Response")
					.addProperty(request.getName() + "Result", result);
		}
	}
}

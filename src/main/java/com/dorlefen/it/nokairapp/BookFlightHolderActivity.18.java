package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Analytics and pricing state for the booking flow. The send methods below read these public
 * fields, so they must be filled before any event is sent.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {
    private boolean lowFareProcess;

    /**
     * 0 means one way. Any other value gets the "Round Trip" label, but return-leg items are added
     * only when it is exactly 1.
     */
    public int roundTripFlag;
    public int numberOfAdultSeats;
    public int numberOfChildSeats;
    public String arrivalAirport;
    public String departAiport;
    public String paymentType;
    public String Promotioncode = "";
    public Double netRevenue;
    public Double netTax;
    public String ExternalLocator;

    public FirebaseAnalytics mFirebaseAnalytics;
    public HiAnalyticsInstance mHuaweiAnalytics;
    public ArrayList<ArrayList<HashMap<String,String>>> seatList;
    /**
     * Keyed by seat zone. Each value is two numbers joined by "_", which the price lookups add
     * together.
     */
    public HashMap<String,String> seatGroupPriceList;
    public String departTag;
    public String returnTag;
    public HashMap<String,String> pricingInfoAdultArrival;
    public HashMap<String,String> pricingInfoAdultDepart;
    public HashMap<String,String> pricingInfoChildArrival;
    public HashMap<String,String> pricingInfoChildDepart;

    /**
     * Values have the form "price-seatType", for example "150-NOK_SUPER_SEAT"; setPremiumSeat
     * splits them on "-".
     */
    public HashMap<String,String> seatsPrice;
    /**
     * Returns the seat's summed zone price with the currency in front, or "" when no seat has this
     * number. Seat numbers are matched ignoring case.
     */
    public String getPrice(String seatNo)
    {
        String price = "";
        for(int i = 0; i < seatList.size(); i++)
        {
            ArrayList<HashMap<String, String>> seatRow = seatList.get(i);

            for(int j = 0; j < seatRow.size(); j++)
            {
                HashMap<String, String> seat = seatRow.get(j);

                String zone = seat.get("SeatZone");

                // Entries without "No" cannot match a seat number, so they are skipped.
                if(seat.get("No") != null)
                {
                    String no = seat.get("No");

                    if(no.equalsIgnoreCase(seatNo))
                    {
                        // The matched seat's zone must have an entry in seatGroupPriceList, or the
                        // split below has nothing to work on. A value of "100_7" gives 107.
                        price = seatGroupPriceList.get(zone);
                        String[] holder = price.split("_");
                        float sub = Float.parseFloat(holder[0]) + Float.parseFloat(holder[1]);

                        // Pushing both indexes to their limits ends both loops after the first
                        // match, so the price comes from the first seat with this number.
                        i = seatList.size();
                        j = seatRow.size();

                        price = AppPreference.getCurrency(this) + " " + SapereUitility.formatFloat(getBaseContext(), sub);
                        // The premium seat price is set only on a match; a miss leaves it
                        // unchanged.
                        setPremiumSeatPrice(sub);
                    }
                }
            }
        }
        return price;
    }
    /**
     * Same lookup as getPrice but returns only the number, and 0 when no seat matches.
     */
    public float getPriceOnly(String seatNo)
    {
        float sub = 0.0f;
        for(int i = 0; i < seatList.size(); i++)
        {
            ArrayList<HashMap<String, String>> seatRow = seatList.get(i);

            for(int j = 0; j < seatRow.size(); j++)
            {
                HashMap<String, String> seat = seatRow.get(j);

                String zone = seat.get("SeatZone");

                if(seat.get("No") != null)
                {
                    String no = seat.get("No");

                    if(no.equalsIgnoreCase(seatNo))
                    {
                        String price = seatGroupPriceList.get(zone);
                        String[] holder = price.split("_");
                        sub = Float.parseFloat(holder[0]) + Float.parseFloat(holder[1]);

                        i = seatList.size();
                        j = seatRow.size();
                    }
                }
            }
        }
        return sub;
    }
    /**
     * Returns 0 for "NON" or when every comma-separated entry is "NO" (ignoring case), and 1
     * otherwise. "NO,NO" gives 0 and "NO,X" gives 1.
     */
    private int countMealInTag(String boughtMealTag)
    {
        int mealCount = (int) 0;
        int count = 0;

        if (boughtMealTag.equalsIgnoreCase("NON")) {
            //"No Meal"
        }
        else {
            String[] meals = boughtMealTag.split(",");

            for (int i = 0; i < meals.length; i++) {
                if (meals[i].equalsIgnoreCase("NO")) {
                    count++;
                }

                // This is decided again on every pass, so only the last pass counts. count equals
                // the length there only if every entry was "NO".
                if (meals.length == count)
                    mealCount = 0;
                else
                    mealCount = 1;
            }
        }
        return mealCount;
    }
    /**
     * Counts the entries in seatsPrice that have exactly this price and seat type, then shows
     * "count x price" in the matching view. Prices are compared with exact double equality, so
     * 150.0 matches "150" but 150.01 does not.
     */
    private void setPremiumSeat(RelativeLayout layout, double price, String seatType)
    {
        Set<String> keys = seatsPrice.keySet();
        int count = 0;

        for(String key : keys)
        {
            String[] holder = seatsPrice.get(key).split("-");
            if(price == (Double.parseDouble(holder[0])) && seatType.equalsIgnoreCase(holder[1]))
            {
                count++;
            }
        }
        // For happy seats the layout is never hidden; it is made visible only when count is above
        // zero. Any price other than 0 and 90 goes to the third view.
        if (seatType.equalsIgnoreCase("NOK_HAPPY_SEAT")) {
            if (price == 0) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtSix);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatDouble(price));
                    layout.setVisibility(View.VISIBLE);
                }
            } else if (price == 90) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtSixTwo);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatDouble(price));
                    layout.setVisibility(View.VISIBLE);
                }
            } else {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtSeven);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatDouble(price));
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }else if (seatType.equalsIgnoreCase("NOK_SUPER_SEAT")) {
            if (price == 1500) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtEight);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 1500.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 1600) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtNine);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 1600.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 2000) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtTen);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 2000.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            if (price == 0) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtNokSmile);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 0.0f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 150) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmt);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 150.00f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 300) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtThree);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 300f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (price == 500) {
                if (count > 0) {
                    TextView txtPremiumAmt = (TextView) layout.findViewById(R.id.txtPremiumAmtfive);
                    txtPremiumAmt.setText(count + " x " + SapereUitility.formatFloat(getBaseContext(), 500f));
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Logs a generic track_event and then a SELECT_CONTENT with the flight items. It also sends
     * two Insider events.
     */
    private void sendBookFlight()
    {
        String category = "booking_flight", action, label;
        int valueAdult, valueChild;
        // Both branches take the same seat counts; only the action and the label prefix differ.
        if (roundTripFlag == 0) {
            action = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            action = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String tag = "book_flight";
        String filter = "n/a", isInProgramOwner = "n/a", mealCode = "n/a", SSR = "n/a";
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", tag);
        // The label looks like "RT:Depart:" followed by depart airport, "-", and arrival airport.
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        // Without Google Play services the same event goes to Huawei analytics, so
        // mHuaweiAnalytics must be set on such devices.
        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> bundle1 = new ArrayList<Bundle>();
        // The first argument is the leg: 0 for depart, 1 for return. No pricing map is passed at
        // this step.
        Bundle adultFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, null);
        bundle1.add(adultFullPrice);

        // Without children the adult item is listed a second time
        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueChild, null);
            bundle1.add(childFullPrice);
        } else {
            bundle1.add(adultFullPrice);
        }

        // A round trip with 2 adults and 1 child gives four items: depart adult, depart child,
        // return adult, return child.
        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, null);
            bundle1.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueChild, null);
                bundle1.add(product7);
            }
        }

        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundle1);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        else
            sendHuaweiAnalytic(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        sendEventToInsider("search_flight");
        sendEventToInsider("booking_started");
    }
    /**
     * Same item layout as sendBookFlight, but with the per-leg pricing maps, and logged as
     * VIEW_ITEM. No duplicate adult item is added when there are no children.
     */
    private void sendFlightSelection()
    {
        String category = "booking_flight", action, label;
        int valueAdult, valueChild;
        if (roundTripFlag == 0) {
            action = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            action = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String tag = "flight_selection";
        String filter = "n/a", isInProgramOwner = "n/a", mealCode = "n/a", SSR = "n/a";
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", tag);
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> bundle1 = new ArrayList<Bundle>();
        Bundle adultFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, pricingInfoAdultDepart);
        bundle1.add(adultFullPrice);

        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, action, departTag, filter, isInProgramOwner, mealCode, SSR, valueChild, pricingInfoChildDepart);
            bundle1.add(childFullPrice);
        }

        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueAdult, pricingInfoAdultArrival);
            bundle1.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, action, returnTag, filter, isInProgramOwner, mealCode, SSR, valueChild, pricingInfoChildArrival);
                bundle1.add(product7);
            }
        }

        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundle1);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        else
            sendHuaweiAnalytic(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }
    /**
     * Insider gets the payment event before the analytics events. lowFareProcess picks which of
     * the two names is used.
     */
    private void sendPayment()
    {
        if(lowFareProcess)
            sendEventToInsider("low_fare_payment");
        else
            sendEventToInsider("payment");

        String category = "booking_flight", action, label;
        int valueAdult, valueChild;
        if (roundTripFlag == 0) {
            action = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            action = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String tag = "check_out";
        String filter = "n/a", mealCode = "n/a", SSR = "n/a";

        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", tag);
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> item = new ArrayList<Bundle>();
        // paymentType fills the slot that the earlier steps fill with "n/a".
        Bundle adultFullPrice = getProduct(0, label, action, departTag, filter, paymentType, mealCode, SSR, valueAdult, pricingInfoAdultDepart);
        item.add(adultFullPrice);

        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, action, departTag, filter, paymentType, mealCode, SSR, valueChild, pricingInfoChildDepart);
            item.add(childFullPrice);
        }

        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, action, returnTag, filter, paymentType, mealCode, SSR, valueAdult, pricingInfoAdultArrival);
            item.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, action, returnTag, filter, paymentType, mealCode, SSR, valueChild, pricingInfoChildArrival);
                item.add(product7);
            }
        }

        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, item);
        // Marks this BEGIN_CHECKOUT as step 1.
        bundle.putLong("checkout_step", 1);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        else
            sendHuaweiAnalytic(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
    }
    public void sendHuaweiAnalytic(String event, Bundle bundle) {
        mHuaweiAnalytics.onEvent(event, bundle);
    }

    /*
     * 发送上报当前页面信息
     */
    public void sendHuaweiAnalyticCurrent(String activity) {
        // Manually report the current screen.
        mHuaweiAnalytics.setCurrentActivity(BookFlightHolderActivity.this, activity, null);
    }

    /**
     * Sends a track_event, then the given event with the flight items followed by the option
     * items. event must not be null, because it is compared by calling a method on it.
     */
    private void sendPassengerConfirm(String action, String opCode, int labelAux, String event, Boolean isAddOn, String filter, String code)
    {
        String category = "booking_flight", label, tripType;
        // Integer here, unboxed when passed on as the item count.
        Integer valueAdult, valueChild;
        if (roundTripFlag == 0) {
            tripType = "One Way";
            label = "OW:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        } else {
            tripType = "Round Trip";
            label = "RT:";
            valueAdult = numberOfAdultSeats;
            valueChild = numberOfChildSeats;
        }
        String SSR = "n/a";
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", category);
        bundle.putString("eventAction", action);
        bundle.putString("eventLabel", label + "Depart:" + departAiport + "-" + arrivalAirport);

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent("track_event", bundle);
        else
            sendHuaweiAnalytic("track_event", bundle);
        ArrayList<Bundle> item = new ArrayList<Bundle>();
        Bundle adultFullPrice = getProduct(0, label, tripType, departTag, filter, paymentType, code, SSR, valueAdult, pricingInfoAdultDepart);
        item.add(adultFullPrice);

        if (valueChild > 0) {
            Bundle childFullPrice = getProduct(0, label, tripType, departTag, filter, paymentType, code, SSR, valueChild, pricingInfoChildDepart);
            item.add(childFullPrice);
        }

        if (roundTripFlag == 1) {
            Bundle product6 = getProduct(1, label, tripType, returnTag, filter, paymentType, code, SSR, valueAdult, pricingInfoAdultArrival);
            item.add(product6);

            if (valueChild > 0) {
                Bundle product7 = getProduct(1, label, tripType, returnTag, filter, paymentType, code, SSR, valueChild, pricingInfoChildArrival);

                item.add(product7);
            }
        }

        // Append the option items after the flight items
        ArrayList<Bundle> opt = getOption(isAddOn, filter, code);
        for (int i = 0; i < opt.size(); i ++) {
            item.add(opt.get(i));
        }
        bundle = new Bundle();
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, item);

        // labelAux is stored under opCode only when a key is given; otherwise it is dropped.
        if (opCode != null)
        {
            bundle.putLong(opCode, labelAux);
        }
        // Purchase fields are added only for this event name, matched ignoring case. netRevenue
        // and netTax are unboxed here, so both must be non-null before a purchase is reported.
        if (event.equalsIgnoreCase("ecommerce_purchase")) {
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, this.ExternalLocator);
            bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Dorlefen Mobile");
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, this.netRevenue);
            bundle.putDouble(FirebaseAnalytics.Param.TAX, this.netTax);
            // Shipping is always reported as 0.
            bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, 0);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, AppPreference.getCurrency(this));
            bundle.putString(FirebaseAnalytics.Param.COUPON, this.Promotioncode);
        }

        if(SapereUitility.isGmsAvailable(this))
            mFirebaseAnalytics.logEvent(event, bundle);
        else
            sendHuaweiAnalytic(event, bundle);
    }
}

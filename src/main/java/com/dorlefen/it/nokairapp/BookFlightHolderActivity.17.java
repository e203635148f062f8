package com.dorlefen.it.nokairapp;

import android.util.Log;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps booking input and the parsed Sell reply in public fields. SellReprocess2017 refills them
 * from a new Sell call.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {

    private DatabaseAdapter dbAdapter;
    public int numberOfAdultSeats;
    public int numberOfChildSeats;
    /**
     * Only the value 1 adds a return leg to the Sell request.
     */
    public int roundTripFlag;
    public String departTag, returnTag;
    public String departAiport, arrivalAirport;
    public String Promotioncode = "";
    public boolean sellPremiumEnable;
    public String SellKey;
    public float TotalCost;

    /**
     * Payment fees stay 0 until a matching PaymentFees code appears in a Sell reply.
     */
    public float ATMFee = 0;
    public float ATMTax = 0;
    public float CSFee = 0;
    public float CSTax = 0;
    public float CDFee = 0;
    public float CDTax = 0;
    public String CDFeeDesc;
    public float installFee = 0;
    public float installTax = 0;
    public float installFee6m = 0;
    public float installTax6m = 0;
    public float installMinimum = 0;
    public float installMinimum6M = 0;

    /**
     * The first entry is always the placeholder "no extra baggage" item, and each list is sorted
     * by Code string.
     */
    public ArrayList<HashMap<String, String>> baggageTypeListDepart;
    public ArrayList<HashMap<String, String>> baggageTypeListArrive;

    /**
     * One inner list per segment that offered at least one meal.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListDepart;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListArrive;

    public ArrayList<HashMap<String, String>> BenefitArrayList;


    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListDepart;
    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListReturn;


    public ArrayList<HashMap<String, String>> insureTypeListDepart;
    public ArrayList<HashMap<String, String>> insureTypeListArrive;

    /**
     * Maps Carrier plus FlightNo to "Y" for flights whose reply listed a SEAT product.
     */
    public HashMap<String, String> flightSoldPremiumSeat;

    public float flexDepartFee = 0;
    public float flexReturnFee = 0;


    public ArrayList<HashMap<String, String>> flexiDepartHashList;
    public ArrayList<HashMap<String, String>> flexiReturnHashList;

    public ArrayList<HashMap<String, String>> infantDepartHashList;
    public ArrayList<HashMap<String, String>> infantReturnHashList;

    /**
     * A single merged map per direction, filled from NOKTRNS entries.
     */
    public HashMap<String, String> transferDepartHash;
    public HashMap<String, String> transferReturnHash;

    public ArrayList<HashMap<String, String>> nokFirstDepartHashList;
    public ArrayList<HashMap<String, String>> nokFirstReturnHashList;


    /**
     * Sends the selected flights to Sell, then fills SellKey, TotalCost, the payment fee fields
     * and the per-direction SSR lists from a reply whose Code is "00".
     */
    public void SellReprocess2017() {
        RestFulConnector restFulConnector = new RestFulConnector();
        // Reset before the call, so a null reply, a non-"00" code or an exception leaves it false;
        // only a SEAT product in the reply sets it to true.
        sellPremiumEnable = false;

        try {
            returnTag.split("_");
            ArrayList<HashMap<String, String>> listFlightInfo = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> flightInfoDepart = createFlightInfo(departTag, departAiport, arrivalAirport, 0);
            listFlightInfo.add(flightInfoDepart);
            // The return leg swaps origin and destination and is added only when roundTripFlag is
            // exactly 1.
            if (roundTripFlag == 1) {
                HashMap<String, String> flightInfoReturn = createFlightInfo(returnTag, arrivalAirport, departAiport, 1);
                listFlightInfo.add(flightInfoReturn);
            }

            //------------------------------------------Call Sell--------------------------------------------------
            JSONObject jsonObj = restFulConnector.Sell(this, Promotioncode, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(this),
                 0, listFlightInfo);

            // A null reply returns before any field except sellPremiumEnable is touched.
            if (jsonObj == null) return;

            // Recreated as soon as any reply arrives, so a reply whose Code is not "00" leaves it
            // empty rather than holding the previous flights.
            flightSoldPremiumSeat = new HashMap<String, String>();


            // A missing Code key throws and lands in the outer catch. Only "00", in any letter
            // case, is handled.
            String code = jsonObj.getString("Code");
            if (code.equalsIgnoreCase("00")) {

                Float.parseFloat(jsonObj.getString("BalanceDue"));
                SellKey = jsonObj.getString("SellKey");
                TotalCost = Float.parseFloat(jsonObj.getString("TotalCost"));

                // One flat list of benefits across all segments, with no leg marker.
                BenefitArrayList = new ArrayList<HashMap<String, String>>();

                // one SSR list per flight segment
                ArrayList<ArrayList<HashMap<String, String>>> SSROptActivityList = new ArrayList<ArrayList<HashMap<String, String>>>();
                // This has its own catch, so a malformed OptionalService block keeps the lists
                // already built and processing still continues with PaymentFees.
                // SSROptActivityList gets one inner list per SegmentSSRs entry, in reply order,
                // and that position is later used as the leg index.
                try {
                    JSONArray jsonAyaySSROptService = jsonObj.getJSONArray("OptionalService");
                    for (int pq = 0; pq < jsonAyaySSROptService.length(); pq++) {
                        JSONObject jsonSSROpService = jsonAyaySSROptService.getJSONObject(pq);

                        JSONArray jsonSSREOpServiceSSRsArray = jsonSSROpService.getJSONArray("SegmentSSRs");
                        for (int sj = 0; sj < jsonSSREOpServiceSSRsArray.length(); sj++) {
                            JSONObject segO = jsonSSREOpServiceSSRsArray.getJSONObject(sj);
                            JSONArray jArray2 = segO.getJSONArray("Benefits");
                            for (int l = 0; l < jArray2.length(); l++) {
                                HashMap<String, String> hashMapBenefit = new HashMap<String, String>();
                                JSONObject jBenefits = jArray2.getJSONObject(l);
                                Log.e("SELSSOPTIONAL", "\u0e3aBenefits2 " + jBenefits.toString());
                                hashMapBenefit.put("Code", jBenefits.getString("Code"));
                                hashMapBenefit.put("CustomerType", jBenefits.getString("CustomerType"));
                                hashMapBenefit.put("Description", jBenefits.getString("Description"));
                                hashMapBenefit.put("FlightNo", jBenefits.getString("FlightNo"));
                                hashMapBenefit.put("Carrier", jBenefits.getString("Carrier"));
                                hashMapBenefit.put("Weight", jBenefits.getString("Weight"));
                                BenefitArrayList.add(hashMapBenefit);
                            }

                            JSONArray jsonAyaySSRInoService = segO.getJSONArray("SSRs");
                            ArrayList<HashMap<String, String>> SSROpsList = new ArrayList<HashMap<String, String>>();
                            for (int lk = 0; lk < jsonAyaySSRInoService.length(); lk++) {
                                HashMap<String, String> hashMapSSROpdetail = new HashMap<String, String>();

                                JSONObject jsonSSROpDetail = jsonAyaySSRInoService.getJSONObject(lk);
                                hashMapSSROpdetail.put("AvailableCount", jsonSSROpDetail.getString("AvailableCount"));
                                hashMapSSROpdetail.put("Default", jsonSSROpDetail.getString("Default"));
                                hashMapSSROpdetail.put("Note", jsonSSROpDetail.getString("Note"));
                                hashMapSSROpdetail.put("ProductCode", jsonSSROpDetail.getString("ProductCode"));
                                hashMapSSROpdetail.put("SSRCode", jsonSSROpDetail.getString("SSRCode"));
                                hashMapSSROpdetail.put("RequireNote", jsonSSROpDetail.getString("RequireNote"));
                                if (jsonSSROpDetail.getString("ProductCode").equalsIgnoreCase("SEAT")) {

                                    sellPremiumEnable = true;
                                    // Key is Carrier followed by FlightNo, for example "XX" and
                                    // "100" give "XX100". One SEAT product is enough to mark that
                                    // flight.
                                    String ss = segO.getString("Carrier") + segO.getString("FlightNo");
                                    flightSoldPremiumSeat.put(ss, "Y");
                                }
                                // Amount and Vat exist only when SSRFee is present. BAGG and FLEX
                                // entries parse both later, so such an entry without SSRFee throws
                                // there and the outer catch stops the rest of the processing.
                                if (!jsonSSROpDetail.isNull("SSRFee")) {
                                    JSONObject jsonSSRFee = jsonSSROpDetail.getJSONObject("SSRFee");
                                    hashMapSSROpdetail.put("Amount", jsonSSRFee.getString("Amount"));
                                    hashMapSSROpdetail.put("Code", jsonSSRFee.getString("Code"));
                                    hashMapSSROpdetail.put("FlightReference", jsonSSRFee.getString("FlightReference"));
                                    hashMapSSROpdetail.put("Name", jsonSSRFee.getString("Name"));
                                    hashMapSSROpdetail.put("PaxNo", jsonSSRFee.getString("PaxNo"));
                                    hashMapSSROpdetail.put("Vat", jsonSSRFee.getString("Vat"));

                                }
                                if (!jsonSSROpDetail.isNull("Specifications")) {
                                    hashMapSSROpdetail.put("Specifications", jsonSSROpDetail.getString("Specifications"));
                                }
                                // Segment fields are copied into every SSR entry so each one
                                // identifies its flight without its parent list.
                                hashMapSSROpdetail.put("ArrivalStation", segO.getString("ArrivalStation"));
                                hashMapSSROpdetail.put("BoardDate", segO.getString("BoardDate"));
                                hashMapSSROpdetail.put("Carrier", segO.getString("Carrier"));
                                hashMapSSROpdetail.put("DepartureStation", segO.getString("DepartureStation"));
                                hashMapSSROpdetail.put("FlightNo", segO.getString("FlightNo"));

                                SSROpsList.add(hashMapSSROpdetail);

                            }
                            SSROptActivityList.add(SSROpsList);
                        }
                    }
                } catch (Exception e) {
                    Log.e("SELSSOPTIONAL", e.toString());
                }
                // Kept separate so a bad payment fee does not discard the SSR data. A fee code
                // missing from the reply leaves its fields at their earlier values, or 0 if never
                // set.
                try {
                    JSONArray jsonPay = jsonObj.getJSONArray("PaymentFees");
                    if (jsonPay != null) {
                        for (int j = 0; j < jsonPay.length(); j++) {
                            JSONObject jPay = jsonPay.getJSONObject(j);
                            Log.e("PaymentCode", "PaymentCode 3>" + jPay.toString());
                            String PFcode = jPay.getString("Code");
                            if (PFcode.equalsIgnoreCase("CC")) {
                                CDFee = Float.parseFloat(jPay.getString("Amount"));
                                CDTax = Float.parseFloat(jPay.getString("Tax"));
                                Log.i("CDFee", CDFee + " , " + CDTax);
                                CDFeeDesc = jPay.getString("Description");
                            }
                            if (PFcode.equalsIgnoreCase("AT")) {
                                ATMFee = Float.parseFloat(jPay.getString("Amount"));
                                ATMTax = Float.parseFloat(jPay.getString("Tax"));
                            }
                            if (PFcode.equalsIgnoreCase("711")) {
                                CSFee = Float.parseFloat(jPay.getString("Amount"));
                                CSTax = Float.parseFloat(jPay.getString("Tax"));
                            } else if (PFcode.equalsIgnoreCase("IM")) {
                                installFee = Float.parseFloat(jPay.getString("Amount"));
                                installTax = Float.parseFloat(jPay.getString("Tax"));
                                // MinimumAmount is read only for the IM and I6 codes. If it is
                                // missing there, the remaining entries are skipped.
                                installMinimum = Float.parseFloat(jPay.getString("MinimumAmount"));
                            } else if (PFcode.equalsIgnoreCase("I6")) {
                                installFee6m = Float.parseFloat(jPay.getString("Amount"));
                                installTax6m = Float.parseFloat(jPay.getString("Tax"));
                                installMinimum6M = Float.parseFloat(jPay.getString("MinimumAmount"));
                            }
                        }
                    }
                } catch (Exception er) {
                    Log.e("payment error", er.toString());
                }
                // Every output list is rebuilt on each successful Sell so results from an earlier
                // call are not mixed in.
                baggageTypeListDepart = new ArrayList<HashMap<String, String>>();
                baggageTypeListArrive = new ArrayList<HashMap<String, String>>();

                mealTypeListDepart = new ArrayList<ArrayList<HashMap<String, String>>>();
                mealTypeListArrive = new ArrayList<ArrayList<HashMap<String, String>>>();
                spcBagListDepart = new ArrayList<ArrayList<HashMap<String, String>>>();
                spcBagListReturn = new ArrayList<ArrayList<HashMap<String, String>>>();

                insureTypeListDepart = new ArrayList<HashMap<String, String>>();
                insureTypeListArrive = new ArrayList<HashMap<String, String>>();
                flexDepartFee = 0;
                flexReturnFee = 0;

                //start adding baggage

                HashMap<String, String> baggageItem = new HashMap<String, String>();

                // Placeholder "no extra baggage" entry, with Weight "0", is added first to both
                // directions. The same map instance sits in both lists.
                baggageItem.put("Default", "false");
                baggageItem.put("Code", "99");
                baggageItem.put("SSRCode", "BT99");
                baggageItem.put("Desc", getString(R.string.display_default_baggage));
                baggageItem.put("Weight", "0");

                baggageTypeListDepart.add(baggageItem);
                baggageTypeListArrive.add(baggageItem);

                flexiDepartHashList = new ArrayList<HashMap<String, String>>();
                flexiReturnHashList = new ArrayList<HashMap<String, String>>();

                infantDepartHashList = new ArrayList<HashMap<String, String>>();
                infantReturnHashList = new ArrayList<HashMap<String, String>>();

                transferDepartHash = new HashMap<String, String>();
                transferReturnHash = new HashMap<String, String>();

                nokFirstDepartHashList = new ArrayList<HashMap<String, String>>();
                nokFirstReturnHashList = new ArrayList<HashMap<String, String>>();

                int countRoute = 0;
                // A reply with exactly four segment lists sends indices 0 and 1 to the departure
                // lists and 2 and 3 to the return lists. With any other count, only index 0 is
                // treated as departure. For example, with three lists, 1 and 2 both go to the
                // return lists.
                for (int i = 0; i < SSROptActivityList.size(); i++) {
                    // with four segments the first two belong to the departure, otherwise only the first
                    if (SSROptActivityList.size() == 4)
                        if (i == 0 || i == 1) {
                            countRoute = 1;
                        } else {
                            countRoute = 0;
                        }
                    else {
                        if (i == 0) {
                            countRoute = 1;
                        } else {
                            countRoute = 0;
                        }
                    }

                    if (countRoute == 1) {
                        ArrayList<HashMap<String, String>> mealDepartList = new ArrayList<HashMap<String, String>>();
                        ArrayList<HashMap<String, String>> spcBagDepartList = new ArrayList<HashMap<String, String>>();
                        for (int m = 0; m < SSROptActivityList.get(i).size(); m++) {
                            HashMap<String, String> hashMap = SSROptActivityList.get(i).get(m);
                            String productCode = hashMap.get("ProductCode");
                            if (productCode.equalsIgnoreCase("BAGG")) {
                                // The price shown is fee plus VAT, for example Amount 300 and Vat
                                // 21 give 321.
                                float amount = Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));
                                String desc = "";
                                // Thai language with THB uses the Thai format, which takes no
                                // currency argument. Every other combination passes the currency
                                // code to the English format.
                                if (AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")) {
                                    if (AppPreference.getCurrency(this).equalsIgnoreCase("THB")) {
                                        // Weight is the last two characters of the fee Code read
                                        // as an int, so "XX20" gives 20. A Code shorter than two
                                        // characters, or one whose last two characters are not
                                        // digits, throws, and the outer catch ends the whole
                                        // method.
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th), Integer.parseInt(hashMap.get("Code").substring(hashMap.get("Code").length() - 2, hashMap.get("Code").length())), SapereUitility.formatFloat(getBaseContext(), amount));
                                    } else {
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                                Integer.parseInt(hashMap.get("Code")
                                                        .substring(
                                                                hashMap.get("Code").length() - 2,
                                                                hashMap.get("Code")
                                                                        .length())),
                                                SapereUitility.formatFloat(getBaseContext(), amount),
                                                AppPreference.getCurrency(this));
                                    }
                                } else {
                                    desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                            Integer.parseInt(hashMap.get("Code")
                                                    .substring(
                                                            hashMap.get("Code").length() - 2,
                                                            hashMap.get("Code")
                                                                    .length())),
                                            SapereUitility.formatFloat(getBaseContext(), amount),
                                            AppPreference.getCurrency(this));
                                }
                                // These maps are changed in place inside SSROptActivityList, and
                                // the same map lands in the baggage list. FLEXI, INFANT and
                                // NOKFIRST entries are copied instead.
                                hashMap.put("Desc", desc);
                                hashMap.put("Weight", Integer.toString(Integer.parseInt(hashMap.get("Code")
                                        .substring(
                                                hashMap.get("Code").length() - 2,
                                                hashMap.get("Code").length()))));

                                // Leg is the SSR list index, so with four segments departure
                                // baggage carries leg "0" or "1" and return baggage carries "2" or
                                // "3".
                                hashMap.put("Leg", Integer.toString(i));
                                baggageTypeListDepart.add(hashMap);


                            } else if (productCode.equalsIgnoreCase("INSURE")) {
                                insureTypeListDepart.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("MEAL")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                mealDepartList.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("FLEXI") || productCode.equalsIgnoreCase("FLEX")) {
                                // Sums fee plus VAT over every FLEXI or FLEX entry in all
                                // departure segments. It was reset to 0 above so a repeated Sell
                                // does not add to the old total.
                                flexDepartFee = flexDepartFee + Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));

                                HashMap<String, String> hashMapFlexi = new HashMap<String, String>();
                                hashMapFlexi.putAll(hashMap);
                                flexiDepartHashList.add(hashMapFlexi);

                            } else if (productCode.equalsIgnoreCase("INFANT")) {
                                HashMap<String, String> hashMapInfant = new HashMap<String, String>();
                                hashMapInfant.putAll(hashMap);
                                infantDepartHashList.add(hashMapInfant);
                            } else if (productCode.equalsIgnoreCase("NOKTRNS")) {

                                // Only one transfer map exists per direction. With several NOKTRNS
                                // entries, later values overwrite earlier ones key by key.
                                transferDepartHash.putAll(hashMap);

                            } else if (productCode.equalsIgnoreCase("NOKFIRST")) {
                                HashMap<String, String> hashMapNokFirst = new HashMap<String, String>();
                                hashMapNokFirst.putAll(hashMap);
                                nokFirstDepartHashList.add(hashMapNokFirst);

                            } else if (productCode.equalsIgnoreCase("SPBAGG")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                spcBagDepartList.add(hashMap);
                            }
                        }
                        // Added only when non-empty, so positions in mealTypeListDepart need not
                        // match segment indices when a segment offers no meals.
                        if (mealDepartList.size() > 0) {
                            mealTypeListDepart.add(mealDepartList);
                        }
                        if (spcBagDepartList.size() > 0) {
                            spcBagListDepart.add(spcBagDepartList);
                        }

                        // Runs once per departure segment, so with four segments it is set twice.
                        AppPreference.setSSRDepartDefault(this, 0);

                        // Sorting compares Code as a plain String, so the placeholder "99" lands
                        // before any code starting with a letter, because '9' sorts below 'A' and
                        // 'a'.
                        Collections.sort(baggageTypeListDepart, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });

                    } else if (countRoute == 0) {
                        ArrayList<HashMap<String, String>> mealArriveList = new ArrayList<HashMap<String, String>>();
                        ArrayList<HashMap<String, String>> spcBagReturnList = new ArrayList<HashMap<String, String>>();
                        for (int m = 0; m < SSROptActivityList.get(i).size(); m++) {
                            HashMap<String, String> hashMap = SSROptActivityList.get(i).get(m);
                            String productCode = hashMap.get("ProductCode");
                            if (productCode.equalsIgnoreCase("BAGG")) {
                                float amount = Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));
                                String desc = "";
                                if (AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")) {
                                    if (AppPreference.getCurrency(this).equalsIgnoreCase("THB")) {
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th), Integer.parseInt(hashMap.get("Code").substring(hashMap.get("Code").length() - 2, hashMap.get("Code").length())), SapereUitility.formatFloat(getBaseContext(), amount));
                                    } else {
                                        desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                                Integer.parseInt(hashMap.get("Code")
                                                        .substring(
                                                                hashMap.get("Code").length() - 2,
                                                                hashMap.get("Code")
                                                                        .length())),
                                                SapereUitility.formatFloat(getBaseContext(), amount),
                                                AppPreference.getCurrency(this));
                                    }
                                } else {
                                    desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
                                            Integer.parseInt(hashMap.get("Code")
                                                    .substring(
                                                            hashMap.get("Code").length() - 2,
                                                            hashMap.get("Code")
                                                                    .length())),
                                            SapereUitility.formatFloat(getBaseContext(), amount),
                                            AppPreference.getCurrency(this));
                                }
                                hashMap.put("Desc", desc);
                                hashMap.put("Weight", Integer.toString(Integer.parseInt(hashMap.get("Code")
                                        .substring(
                                                hashMap.get("Code").length() - 2,
                                                hashMap.get("Code").length()))));

                                hashMap.put("Leg", Integer.toString(i));
                                baggageTypeListArrive.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("INSURE")) {
                                insureTypeListArrive.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("MEAL")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                mealArriveList.add(hashMap);
                            } else if (productCode.equalsIgnoreCase("FLEXI") || productCode.equalsIgnoreCase("FLEX")) {
                                flexReturnFee = flexReturnFee + Float.parseFloat(hashMap.get("Amount")) +
                                        Float.parseFloat(hashMap.get("Vat"));

                                HashMap<String, String> hashMapFlexi = new HashMap<String, String>();
                                hashMapFlexi.putAll(hashMap);
                                flexiReturnHashList.add(hashMapFlexi);

                            } else if (productCode.equalsIgnoreCase("INFANT")) {
                                HashMap<String, String> hashMapInfant = new HashMap<String, String>();
                                hashMapInfant.putAll(hashMap);
                                infantReturnHashList.add(hashMapInfant);
                            } else if (productCode.equalsIgnoreCase("NOKTRNS")) {
                                transferReturnHash.putAll(hashMap);

                            } else if (productCode.equalsIgnoreCase("NOKFIRST")) {
                                HashMap<String, String> hashMapNokFirst = new HashMap<String, String>();
                                hashMapNokFirst.putAll(hashMap);
                                nokFirstReturnHashList.add(hashMapNokFirst);

                            } else if (productCode.equalsIgnoreCase("SPBAGG")) {
                                hashMap.put("Desc", dbAdapter.getResourceValue(hashMap.get("SSRCode")));
                                hashMap.put("DescCode", hashMap.get("SSRCode"));
                                spcBagReturnList.add(hashMap);
                            }
                        }
                        if (mealArriveList.size() > 0) {
                            mealTypeListArrive.add(mealArriveList);
                        }
                        if (spcBagReturnList.size() > 0) {
                            spcBagListReturn.add(spcBagReturnList);
                        }
                        AppPreference.setSSRArriveDefault(this, 0);
                        Collections.sort(baggageTypeListArrive, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs,
                                               HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });
                    }


                    if (baggageTypeListDepart != null && baggageTypeListDepart.size() > 0) {
                        Collections.sort(baggageTypeListDepart, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });
                    }
                    if (baggageTypeListArrive != null && baggageTypeListArrive.size() > 0) {

                        Collections.sort(baggageTypeListArrive, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return lhs.get("Code").compareTo(rhs.get("Code"));
                            }
                        });
                    }
                }
            }//end code=00
        } catch (Exception e) {
        // Any exception not caught inside ends the method. Fields already assigned keep their new
        // values, and the rest keep whatever they held before.
        Log.e("Error Sellat2017",e.toString());
        }

    }
}

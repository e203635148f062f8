package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Booking state shared across the booking steps. SellProcess fills most of these fields from one
 * Sell response, and later screens read them directly.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {	
	
	
	public String 		Promotioncode ="";
	public int numberOfAdultSeats;
	public int numberOfChildSeats;
	public int roundTripFlag;
	public String departTag;
	public String returnTag;

	public String SellKey;
	
	public JSONArray noteInformation;
	
	public ArrayList<HashMap<String, String>> BenefitArrayList;
	
	public Boolean iBankingChannel;
	public Boolean counterChannel;
	public Boolean ccChannel;
	public Boolean requireExternalPayment;
	public float TotalCost ;
	public float flexDepartFee ;
	public float flexReturnFee ;

	public float ATMFee;
	public float ATMTax;
	public float CSFee;
	public float CSTax;
	public float CDFee;
	public float CDTax;
	public float iBankFee ;
	public float iBankTax ;
	public float installFee;
	public float installTax;
	public float installFee6m ;
	public float installTax6m ;
	public String CDFeeDesc ;
	public float installMinimum;
	public float installMinimum6M;

	public HashMap<String, String> flightSoldPremiumSeat;
	public boolean sellPremiumEnable;
	public ArrayList<HashMap<String, String>> baggageTypeListDepart;
	public ArrayList<HashMap<String, String>> baggageTypeListArrive;
	public ArrayList<ArrayList<HashMap<String, String>>>	mealTypeListDepart;
	public ArrayList<ArrayList<HashMap<String, String>>>	spcBagListDepart;
	public ArrayList<ArrayList<HashMap<String, String>>>	spcBagListReturn;
	public ArrayList<HashMap<String, String>> insureTypeListDepart;
	public ArrayList<HashMap<String, String>> insureTypeListArrive;
	public ArrayList<ArrayList<HashMap<String, String>>>	mealTypeListArrive;

	public ArrayList<HashMap<String, String>> flexiDepartHashList;
	public ArrayList<HashMap<String, String>> flexiReturnHashList;
	public ArrayList<HashMap<String, String>> nokFirstDepartHashList;
	public ArrayList<HashMap<String, String>> nokFirstReturnHashList;

	
	public ArrayList<HashMap<String, String>> infantDepartHashList;
	public ArrayList<HashMap<String, String>> infantReturnHashList;
	
	
	public HashMap<String, String> transferDepartHash;
	public HashMap<String, String> transferReturnHash;
	
	public double[]  refundAmt;
	public double[]  refundVat;
	public HashMap<String, String>[]  refundSSRInfo;
		
	public Boolean nokFirstDepatYes;
	public Boolean nokFirstReturnYet;

	private DatabaseAdapter 		dbAdapter;
	public String 	departAiport;
	public String 	arrivalAirport;
	private boolean 				inProcess;

	/**
	 * Sells the chosen flights on a worker thread and parses the result into the fields below. It
	 * then posts message 2 with SUCCESSID 0 on success or -1 on failure. It must be called on a
	 * thread with a Looper, because the Handler binds to the calling thread.
	 */
	public void SellProcess() {
		
		// Runs on the calling thread. Only message 2 is acted on, but any message clears
		// inProcess.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Cleared before the result is read, so a failed sell also leaves the activity
				// free for another attempt.
				inProcess = false;
				switch (msg.what) {
					case 2: {
						Bundle b = msg.getData();
						int successID = b.getInt("SUCCESSID");
						if (successID == 0) {
							createNewFragment(new BookFlightPassengersFragment(),"BOOKFLIGHTPASSENGER", false);
						} else {
							dismissProgress();
							String 	message ;
							message = getResources().getString(R.string.label_booking_step_error) ;
							showAlertBox(message, true, false) ;

						}
						break;
					}
				}
			}
		};
		
		// Reset before the worker starts. They only turn true when a NOKFIRST entry is marked
		// Default, so values from an earlier sell cannot carry over.
		nokFirstDepatYes = false ;
		nokFirstReturnYet = false ;
		
		showProgress();
		inProcess = true;
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				int successId = -1;
				JSONObject resultObj         = null;
				RestFulConnector connector   = new RestFulConnector();
				
				// Reset on each call and set true only when a SEAT product appears in the
				// response.
				sellPremiumEnable = false ;
				returnTag.split("_");
				ArrayList<HashMap<String, String>> flightInfo = new ArrayList<HashMap<String, String>>();
				
				String origin = departAiport ;
				String dest = arrivalAirport; 
				
				// Index 0 is always the outbound trip from departAiport to arrivalAirport. When
				// roundTripFlag is 1, index 1 is the same pair reversed.
				flightInfo.add(createFlightInfo(departTag,origin,dest,0));
				
				if (roundTripFlag == 1)
				{
					 origin = arrivalAirport ;
					 dest = departAiport ;
					flightInfo.add(createFlightInfo(returnTag,origin,dest,1));
					
				}
				
				// A null result, or any Code other than "00", ends with successId -1 and leaves
				// the parsed fields untouched.
				resultObj = connector.Sell(BookFlightHolderActivity.this, Promotioncode, numberOfAdultSeats, numberOfChildSeats ,AppPreference.getCurrency(BookFlightHolderActivity.this), 0, flightInfo);

				if (resultObj != null) {					
						
						String code = "";
						flightSoldPremiumSeat = new HashMap<String, String>();
						
						try {
							code = resultObj.getString("Code");
						} catch (Exception e3) {
						
						}
						
						// If "Code" is missing, code stays "" and this takes the failure branch.
						if (code.equalsIgnoreCase("00"))
						{
							
							try {
								@SuppressWarnings("unused")
								float balanceDue = Float.parseFloat(resultObj.getString("BalanceDue"));
								// SellKey must be set before GetFlightNotes, which is keyed by it.
								// An exception here also skips the notes and TotalCost, which then
								// keep their previous values.
								SellKey = resultObj.getString("SellKey") ;
																
								String baselang = AppPreference.getDefaultLanguage(BookFlightHolderActivity.this);
								String resLang = "";
								
								// Only "th" maps to "th-TH". Every other language falls back to
								// "en-US".
								if (baselang.equalsIgnoreCase("th"))
								{
									resLang = "th-TH"; 
								}
								else
								{
									resLang = "en-US";
								}
								
								 JSONObject notesObj = connector.GetFlightNotes(BookFlightHolderActivity.this, SellKey, resLang);
								 noteInformation = notesObj.getJSONArray("FlightNotes");
							
							//load total cost
								TotalCost = Float.parseFloat(resultObj.getString("TotalCost"));
							
							} catch(Exception e) {
								
							}
							
							//parse benefit
							
							BenefitArrayList = new ArrayList<HashMap<String,String>>();
							// One inner list per SegmentSSRs entry, in response order. The split
							// loop below relies on this index to tell outbound from return
							// segments.
							ArrayList<ArrayList<HashMap<String, String>>> dataSSRList = new ArrayList<ArrayList<HashMap<String, String>>>();
								
								try
										{
										// A missing key anywhere aborts the rest of this parse.
										// dataSSRList and BenefitArrayList then keep only the
										// segments finished before the error.
										JSONArray OptionalService = resultObj.getJSONArray("OptionalService");
									
												//start segment
											for (int i =0 ;i < OptionalService.length(); i++)
											{
												JSONArray SegmentSSRs = OptionalService.getJSONObject(i).getJSONArray("SegmentSSRs");
												for (int j =0 ;j < SegmentSSRs.length(); j++)
												{
													//get benefits	
													JSONArray benefits = SegmentSSRs.getJSONObject(j).getJSONArray("Benefits");
												for (int k =0 ;k< benefits.length() ; k++)
												{
													HashMap<String, String>  dataBenefit = new HashMap<String, String>();
												
													JSONObject benefit = benefits.getJSONObject(k);
													dataBenefit.put("Code", benefit.getString("Code"));
													Log.e("SELSSOPTIONAL", "ฺBenefits1 "+ benefit.toString());
													dataBenefit.put("CustomerType", benefit.getString("CustomerType"));
													dataBenefit.put("Description", benefit.getString("Description"));
													dataBenefit.put("FlightNo", benefit.getString("FlightNo"));	
													dataBenefit.put("Carrier", benefit.getString("Carrier"));	
													dataBenefit.put("Weight", benefit.getString("Weight"));		
													BenefitArrayList.add(dataBenefit) ;
												}
												//for SSRs
												
												
												JSONArray SSRs = SegmentSSRs.getJSONObject(j).getJSONArray("SSRs");
												
												ArrayList<HashMap<String, String>> dataSSR = new ArrayList<HashMap<String, String>>();
												
													for (int s = 0 ;s< SSRs.length() ; s++)
													{
														JSONObject  ssr = SSRs.getJSONObject(s) ;
														HashMap<String, String>  data = new HashMap<String, String>();
														data.put("AvailableCount",ssr.getString("AvailableCount"));
														data.put("Default",ssr.getString("Default"));
														data.put("Note",ssr.getString("Note"));
														data.put("ProductCode",ssr.getString("ProductCode"));
														data.put("SSRCode",ssr.getString("SSRCode"));
														data.put("RequireNote",ssr.getString("RequireNote"));
														// Any SEAT product marks its flight as selling
														// premium seats. The key is Carrier followed by
														// FlightNo, e.g. "AB" + "123" gives "AB123".
														if (ssr.getString("ProductCode").equalsIgnoreCase("SEAT"))
														{
															sellPremiumEnable = true ;
															
															String ftTmp = SegmentSSRs.getJSONObject(j).getString("Carrier") + SegmentSSRs.getJSONObject(j).getString("FlightNo");
															flightSoldPremiumSeat.put(ftTmp, "Y");
														}
														// Amount and Vat exist only when SSRFee is non-null.
														// BAGG, FLEX/FLEXI and REFUND handling below parse
														// them as numbers, so those products rely on a fee
														// being present.
														if (!ssr.isNull("SSRFee"))
														{
															JSONObject fee = ssr.getJSONObject("SSRFee");
															data.put("Amount", fee.getString("Amount"));
															data.put("Code", fee.getString("Code"));
															data.put("FlightReference", fee.getString("FlightReference"));
															data.put("Name", fee.getString("Name"));
															data.put("PaxNo", fee.getString("PaxNo"));
															data.put("Vat", fee.getString("Vat"));
														}
														if (!ssr.isNull("Specifications"))
														{
															data.put("Specifications", ssr.getString("Specifications"));
														}
														
														
														// Segment details are copied into every SSR map so
														// each entry can be used without its parent segment.
														data.put("ArrivalStation", SegmentSSRs.getJSONObject(j).getString("ArrivalStation"));
														data.put("BoardDate", SegmentSSRs.getJSONObject(j).getString("BoardDate"));
														data.put("Carrier", SegmentSSRs.getJSONObject(j).getString("Carrier"));
														data.put("DepartureStation", SegmentSSRs.getJSONObject(j).getString("DepartureStation"));
														data.put("FlightNo", SegmentSSRs.getJSONObject(j).getString("FlightNo"));
														
														
														
														dataSSR.add(data);
														
													}
												dataSSRList.add(dataSSR);
												}
												
											}	// end segment
										
										}catch(Exception o)
										{
											Log.e("SELSSOPTIONAL", o.toString());
										}
								
								//payment channel fee
									JSONArray PaymentFees = null;
								
									
									try {
										
										// Channel flags are only ever set true here, never reset
										// to false. A channel missing from this response keeps
										// whatever value it already had.
										PaymentFees = resultObj.getJSONArray("PaymentFees");
										Log.e("PaymentFees","02:" + PaymentFees.toString());
										
										if (PaymentFees != null)
										{
											for (int i =0 ;i< PaymentFees.length(); i++)
											{
												JSONObject payment = PaymentFees.getJSONObject(i) ;
												String tmp = payment.getString("Code");
												
												Log.e("PaymentCode","PaymentCode2>" + payment.toString());
												// requireExternalPayment is decided by the first fee
												// entry alone. Later entries do not change it.
												if (i== 0)
												{
													if (payment.getString("RequireExternalProcess").equalsIgnoreCase("true"))
													{
														requireExternalPayment = false ;
													}
													else
													{
														requireExternalPayment = true ;
													}
												}
												
												// Fee codes not listed in this chain are ignored. AT
												// and 711 both enable the counter channel but keep
												// separate fees.
												if (tmp.equalsIgnoreCase("CC"))
												{
													CDFee = Float.parseFloat(payment.getString("Amount"));
													CDTax = Float.parseFloat(payment.getString("Tax"));
													Log.i("CDFee", CDFee + " , " + CDTax);
													CDFeeDesc = payment.getString("Description") ;
													ccChannel = true ;
												}else if (tmp.equalsIgnoreCase("AT"))
												{
													ATMFee = Float.parseFloat(payment.getString("Amount"));
													ATMTax = Float.parseFloat(payment.getString("Tax"));
													counterChannel = true ;
												}else if (tmp.equalsIgnoreCase("711"))
												{
													CSFee = Float.parseFloat(payment.getString("Amount"));
													CSTax = Float.parseFloat(payment.getString("Tax"));
													counterChannel = true ;
												}else if (tmp.equalsIgnoreCase("DD"))
												{
													iBankFee = Float.parseFloat(payment.getString("Amount"));
													iBankTax = Float.parseFloat(payment.getString("Tax"));
													iBankingChannel = true ;
												}else if (tmp.equalsIgnoreCase("IM"))
												{
													installFee = Float.parseFloat(payment.getString("Amount"));
													installTax = Float.parseFloat(payment.getString("Tax"));
													installMinimum = Float.parseFloat(payment.getString("MinimumAmount"));
												}else if (tmp.equalsIgnoreCase("I6"))
												{
													installFee6m = Float.parseFloat(payment.getString("Amount"));
													installTax6m = Float.parseFloat(payment.getString("Tax"));
													installMinimum6M = Float.parseFloat(payment.getString("MinimumAmount"));
												}
												
												
											}
											
											
										}
										
									} catch(Exception pm) {
										Log.e("payment error",pm.toString());
										
									}
									
			  
											// All SSR lists are rebuilt on every successful sell,
											// so data from an earlier sell does not mix with this
											// one.
											baggageTypeListDepart = new ArrayList<HashMap<String,String>>();
											baggageTypeListArrive= new ArrayList<HashMap<String,String>>();
											mealTypeListDepart= new ArrayList<ArrayList<HashMap<String,String>>>();
											mealTypeListArrive= new ArrayList<ArrayList<HashMap<String,String>>>();
											spcBagListDepart = new ArrayList<ArrayList<HashMap<String,String>>>();
											spcBagListReturn = new ArrayList<ArrayList<HashMap<String,String>>>();
											insureTypeListDepart = new ArrayList<HashMap<String,String>>();
											insureTypeListArrive= new ArrayList<HashMap<String,String>>();
											
											flexDepartFee = 0 ;
											flexReturnFee = 0 ;
											
											// The same default-baggage map is placed in both
											// lists. A change made through one list shows in the
											// other.
											HashMap<String, String> defaultBaggage = new HashMap<String, String>();
											defaultBaggage.put("Default", "false") ;
											defaultBaggage.put("Code", "99") ;
											defaultBaggage.put("SSRCode", "BT99") ;
											defaultBaggage.put("Desc", getString(R.string.display_default_baggage)) ;
											defaultBaggage.put("Weight", "0") ;
											baggageTypeListDepart.add(defaultBaggage);
											baggageTypeListArrive.add(defaultBaggage);
											
											flexiDepartHashList = new ArrayList<HashMap<String,String>>();
											flexiReturnHashList = new ArrayList<HashMap<String,String>>();
											
											infantDepartHashList = new ArrayList<HashMap<String,String>>();
											infantReturnHashList = new ArrayList<HashMap<String,String>>();
											
											transferDepartHash = new HashMap<String,String>();
											transferReturnHash = new HashMap<String,String>();
											
											nokFirstDepartHashList = new ArrayList<HashMap<String,String>>();
											nokFirstReturnHashList = new ArrayList<HashMap<String,String>>();
		
											// Splits segments into outbound and return. With 4
											// segments, indices 0 and 1 are outbound and 2 and 3
											// are return. Otherwise index 0 is outbound, and index
											// 1 is outbound only on a one-way trip. For example, a
											// round trip with 2 segments treats index 1 as return,
											// and 3 segments on a one-way trip treat index 2 as
											// return.
											for (int i  = 0 ; i < dataSSRList.size(); i++)
												{
												boolean process;
												//split return
												if (dataSSRList.size() == 4)
												{
													if (i==0 || i== 1)
													{
														process = true ;
													}else
													{
														process = false ;
													}
														
												}else
												{
													if (i== 0)
													{
														process = true ;
													}else if ((i == 1) && (roundTripFlag == 0))
													{
														process = true;
													}
													else 
													{
														process = false ;
													}
												}
												
												
												//departure
												if (process)
												{
													//depart process					
													ArrayList<HashMap<String,String>> mealDepart = new ArrayList<HashMap<String,String>>();
													ArrayList<HashMap<String,String>> spbagDepart = new ArrayList<HashMap<String,String>>();
													for (int j =0; j < dataSSRList.get(i).size() ; j++)		
													{
														HashMap<String,String> departLeg  = dataSSRList.get(i).get(j) ;
														
														// Outbound entries are copies, so the maps in
														// dataSSRList are not changed by the outbound pass.
														HashMap<String,String> newHashMap = new HashMap<String,String>();
														newHashMap.putAll(departLeg);
														
														Log.e("SSRList", "departLeg>" + departLeg.toString());
														
														if (departLeg.get("ProductCode").equalsIgnoreCase("BAGG"))
														{
															String desc = "";
															// The displayed price includes VAT. For example,
															// Amount 300 and Vat 21 show as 321.
															float price = Float.parseFloat(departLeg.get("Amount")) + Float.parseFloat(departLeg.get("Vat"));
															
															if(AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")){
																
																
																// Thai with THB uses the Thai format without a
																// currency argument. Every other case passes the
																// currency code to the English format.
																if (AppPreference.getCurrency(BookFlightHolderActivity.this).equalsIgnoreCase("THB")){
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th),Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length())) , SapereUitility.formatFloat(getBaseContext(),price));
																}else{
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
																}
																
															}else{
																desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
															}
															
															newHashMap.put("Desc", desc);
															
															// The weight is the last two characters of Code read
															// as an integer, so a code ending in "20" gives "20"
															// and one ending in "05" gives "5". Code must be at
															// least two characters long and end in two digits.
															newHashMap.put("Weight", Integer.toString(Integer.parseInt(departLeg.get("Code").toString().substring(departLeg.get("Code").toString().length() - 2 , departLeg.get("Code").toString().length()))));
															// Leg records the segment index, so baggage from a
															// multi-segment trip can be traced back to its
															// segment.
															newHashMap.put("Leg", Integer.toString(i));
															baggageTypeListDepart.add(newHashMap);
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("INSURE"))
														{
															insureTypeListDepart.add(departLeg);
														}
														else
														if (departLeg.get("ProductCode").equalsIgnoreCase("MEAL"))
														{															
															newHashMap.put("Desc" , dbAdapter.getResourceValue(departLeg.get("SSRCode")));
															newHashMap.put("DescCode" ,departLeg.get("SSRCode"));;
															mealDepart.add(newHashMap)	;
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("FLEXI") || (departLeg.get("ProductCode").equalsIgnoreCase("FLEX")))
														{															
															// Sums across all outbound segments. For example,
															// two FLEX entries of Amount 100 and Vat 7 give 214.
															flexDepartFee = flexDepartFee + Float.parseFloat(departLeg.get("Amount")) + Float.parseFloat(departLeg.get("Vat")) ;
															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(departLeg);
															flexiDepartHashList.add(newHashMap1) ;
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("INFANT"))
														{															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(departLeg);
															infantDepartHashList.add(newHashMap1) ;
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("NOKTRNS"))
														{															
															// Merged into a single map, so a later segment with
															// the same keys overwrites an earlier one.
															transferDepartHash.putAll(departLeg);
															
														}else
														if (departLeg.get("ProductCode").equalsIgnoreCase("NOKFIRST"))
														{															
															// Any one outbound NOKFIRST entry marked Default is
															// enough to set the flag.
															if (departLeg.get("Default").toString().equalsIgnoreCase("true"))
															{
																nokFirstDepatYes = true ;
															}
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(departLeg);
															nokFirstDepartHashList.add(newHashMap1);
															
														}else
															if (departLeg.get("ProductCode").equalsIgnoreCase("SPBAGG"))
															{		
																newHashMap.put("Desc" , dbAdapter.getResourceValue(departLeg.get("SSRCode")));
																newHashMap.put("DescCode" ,departLeg.get("SSRCode"));;
																spbagDepart.add(newHashMap)	;
															}else
																if (departLeg.get("ProductCode").equalsIgnoreCase("REFUND"))
																{															

																	newHashMap.put("Desc" , dbAdapter.getResourceValue(departLeg.get("SSRCode")));
																	newHashMap.put("DescCode" ,departLeg.get("SSRCode"));;
								
																	try{
																		// Slot 0 holds the outbound refund. Each REFUND
																		// entry overwrites the slot, and any exception here
																		// is only logged, so the rest of the parse
																		// continues.
																		refundAmt[0] = Double.parseDouble(departLeg.get("Amount"));
																		refundVat[0] = Double.parseDouble(departLeg.get("Vat"));																															
																		refundSSRInfo[0].putAll(departLeg);																	
																	
																	}catch(Exception rd){
																		Log.e("error",	"refund:" + rd.toString() );
																	}																
																}
														
													}
														
														if (mealDepart.size() > 0)
														{
															mealTypeListDepart.add(mealDepart);
														}
														if (spbagDepart.size() > 0)
														{
															spcBagListDepart.add(spbagDepart);
														}
														// Runs once per outbound segment. Any stored
														// outbound SSR default is reset to 0.
														AppPreference.setSSRDepartDefault(BookFlightHolderActivity.this, 0);
												}// end process
												else 
													if (process == false)
													{
													//arrive process
													ArrayList<HashMap<String,String>> mealArrive = new ArrayList<HashMap<String,String>>();
													ArrayList<HashMap<String,String>> spbagArrive = new ArrayList<HashMap<String,String>>();
													
													for (int j =0; j < dataSSRList.get(i).size() ; j++)		
													{
														// Return entries are added to the lists as the same
														// map objects held in dataSSRList, and the keys set
														// below are written into those maps.
														HashMap<String,String> arriveLeg  = dataSSRList.get(i).get(j) ;
														
														Log.e("SSRList", "departLeg>" + arriveLeg.toString());
														
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("BAGG"))
														{
															float price = Float.parseFloat(arriveLeg.get("Amount")) + Float.parseFloat(arriveLeg.get("Vat"));
															String desc = "";
															
															if(AppPreference.getDefaultLanguage(getApplicationContext()).equals("th")){
																
																if (AppPreference.getCurrency(BookFlightHolderActivity.this).equalsIgnoreCase("THB")){
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_th),Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length())) , SapereUitility.formatFloat(getBaseContext(),price));
																}else{
																	desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
																}
																
															}else{
																desc = String.format(getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en), Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length())), SapereUitility.formatFloat(getBaseContext(),price) ,AppPreference.getCurrency(BookFlightHolderActivity.this));
															}
															
															arriveLeg.put("Desc", desc);
															arriveLeg.put("Weight", Integer.toString(Integer.parseInt(arriveLeg.get("Code").toString().substring(arriveLeg.get("Code").toString().length() - 2 , arriveLeg.get("Code").toString().length()))));
															arriveLeg.put("Leg", Integer.toString(i));
															
															baggageTypeListArrive.add(arriveLeg);
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("INSURE"))
														{
															insureTypeListArrive.add(arriveLeg);
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("MEAL"))
														{	
															arriveLeg.put("Desc" , dbAdapter.getResourceValue(arriveLeg.get("SSRCode")));
															arriveLeg.put("DescCode" ,arriveLeg.get("SSRCode"));
															mealArrive.add(arriveLeg)	;
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("FLEXI")|| (arriveLeg.get("ProductCode").equalsIgnoreCase("FLEX")))
														{															
															flexReturnFee = flexReturnFee + Float.parseFloat(arriveLeg.get("Amount")) + Float.parseFloat(arriveLeg.get("Vat")) ;
															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(arriveLeg);
															
															flexiReturnHashList.add(newHashMap1) ;
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("INFANT"))
														{															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(arriveLeg);
															
															infantReturnHashList.add(newHashMap1) ;
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("NOKTRNS"))
														{
														
															transferReturnHash.putAll(arriveLeg);
											
														}else
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("NOKFIRST"))
														{															
															if (arriveLeg.get("Default").toString().equalsIgnoreCase("true"))
															{
																nokFirstReturnYet = true ;
															}
															
															HashMap<String,String> newHashMap1 = new HashMap<String,String>();
															newHashMap1.putAll(arriveLeg);
																
															nokFirstReturnHashList.add(newHashMap1);
															
														}else	
														if (arriveLeg.get("ProductCode").equalsIgnoreCase("SPBAGG"))
														{
															arriveLeg.put("Desc" , dbAdapter.getResourceValue(arriveLeg.get("SSRCode")));
															arriveLeg.put("DescCode" ,arriveLeg.get("SSRCode"));;
															spbagArrive.add(arriveLeg)	;
														}else
															if (arriveLeg.get("ProductCode").equalsIgnoreCase("REFUND"))
															{															
																arriveLeg.put("Desc" , dbAdapter.getResourceValue(arriveLeg.get("SSRCode")));
																arriveLeg.put("DescCode" ,arriveLeg.get("SSRCode"));;
		
																try{
																	// Slot 1 holds the return refund, filled the same
																	// way as slot 0 on the outbound side.
																	refundAmt[1] = Double.parseDouble(arriveLeg.get("Amount"));
																	refundVat[1] = Double.parseDouble(arriveLeg.get("Vat"));																
																	refundSSRInfo[1].putAll(arriveLeg);																
																
																}catch(Exception rd){
																	Log.e("error",	"refund:" + rd.toString() );
																}																
															}
														
													}
														
														if (mealArrive.size() > 0)
														{
															mealTypeListArrive.add(mealArrive);
														}
														if (spbagArrive.size() > 0)
														{
															spcBagListReturn.add(spbagArrive);
														}
												
														AppPreference.setSSRArriveDefault(BookFlightHolderActivity.this, 0);
												}
												
											}// for
											
											// Compares Code as text rather than as a number, so
											// "100" sorts before "99". The default entry's "99" is
											// placed among the other codes by the same rule.
											if
											((baggageTypeListDepart != null) && (baggageTypeListDepart.size() > 0)){
													Collections.sort(baggageTypeListDepart, new Comparator<HashMap<String, String>>() {
													    @Override
													    public int compare(HashMap<String, String> value1, HashMap<String, String> value2) {
													        return  value1.get("Code").compareTo(value2.get("Code"));
													    }
													});
											
												}
											if ((baggageTypeListArrive != null) && (baggageTypeListArrive.size() > 0)){
												Collections.sort(baggageTypeListArrive, new Comparator<HashMap<String, String>>() {
												    @Override
												    public int compare(HashMap<String, String> value1, HashMap<String, String> value2) {
												        return  value1.get("Code").compareTo(value2.get("Code"));
												    }
												});
												
											}
											
											// Success is reported even when the optional-service
											// or payment-fee parse stopped early, because those
											// errors are only logged.
											successId = 0;	
						} else {
							successId = -1;							
						}
				} else {
					successId = -1;
				}
				
				// Always sent, whatever the outcome. This is what hands the result back to the
				// Handler's thread and clears inProcess.
				Message m = mHandler.obtainMessage(2);
				Bundle b = new Bundle();
				b.putString("DATA", "Finish");
				b.putInt("SUCCESSID", successId);
				m.setData(b);
				m.sendToTarget();
				
			}
		}).start();
	}	
}

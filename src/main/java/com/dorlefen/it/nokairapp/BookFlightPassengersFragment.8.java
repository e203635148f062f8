package com.dorlefen.it.nokairapp;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import org.json.JSONObject;

public class BookFlightPassengersFragment  extends Fragment{


	private ProgressDialog progressDialog;
	public int passengerCount;
	private boolean firstCreate = true;
	private View view;
	private BookFlightHolderActivity activity;
	private boolean fromSearch;
	
	public void getMemberByCode(final LinearLayout ll1, final String membercode,
			final int memberNo, final boolean isE, final String lastname) {
		
		
		if (membercode.trim().length() > 0) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					
					progressDialog.dismiss();
					if (message.what == 0) {
						if (message.getData().getInt("SUCCESSID") == 0) {
							
							if(lastname.equalsIgnoreCase(SapereUitility.convertEmptyData(message.getData().getString("LastName")))||lastname.equalsIgnoreCase("xx")){
							// Assign member info
							((EditText) ll1.findViewById(R.id.edtFirtsName))
									.setText(SapereUitility
											.convertEmptyData(message.getData()
													.getString("FirstName")));
							((EditText) ll1.findViewById(R.id.edtLastName))
									.setText(SapereUitility
											.convertEmptyData(message.getData()
													.getString("LastName")));
							
							// Turn off Radio button for Member
							setMemberOnOff(ll1, false, memberNo);

							// store member
							if (memberNo == 1) {
								activity.firstPassengerMemberID = membercode;
								activity.firstPassengerMemberType = SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS"));
								activity.firstPassengerFirstName=SapereUitility
										.convertEmptyData(message.getData()
												.getString("FirstName"));
								activity.firstPassengerLastName=SapereUitility
										.convertEmptyData(message.getData()
												.getString("LastName"));
							}
							
						
							Log.e("iseligible",""+"MEMBERCLASS>"
									+message.getData()
									.getString("MEMBERCLASS"));
							if(SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS")).equalsIgnoreCase("NokSmilePlus")){
								
								activity.NokSmilePlusList.put(membercode, SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS")));
								Log.e("showmember","puttolist:"+
										SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS")));
							}
							clearSeat(ll1,memberNo);
							// mark member
							activity.memberIdList.put(
									SapereUitility
											.convertEmptyData(message
													.getData().getString(
															"FirstName"))
											+ SapereUitility
													.convertEmptyData(message
															.getData()
															.getString(
																	"LastName")),
									membercode);
							Log.e("\u0e3aBenefits1","memebertype>"+ message.getData()
										.getString("MemberType"));
							// Turn on title
							if (message.getData().getString("Title")
									.equalsIgnoreCase("MR")) {
								if (((ToggleButton) ll1.findViewById(R.id.tgtMr))
										.isShown()) {
									((ToggleButton) ll1
											.findViewById(R.id.tgtMr))
											.setChecked(true);

									((TextView) ll1
											.findViewById(R.id.edtMemberID))
											.setText(membercode);
									setMemberType(
											message.getData().getString(
													"MemberType"),
											memberNo);
								} else {
									activity.showAlertBox(
											activity.getString(R.string.display_error_member_incorrect),
											false, false);
									((TextView) ll1
											.findViewById(R.id.edtMemberID))
											.setText("");
								}

							} else {
								if (message.getData().getString("Title")
										.equalsIgnoreCase("MS")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtMs))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtMs))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("MRS")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtMrs))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtMrs))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("PHRA")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtPhra))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtPhra))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("MSTR")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtBoy))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtBoy))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("MISS")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtGirl))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtGirl))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								}

							}

							if (memberNo == 1) {
								activity.contactType = message.getData()
										.getString("MemberType");
							}
							}else{
								activity.showAlertBox(
										activity.getString(R.string.display_error_member_not_found),
										false, false);
								((TextView) ll1
										.findViewById(R.id.edtMemberID))
										.setText("");
								if (memberNo == 1) {
									activity.firstPassengerMemberID = "";
									activity.firstPassengerMemberType = "";
									activity.firstPassengerFirstName="";
									activity.firstPassengerLastName="";
								}
							}
						} else if (message.getData().getInt("SUCCESSID") == 99) {
							
							activity.showAlertBox(
									activity.getString(R.string.display_error_member_expired),
									false, false);
							((TextView) ll1
									.findViewById(R.id.edtMemberID))
									.setText("");
							if (memberNo == 1) {
								activity.firstPassengerMemberID = "";
								activity.firstPassengerMemberType = "";
								activity.firstPassengerFirstName="";
								activity.firstPassengerLastName="";
							}
						}else{
							activity.showAlertBox(
									activity.getString(R.string.display_error_member_not_found),
									false, false);
							((TextView) ll1
									.findViewById(R.id.edtMemberID))
									.setText("");
							if (memberNo == 1) {
								activity.firstPassengerMemberID = "";
								activity.firstPassengerMemberType = "";
								activity.firstPassengerFirstName="";
								activity.firstPassengerLastName="";
							}
						}
					}
				}
			};
			progressDialog = ProgressDialog.show(activity, "",
					"Getting information...", true);

			new Thread(new Runnable() {
				public void run() {
					String memberType = "0";
					String firstName = "";
					String lastName = "";
					String title = "";
					String email = "";
					String mobilePhone = "";
					String memberTypeDesc = "";

					int SUCCESSID = -1;
					try {
						RestFulConnector connector = new RestFulConnector();
						JSONObject responseBody = connector.GetMemberInfo(
								activity, membercode);

						if (responseBody != null) {

							String code = responseBody.getString("Code");
							if (code.equalsIgnoreCase("00")) {

								JSONObject jsonMember = responseBody
										.getJSONObject("Member");
								firstName = jsonMember.getString("FirstName");
								lastName = jsonMember.getString("LastName");
								title = jsonMember.getString("Title");
								email = jsonMember
										.getString("EmailAddress");
								mobilePhone = jsonMember.getString("MobilePhone");
								
								memberType = jsonMember.getString("MemberType");
								memberTypeDesc = jsonMember
										.getString("MemberTypeDesc");

								if (!jsonMember.getString("MemberStatus")
										.equalsIgnoreCase("ACTIVE")) {
									SUCCESSID = 99;
								} else {

									SUCCESSID = 0;

									// Both child titles visible means the passenger is a child
									String InfantUpdateType = "ADULT";

									if (ll1.findViewById(R.id.tgtBoy)
											.isShown()
											&& ll1.findViewById(
													R.id.tgtGirl).isShown()) {
										InfantUpdateType = "CHILD";
									}
									if (lastname.equalsIgnoreCase(SapereUitility
											.convertEmptyData(lastName))
											|| lastname.equalsIgnoreCase("xx")) {
									try {
										RestFulConnector fullConnector = new RestFulConnector();
										fullConnector.UpdatePassenger(
												activity,
												activity.SellKey,
												activity.verifyPassengerInfo(
														SapereUitility
																.convertEmptyData(firstName),
														SapereUitility
																.convertEmptyData(lastName),
														title, memberNo,
														membercode,
														InfantUpdateType),
												"true");
										fromSearch=true;

									} catch (Exception ex) {
										Log.e("ErrgetMemberInfo ", ex.toString());
									}
									}

								}

							}

						}
					} catch (Exception ex) {
						Log.e("ErrgetMemberInfo ", ex.toString());
					}

					Message message = handler
							.obtainMessage(0);
					Bundle data = new Bundle();
					data.putString("DATA", "Finish");
					data.putInt("SUCCESSID", SUCCESSID);
					data.putString("MemberType", memberType);

					data.putString("FirstName", firstName);
					data.putString("LastName", lastName);
					data.putString("Title", title);
					data.putString("EmailAddress", email);
					data.putString("MobilePhone", mobilePhone);
					
					data.putString("MEMBERCLASS", memberTypeDesc);

					message.setData(data);
					message.sendToTarget();
				}
			}).start();

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		try {
			if (firstCreate) {
				firstCreate = false;
			} else {
				if (activity.keepSpinnerBaggageDataDepart != null) {
					for (int i = 0; i < passengerCount; i++) {
						
						// Assign First name from keep assignment status.
						((EditText) view.findViewWithTag("edtFirtsName" + (i + 1)))
								.setText(activity.keepPassengerData.get(i).get(
										"FNAME"));

						// Assign Last name from keep assignment status.
						((EditText) view.findViewWithTag("edtLastName" + (i + 1)))
								.setText(activity.keepPassengerData.get(i)
										.get("LNAME"));

						// Assign Title from keep assignment status.

						String title = activity.keepPassengerData.get(i).get(
								"PREEIX");

						((ToggleButton) view.findViewWithTag("tgtMr" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtMs" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtMrs" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtPhra" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtBoy" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtGirl" + (i + 1)))
								.setChecked(false);

						if (title.equals("MR")) {
							((ToggleButton) view.findViewWithTag("tgtMr" + (i + 1)))
									.setChecked(true);

						} else if (title.equals("MS")) {
							((ToggleButton) view.findViewWithTag("tgtMs" + (i + 1)))
									.setChecked(true);

							
							
						} else if (title.equals("MRS")) {
							((ToggleButton) view.findViewWithTag("tgtMrs" + (i + 1)))
									.setChecked(true);
						} else if (title.equals("PHRA")) {
							((ToggleButton) view.findViewWithTag("tgtPhra" + (i + 1)))
									.setChecked(true);
						} else if (title.equals("MSTR")) {
							((ToggleButton) view.findViewWithTag("tgtBoy" + (i + 1)))
									.setChecked(true);
						} else if (title.equals("MISS")) {
							((ToggleButton) view.findViewWithTag("tgtGirl" + (i + 1)))
									.setChecked(true);
						}
						
						
						if(activity.keepPassengerData.get(i).get(
								"NOKSURE").toString().equals("Y")){
							((ToggleButton) view.findViewWithTag("tgtNokSureY" + (i + 1))).setChecked(true);
							((ToggleButton) view.findViewWithTag("tgtNokSureN" + (i + 1))).setChecked(false);
						}else{
							((ToggleButton) view.findViewWithTag("tgtNokSureY" + (i + 1))).setChecked(false);
							((ToggleButton) view.findViewWithTag("tgtNokSureN" + (i + 1))).setChecked(true);
						}

						((Spinner) view.findViewWithTag("spnBaggageDepart"
								+ (i + 1)))
								.setSelection(activity.keepSpinnerBaggageDataDepart
										.get(i));
						((Spinner) view.findViewWithTag("spnBaggageReturn"
								+ (i + 1)))
								.setSelection(activity.keepSpinnerBaggageDataReturn
										.get(i));

						((TextView) view.findViewWithTag("edtMemberID"
								+ (i + 1))).setText(activity.keepPassengerData
								.get(i).get("ID"));

						setMemberType(activity.keepPassengerData.get(i).get(
								"TYPE"), (i + 1));
					}

				}
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		super.onViewStateRestored(savedInstanceState);
	}
	

}

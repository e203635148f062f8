package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFlightPassengersFragment extends Fragment {

    private BookFlightHolderActivity activity;
    private View view;
    private ViewFlipper vFlipper;
    private ArrayList<HashMap<String, String>> seatSelectedList;
    private boolean isMemberSeat = false;
    private String selectedBtnTag;
    public int passengerCount;
    private String seatSelected = "NO";
    private String seatTypeDesc;

    private int maxColumn = 0;
    private ArrayList<String> seatColumnAlphabet;

    private String labelPremiumSeat = "";
    private String labelNokHappySeat = "";
    private String labelNokSuperSeat = "";
    private String exitNotification = "";

    private ProgressDialog progressDialog;

    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Width is set after super.onCreate so that the window exists when its attributes are
            // changed.
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            this.getWindow().setAttributes(layoutParams);

            this.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Any failure yields null, and onPostExecute then clears the image.
         */
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap image = null;
            try {
                InputStream in = new URL(url).openStream();
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return image;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


    /**
     * Seats in a row listed in activity.exitRowList get the exit notice first. The seat dialog
     * opens only after OK is pressed, so closing the notice another way (it is cancelable) opens
     * no seat dialog.
     */
    private void seatClick(final ImageButton seatTag, final int passengerNo, final JSONObject seatObjData) {
        // The key is the first two characters of the seat tag, e.g. "12A" gives "12". Tags shorter
        // than two characters would throw here.
        if (activity.exitRowList.get(seatTag.getTag().toString().substring(0, 2)) != null) {
            final CustomDialog dialog = new CustomDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message);
            dialog.setCancelable(true);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
            txtTitle.setVisibility(View.GONE);

            TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
            txtContent.setText(exitNotification);

            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showSeatInfoDialog(seatTag, passengerNo, seatObjData);
                }
            });
            dialog.show();
        } else {
            showSeatInfoDialog(seatTag, passengerNo, seatObjData);
        }
    }


    private void showSeatInfoDialog(final ImageButton seatTag, final int passengerNo, JSONObject seatObjData) {
        isMemberSeat = false;
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seat_selection);
        dialog.setCancelable(true);

        String memberId;
        String firstname;
        String lastname;

        memberId = ((TextView) view.findViewWithTag("edtMemberID" + passengerNo)).getText().toString();
        firstname = ((EditText) view.findViewWithTag("edtFirtsName" + passengerNo)).getText().toString();
        lastname = ((EditText) view.findViewWithTag("edtLastName" + passengerNo)).getText().toString();


        String seatzone = "";
        seatTypeDesc = "";

        for (int r = 0; r < activity.seatList.size(); r++) {
            for (int c = 0; c < activity.seatList.get(r).size(); c++) {
                HashMap<String, String> seatData = activity.seatList.get(r).get(c);
                String seatno = seatData.get("No");

                if (seatno.equalsIgnoreCase(seatTag.getTag().toString())) {
                    seatzone = seatData.get("SeatZone");
                    seatTypeDesc = seatData.get("PremiumSeat");
                    break;
                }
            }
        }

        float seatPrice = 0;

        // Any parse or JSON error is swallowed and leaves seatPrice at the last value fully
        // assigned, which is 0 if none was.
        try {

            // SeatGroupFee may be present but JSON null, which getString returns as the text
            // "null", so both checks are needed before reading it as an array.
            if (seatObjData.getJSONObject("SeatMapDetail").has("SeatGroupFee")
                    && !seatObjData.getJSONObject("SeatMapDetail").getString("SeatGroupFee").equalsIgnoreCase("null")) {
                JSONArray seatGroupFare = seatObjData.getJSONObject("SeatMapDetail").getJSONArray("SeatGroupFee");

                for (int i = 0; i < seatGroupFare.length(); i++) {
                    // PassengerNumber in the fee list counts from zero while passengerNo counts
                    // from one, e.g. passenger 2 matches "1". If several entries match, the last
                    // one wins.
                    if (seatGroupFare.getJSONObject(i).getString("PassengerNumber").equalsIgnoreCase(Integer.toString(passengerNo - 1))
                            && (seatGroupFare.getJSONObject(i).getString("SeatGroup").equalsIgnoreCase(seatzone))) {

                        // The shown price is fee plus tax, e.g. 120 + 30 gives 150.
                        seatPrice = Float.parseFloat(seatGroupFare.getJSONObject(i).getString("FeeAmount").toString())
                                + Float.parseFloat(seatGroupFare.getJSONObject(i).getString("TaxAmount").toString());
                    }
                }
            }
        } catch (Exception ex) {
        }

        // If no fee entry matched or parsing failed, seatPrice stays 0 and is shown as a zero
        // price.
        final String price = AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, seatPrice);
        // The hex form keeps the exact float value in the stored string, e.g. 150.0f becomes
        // "0x1.2cp7".
        final String priceInHex = Float.toHexString(seatPrice);

        TextView txtSeatNo = (TextView) dialog.findViewById(R.id.txtSeatNo);
        TextView txtPrice = (TextView) dialog.findViewById(R.id.txtPrice);

        txtSeatNo.setText(seatTag.getTag().toString());
        txtPrice.setText(price);

        TextView txtSeatDesc = (TextView) dialog.findViewById(R.id.txtSeatLabelDesc);

        if (seatTypeDesc.equalsIgnoreCase("NOK_HAPPY_SEAT")) {
            txtSeatDesc.setText(labelNokHappySeat);
        } else if (seatTypeDesc.equalsIgnoreCase("NOK_PREMIUM_SEAT")) {
            txtSeatDesc.setText(labelPremiumSeat);
        } else if (seatTypeDesc.equalsIgnoreCase("NOK_SUPER_SEAT")) {
            txtSeatDesc.setText(labelNokSuperSeat);
        } else {
            txtSeatDesc.setText("N/A");
        }

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seatTag.setImageDrawable(getResources().getDrawable(R.drawable.seat_book));
                seatTag.setClickable(false);

                // "NO" marks that nothing is selected yet. Otherwise the earlier seat is cleared
                // and made clickable again, so each passenger holds one seat at a time.
                if (!seatSelected.equals("NO")) {
                    ((ImageButton) view.findViewWithTag(seatSelected)).setImageDrawable(null);
                    view.findViewWithTag(seatSelected).setClickable(true);
                }

                seatSelected = seatTag.getTag().toString();
                // Member seats are stored as "0". Other seats are stored as
                // "<hexPrice>-<seatType>".
                if (isMemberSeat) {
                    activity.seatsPrice.put(selectedBtnTag, "0");
                } else {

                    activity.seatsPrice.put(selectedBtnTag, priceInHex + "-" + seatTypeDesc);
                }
                Log.e("showseatselected", "seat>" + activity.seatsPrice.get(selectedBtnTag));
                setSeatNoBtn();
                activity.setSelectedSeat(seatSelected);
                activity.setContinueToShow();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the seat is already held by a different passenger in the same
     * segment. A null tag or an unheld seat gives false.
     */
    private boolean checkCompanion(String seatTag, int passengerNo) {
        boolean isOrigialSeat = false;
        // The last three characters of selectedBtnTag are the zero-padded segment index, e.g.
        // "...002" selects segment 2 in seatSelectedList.
        String memberSelectedRow = selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length());
        HashMap<String, String> selectedSeatHash = seatSelectedList.get(Integer.parseInt(selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length())));

        if (seatTag != null) {
            if (selectedSeatHash.get(seatTag) != null) {
                String[] tempPassenger = selectedSeatHash.get(seatTag).split("_");
                if (Integer.parseInt(tempPassenger[0]) != passengerNo) {
                    if (memberSelectedRow.equalsIgnoreCase(tempPassenger[1])) {
                        isOrigialSeat = true;
                    } else {
                        isOrigialSeat = false;
                    }
                }
            }
        }
        return isOrigialSeat;
    }

    private void buildColumnData(ArrayList<ArrayList<HashMap<String, String>>> data) {

        // Empty data leaves the header and maxColumn from the previous call unchanged.
        if (data.size() > 0) {
            seatColumnAlphabet = new ArrayList<String>(); // rebuild header
            int colPosition = 0;
            maxColumn = 0;
            //Determine max column first
            for (int i = 0; i < data.size(); i++) {
                // A later row replaces the current widest only when it is at least two entries
                // longer. So with rows of 7 and 8 entries, the first one still sets the header.
                if (data.get(i).size() > maxColumn + 1) {
                    maxColumn = data.get(i).size();
                    colPosition = i;
                }
            }

            for (int j = 0; j < data.get(colPosition).size(); j++) {
                if (data.get(colPosition).get(j).get("No").equals("AISLE")) {
                    seatColumnAlphabet.add("AISLE");
                } else {
                    String seatNo = data.get(colPosition).get(j).get("No");
                    // The header keeps only the last character of each seat number, e.g. "12A"
                    // gives "A".
                    seatColumnAlphabet.add(seatNo.substring(seatNo.length() - 1, seatNo.length()));
                }
            }
        }
    }

    /**
     * Pads a row that is narrower than maxColumn so that its entries line up under the header
     * columns. Rows of exactly maxColumn entries are copied unchanged.
     */
    private ArrayList<HashMap<String, String>> rebuildRow(ArrayList<HashMap<String, String>> row) {
        ArrayList<HashMap<String, String>> newRow = new ArrayList<HashMap<String, String>>();
        int totalLoop = 0;
        if (row.size() != maxColumn) {
            for (int k = 0; k < row.size(); k++) {
                // EXIT, WING and NONE markers are kept at the first and last positions. In between
                // they become an aisle or an empty slot, following the header.
                if (row.get(k).get("No").equalsIgnoreCase("EXIT") || row.get(k).get("No").equalsIgnoreCase("WING")
                        || row.get(k).get("No").equalsIgnoreCase("NONE")) {
                    if (totalLoop == 0) {
                        newRow.add(row.get(k));
                    } else if (totalLoop == (maxColumn - 1)) {
                        newRow.add(row.get(k));
                    } else {
                        if (checkIfAisle(totalLoop)) {
                            // The aisle takes its row number from the second entry's seat number
                            // without its letter, e.g. "12A" gives "12".
                            String seatNo = row.get(1).get("No");
                            newRow.add(setAisle(seatNo.substring(0, seatNo.length() - 1)));
                        } else {
                            newRow.add(setNoSeat("NOSEAT"));
                        }
                    }

                    totalLoop++;

                } else {
                    // getColumn returns 99 for an unknown letter, which makes missingNo negative,
                    // so that entry is appended as it is.
                    int missingNo = totalLoop - getColumn(row.get(k).get("No"));
                    if (missingNo > 0) {
                        for (int l = 0; l < missingNo; l++) {
                            newRow.add(setNoSeat("NOSEAT"));
                            totalLoop++;
                        }
                    } else {
                        newRow.add(row.get(k));
                        totalLoop++;
                    }
                }
            }

            // A short row is filled with empty slots, and its last entry is repeated at the end so
            // the closing marker lands in the last column.
            if (totalLoop < maxColumn) {
                int gap = maxColumn - totalLoop;
                if (gap > 0) {
                    for (int i = 0; i < gap - 1; i++) {
                        newRow.add(setNoSeat("NOSEAT"));
                    }
                    newRow.add(row.get(row.size() - 1));
                }
            }
        } else {
            newRow.addAll(row);
        }

        return newRow;
    }

    /**
     * Only header positions 1 to size-2 are searched, because the first and last columns hold edge
     * markers. If the letter appears more than once, the last index wins.
     */
    private int getColumn(String seatNo) {
        int column = 99;
        String genuineNo = seatNo.substring(seatNo.length() - 1, seatNo.length());
        for (int i = 1; i < seatColumnAlphabet.size() - 1; i++) {
            if (genuineNo.equalsIgnoreCase(seatColumnAlphabet.get(i))) {
                column = i;
            }
        }
        return column;
    }

    /**
     * Placeholders carry the same keys as real seat entries, so code reading a cell finds every
     * key.
     */
    private HashMap<String, String> setNoSeat(String isNo) {

        HashMap<String, String> noseat = new HashMap<String, String>();
        noseat.put("No", isNo);
        noseat.put("Status", "");
        noseat.put("Type", "");
        noseat.put("SeatZone", "");
        noseat.put("SeatRow", "");
        noseat.put("SeatAlphabet", "");
        noseat.put("Gender", "");
        noseat.put("PremiumSeat", "N");

        return noseat;
    }

    private HashMap<String, String> setAisle(String isNo) {

        HashMap<String, String> noseat = new HashMap<String, String>();
        noseat.put("No", "AISLE");
        noseat.put("Status", "");
        noseat.put("Type", "");
        noseat.put("SeatZone", "");
        noseat.put("SeatRow", isNo);
        noseat.put("SeatAlphabet", "");
        noseat.put("Gender", "");
        noseat.put("PremiumSeat", "N");

        return noseat;
    }

    private Boolean checkIfAisle(int i) {
        Boolean isAisle = false;
        if (seatColumnAlphabet.get(i).equalsIgnoreCase("AISLE")) {
            isAisle = true;
        }
        return isAisle;
    }

    /**
     * Prepends a header row: the edge columns are NONE, aisle columns are aisles, and the rest are
     * empty slots.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> addHeadData(ArrayList<ArrayList<HashMap<String, String>>> data) {
        ArrayList<ArrayList<HashMap<String, String>>> newData = new ArrayList<ArrayList<HashMap<String, String>>>();

        ArrayList<HashMap<String, String>> row = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < seatColumnAlphabet.size(); i++) {
            if (i == 0 || i == maxColumn - 1) {
                row.add(setNoSeat("NONE"));
            } else {
                if (seatColumnAlphabet.get(i).equalsIgnoreCase("AISLE")) {
                    row.add(setAisle(""));
                } else {
                    row.add(setNoSeat("NOSEAT"));
                }
            }
        }
        newData.add(row);
        newData.addAll(data);
        return newData;
    }

    public int getPageDisplayNo() {
        return vFlipper.getDisplayedChild();
    }

    public void showPageNo(int i) {
        vFlipper.setDisplayedChild(i);
    }

    // Maps each entered seat text to "<passengerNo>_<segment>" for every segment
    private void preparePassengerHash(int index, String tagPrefix, int segmentCount) {
        seatSelectedList = new ArrayList<HashMap<String, String>>();
        for (int segment = 0; segment < segmentCount; segment++) {
            HashMap<String, String> passengerSeats = new HashMap<String, String>();
            int passengerNo = 0;
            while (passengerNo < passengerCount) {
                passengerNo++;
                ToggleButton tgtPremium = (ToggleButton) view.findViewWithTag("tgtNokPremiumY" + passengerNo);
                // The segment is padded to three digits, e.g. 2 gives "002", so tags read
                // "<prefix><passengerNo><segment>". Views that are absent are skipped.
                String segmentNo = String.format("%03d", Integer.valueOf(segment));
                if (view.findViewWithTag(tagPrefix + passengerNo + segmentNo) != null) {
                    // If two passengers entered the same seat text, the later passenger overwrites
                    // the earlier one in the map.
                    passengerSeats.put(((TextView) view.findViewWithTag(tagPrefix + passengerNo + segmentNo)).getText().toString(),
                            Integer.toString(passengerNo) + "_" + segmentNo);
                }
            }
            seatSelectedList.add(passengerSeats);
        }
    }

    /**
     * When this returns true, it also records the seat as the current selection.
     */
    private Boolean checkOwnSelectedSeat(String seatSelected, int passengerNo) {
        String memberSelectedRow = selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length());
        HashMap<String, String> selectedSeatHash = seatSelectedList.get(Integer.parseInt(selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length())));

        if (selectedSeatHash.get(seatSelected) != null) {
            String[] tempPassenger = selectedSeatHash.get(seatSelected).split("_");
            if (passengerNo == Integer.parseInt(tempPassenger[0]) && memberSelectedRow.equalsIgnoreCase(tempPassenger[1])) {
                this.seatSelected = seatSelected;
                return true;
            }
        }
        return false;
    }

    private boolean checkOriginalSeat(String seatTag) {
        return true;
    }

    private void setOnEvent() {
    }

    private class GetSeatMapData extends AsyncTask<String, Void, String> {

        private BookFlightHolderActivity activity;
        private JSONObject response;
        private HashMap<String, String> aFlightData = new HashMap<String, String>();
        private int passNo;

        /**
         * The constructor shows progress on the calling thread, so the task must be created on the
         * UI thread.
         */
        public GetSeatMapData(Context context, HashMap<String, String> flightData, int passengerNo) {
            aFlightData.putAll(flightData);
            activity = (BookFlightHolderActivity) context;
            activity.showProgress();
            this.passNo = passengerNo;
        }

        @Override
        protected String doInBackground(String... strings) {
            RestFulConnector restFulConnector = new RestFulConnector();
            Log.e("beforegetseatmap", "----------------");
            response = restFulConnector.GetSeatMap(aFlightData, activity);

            try {
                // Code "00" means success. Any other code returns the server's Description, which
                // onPostExecute shows as an alert.
                if (response.getString("Code").equalsIgnoreCase("00")) {
                    return response.getString("Code");
                } else {
                    return response.getString("Description");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "Cannot Processed";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("00")) {
                activity.prepareSeatData(response);
                // The seat map is only drawn and the flipper only advanced when the first page is
                // showing.
                if (vFlipper.getDisplayedChild() == 0) {
                    seatSelected = "NO";
                    displaySeat(passNo, response);
                    activity.dismissProgress();
                    vFlipper.showNext();
                }
            } else {
                activity.dismissProgress();
                activity.showAlertBox(s, false, false);
            }
        }
    }

    private class ClearSeatSSr extends AsyncTask<String, Integer, Long> {
        private int memberNo;

        /**
         * The progress dialog is shown at construction and dismissed in onPostExecute, whatever
         * the outcome of the clear request.
         */
        private ClearSeatSSr(int memberNo) {
            this.memberNo = memberNo;
            progressDialog.show();
        }

        protected Long doInBackground(String... urls) {

            RestFulConnector restFulConnector = new RestFulConnector();

            restFulConnector.ClearPassengerInfo(activity, activity.SellKey, memberNo);

            return null;

        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}

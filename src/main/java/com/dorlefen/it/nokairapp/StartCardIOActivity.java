package com.dorlefen.it.nokairapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Launches card.io as soon as it is created. It passes the scan on as a broadcast and finishes, so
 * it never shows a screen of its own.
 */
public class StartCardIOActivity extends FragmentActivity {

    private static final String EXTRA_SCAN_RESULT = null;
    int MY_SCAN_REQUEST_CODE = 100; // arbitrary int
    BookFlightConfirmation fragmentconfirm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_cardio);
        
        if (savedInstanceState == null) onScanPress ();
    }

    /**
     * Launches the card.io CardIOActivity, requiring expiry and CVV.
     */
    public void onScanPress() {
        // This method set up the intent for the card.io CardIOActivity.
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);

        // set true to keep app theme instead of card.io theme
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);

        // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,  data);
        // A cancelled scan, with no data or no scan result, finishes without sending any
        // broadcast.
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                // Never log a raw card number.
                String cardNumber =   scanResult.cardNumber;
                String cardExpiryMonth = "";
                String cardExpiryYear = "";
                
                String cardExpiryCVV = "";
                String cardType = "";
                Intent intent;

                // When card.io reports an invalid expiry, month and year are sent as empty
                // strings.
                if (scanResult.isExpiryValid()) {
                	cardExpiryMonth = ""+scanResult.expiryMonth;
                	cardExpiryYear = "" + scanResult.expiryYear;
                }

                if (scanResult.cvv != null) {
                    // Never log or display a CVV
                	cardExpiryCVV = ""+scanResult.cvv;               	
                }
                if (scanResult.getCardType() != null) {
                	cardType = ""+scanResult.getCardType();             	
                }

                // Pad a single-digit month to two digits
                String cardNo = cardNumber.trim();
                String mm = cardExpiryMonth.trim();
                // A month of 3 becomes "03". The year is passed through as card.io reports it.
                if (mm.length() == 1)
                	mm = "0" + mm;
                
                String yy = cardExpiryYear.trim();
                String cvv = cardExpiryCVV.trim();          

                // setPackage limits delivery to receivers in this app. The RESULTCODE value 100
                // equals MY_SCAN_REQUEST_CODE.
                intent = new Intent("CREDITCARD");
                // Keep the card data inside this app
                intent.setPackage(getPackageName());
                intent.putExtra("RESULTCODE", 100);
                intent.putExtra("CARD_NUMBER", cardNo);
                intent.putExtra("EXPIR_MONTH", mm);
                intent.putExtra("EXPIR_YEAR", yy);
                intent.putExtra("EXPIR_CVV", cvv);
                intent.putExtra("EXPIR_CARDTYPE", cardType);
                sendBroadcast(intent);
                
                finish();

            }
            else {
                finish();
            }
            
        }
    }   

}

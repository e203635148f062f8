package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.LoadingDialog;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

/**
 * Base activity that holds one fragment at a time in R.id.simple_fragment. It also provides a
 * shared header, a continue button, a progress panel and a booking number.
 */
public class CustomFragmentActivity extends FragmentActivity {

    private String tempBookingNo;
    public LoadingDialog progressDialog;

    private DatabaseAdapter databaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the inflated layout uses the chosen language.
        AppPreference.setLocalizedLanguage(this);

        setContentView(R.layout.activity_fragment_stack);

        ((ImageView) findViewById(R.id.imgProgress)).setImageResource(R.drawable.dorlefen_processing);
        progressDialog = new LoadingDialog(this);
    }

    /**
     * Add fragment in to the FrameLayout with transaction.
     *
     * @param fragment        Fragment object to add
     * @param skipBackStack   Check if want to skip (true) / not skip (false) in backstack
     * @param transactionType transaction Type of fragment
     */
    private void addFragment(Fragment fragment, boolean skipBackStack, int transactionType, String fragmentTag) {

        // Only "FLIGHTSCHEDULE" keeps the continue button visible. Other screens must show it
        // themselves, as CheckinTermConditions does from onCreateView. That runs after this method
        // because commit is asynchronous.
        if (fragmentTag.equals("FLIGHTSCHEDULE")) {
            ((Button) findViewById(R.id.btnContinue)).setVisibility(View.VISIBLE);
        } else {
            ((Button) findViewById(R.id.btnContinue)).setVisibility(View.INVISIBLE);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes the current fragment. The tag is used for both findFragmentByTag and the
        // back-stack entry name.
        ft.replace(R.id.simple_fragment, fragment, fragmentTag);
        ft.setTransition(transactionType);
        // With skipBackStack true, pressing back will not return to the replaced fragment.
        if (!skipBackStack) {
            ft.addToBackStack(fragmentTag);
        }
        ft.commit();
    }

    public void finishFragmentOrActivity() {
        FragmentManager fm = getSupportFragmentManager();
        int fCount = fm.getBackStackEntryCount();
        // If entries remain, one is popped. With an empty stack, the first fragment is on screen
        // and back closes the activity.
        if (fm.getBackStackEntryCount() > 0) {
            ((Button) findViewById(R.id.btnContinue)).setVisibility(View.INVISIBLE);
            // popBackStack is asynchronous, so the previous fragment is not restored when this
            // returns.
            getSupportFragmentManager().popBackStack();
            Log.e("back", "popbackstack");
        } else {
            finish();
        }
    }

    /**
     * Pops synchronously. On an empty stack, it broadcasts "ACTIONMENU" with isMainMenu=true
     * instead of finishing; the receiver decides what follows.
     */
    public void finishFragmentOrActivityImmediate() {
        FragmentManager fm = getSupportFragmentManager();
        int fCount = fm.getBackStackEntryCount();
        if (fm.getBackStackEntryCount() > 0) {
            ((Button) findViewById(R.id.btnContinue)).setVisibility(View.INVISIBLE);
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            Intent returnMainMenu = new Intent("ACTIONMENU");
            returnMainMenu.putExtra("isMainMenu", true);
            sendBroadcast(returnMainMenu);
        }
    }

    /**
     * Clear all transaction when need
     */
    public void clearAllFragment() {
        FragmentManager supportFragMan = getSupportFragmentManager();
        if (supportFragMan.getBackStackEntryCount() > 0) {
            // The first pass, with a null name and POP_BACK_STACK_INCLUSIVE, pops every entry. The
            // count then drops to 0 and the loop ends.
            for (int index = 0; index < supportFragMan.getBackStackEntryCount(); index++) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Launch new fragment method setup all transaction of data
     *
     * @param newFragment     Fragment object data
     * @param fragmentTag     Fragment tag of each fragment
     * @param isClearBackMenu true: won't add the fragment to the back stack; false: will add it
     */
    public void launchNewFragment(Fragment newFragment, String fragmentTag, Boolean isClearBackMenu) {
        // isClearBackMenu is passed straight through as skipBackStack. A null Boolean throws when
        // unboxed.
        if (isClearBackMenu) {
            addFragment(newFragment, isClearBackMenu, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, fragmentTag);
        } else {
            addFragment(newFragment, isClearBackMenu, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, fragmentTag);
        }
    }

    /**
     * Swaps the content panel for the inline progress panel. The dialog is shown only while the
     * content view is on screen.
     */
    public void showProgress() {
        // Dismissed first, so every call starts from a hidden dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ((LinearLayout) findViewById(R.id.llProgress))
                .setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rlContentPanel))
                .setVisibility(View.GONE);
        // show() can throw once the window is gone. The exception is logged, and the inline panel
        // stays visible.
        try {
            if (getWindow().getDecorView()
                    .findViewById(android.R.id.content).isShown()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses showProgress. It can be called when no progress is showing.
     */
    public void dismissProgress() {
        ((LinearLayout) findViewById(R.id.llProgress))
                .setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.rlContentPanel))
                .setVisibility(View.VISIBLE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * override onBackpressed method, call function finish activity.
     */
    @Override
    public void onBackPressed() {
        finishFragmentOrActivity();
    }

    /**
     * set button action continue to show
     */
    public void setContinueToShow() {
        ((Button) findViewById(R.id.btnContinue)).setVisibility(View.VISIBLE);
    }

    /**
     * set button action continue to hide
     */
    public void setContinueToHide() {
        ((Button) findViewById(R.id.btnContinue)).setVisibility(View.INVISIBLE);
    }

    /**
     * set continue title
     *
     * @param title text to change [on button btnContinue]
     */
    public void setContinueTitle(String title) {
        ((Button) findViewById(R.id.btnContinue)).setText(title);
    }

    /**
     * set display header title
     *
     * @param title text to change [on TextView txtDisplayHeader]
     */
    public void setHeaderTitle(String title) {
        ((TextView) findViewById(R.id.txtDisplayHeader)).setText(title);
    }

    public void setBackTitle(String title) {
    }

    /**
     * @param bookingNumber booking number to keep
     */
    public void setBookingNumber(String bookingNumber) {
        this.tempBookingNo = bookingNumber;
    }

    /**
     * @return tempBookingNo
     */
    public String getBookingNumber() {
        return this.tempBookingNo;
    }

    /**
     * function showAlertBox
     *
     * @param activity class activity object calling.
     * @param title    String title topic of alert.
     * @param message  String message informatiom of alert to show to the user.
     */
    public void showAlertBox(Activity activity, String title, String message) {
        // show() throws BadTokenException if the activity's window is no longer valid. It is
        // logged, and no dialog appears.
        try {
            final Dialog dialog = new Dialog(activity);
            // requestFeature must come before setContentView, or the platform throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_message);
            // Back and outside taps are ignored, so only the OK button closes the dialog.
            dialog.setCancelable(false);
            // set the custom dialog components - text, image and button
            TextView txtTitle = (TextView) dialog
                    .findViewById(R.id.txtAlertTitle);
            TextView txtContent = (TextView) dialog
                    .findViewById(R.id.txtAlertContent);

            txtTitle.setText(title);
            txtContent.setText(message);

            Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}

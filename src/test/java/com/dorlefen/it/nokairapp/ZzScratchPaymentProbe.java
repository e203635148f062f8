package com.dorlefen.it.nokairapp;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import standin.StandInServer;

@org.robolectric.annotation.Config(instrumentedPackages = "com.dorlefen.it.nokairapp.DialogCreditCardBrowser")
public class ZzScratchPaymentProbe extends StandInTest {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandInServer.replies.put("GetBookingStatus", "{\"Code\":\"05\",\"Description\":\"Card declined\"}");
        Intent i = new Intent(app, DialogCreditCardBrowser.class).putExtra("PaymentUrl", "https://api.airline.example/payment/PAY1.html")
            .putExtra("ReferenceKey", "PAY1").putExtra("REQUESTCODE", 5);
        DialogCreditCardBrowser d = start(DialogCreditCardBrowser.class, i);
        long t0 = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("result", () -> d.isFinishing());
        System.out.println("PROBE took " + (System.currentTimeMillis() - t0) + " " + shadowOf(app).getBroadcastIntents());
        for (Intent b : shadowOf(app).getBroadcastIntents()) System.out.println("PROBE " + b.getExtras());
    }
}

/*
 * Checks how push messages become notifications and where each notification's dialog leads.
 * Firebase pushes are fed straight to DorleFenFirebaseMessagingService as the intent Firebase
 * would deliver. Legacy GCM messages pass through GcmBroadcastReceiver and then GcmIntentService.
 * Insider callbacks are fired by hand from the SDK's registered list. Most paths end by starting
 * DialogPushNotification from the posted notification's saved content intent and following its OK
 * button into the app or the browser, with `tap` and `firebasePush` carrying the shared steps.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.gcm.DorleFenStickyService;
import com.dorlefen.it.nokairapp.gcm.GcmBroadcastReceiver;
import com.dorlefen.it.nokairapp.gcm.GcmIntentService;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderCallbackType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends StandInTest {

    /**
     * Robolectric's shadow of this manager records what the app posts, so the tests read
     * notifications from here.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** The push dialog a tap on the notification opens. */
    private DialogPushNotification tap(Notification n, String title, String text) {
        // Title and text are checked in the notification extras first, so a wrong notification
        // fails before any dialog is started.
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent is not fired; its saved intent starts the dialog directly, as the
        // system would on a tap.
        DialogPushNotification dialog = start(DialogPushNotification.class, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.txtNotice)).getText().toString());
        return dialog;
    }

    /** A Firebase notification push as Firebase delivers it. */
    private static void firebasePush(String title, String body, String link) {
        // The gcm.notification.title and body keys form the notification part of a Firebase
        // message, and mrqUrl carries the in-app link the dialog follows later.
        Intent push = new Intent().putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body).putExtra("mrqUrl", link);
        // create and startCommand run the service's message handling on the test thread, so the
        // notification exists once this returns.
        Robolectric.buildService(DorleFenFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    /** A Firebase push shows a notification; its dialog's OK follows the link into the app. The tap is the latest push's. */
    @Test
    public void firebasePushDialogOpensLink() throws Exception {
        firebasePush("Phuket weekend", "Hotels from 500 THB", "dorlefen://promotion?promotion_id=7");
        firebasePush("Fare sale", "Chiang Mai from 999 THB", "dorlefen://low_fare?departure=DMK&arrival=CNX");
        // Notification id 0 must hold the second push's title and text, which fails if the first
        // push's content is still there.
        DialogPushNotification dialog = tap(shadowOf(notifications()).getNotification(0), "Fare sale", "Chiang Mai from 999 THB");

        dialog.findViewById(R.id.btnDialogOK).performClick();
        assertTrue(dialog.isFinishing());
        // OK finishes the dialog and starts MainActivity, and that home screen in turn starts the
        // screen the link names.
        MainActivity main = start(MainActivity.class, shadowOf(dialog).getNextStartedActivity());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BookFlightHolderActivity.class.getName(), opened.getComponent().getClassName());
        // The low-fare link is expected to open BookFlightHolderActivity with fragment number 8
        // and the link's arrival as DL_ARRIVAL.
        assertEquals(8, opened.getIntExtra("FRAGNO", 0));
        assertEquals("CNX", opened.getStringExtra("DL_ARRIVAL"));
    }

    /** A web link in the push dialog opens its page in the browser; a push with only data posts nothing. */
    @Test
    public void pushDialogWebLinkAndDataOnlyPush() throws Exception {
        firebasePush("News", "Read more", "dorlefen://web?url=https://www.dorlefen.com/news.html");
        DialogPushNotification dialog = tap(shadowOf(notifications()).getNotification(0), "News", "Read more");
        dialog.findViewById(R.id.btnDialogOK).performClick();
        // A web link does not go through MainActivity: the dialog itself starts an ACTION_VIEW
        // intent whose data is the link's url parameter.
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.dorlefen.com/news.html", page.getDataString());

        // Clearing the earlier notification makes the size check count only what the next push
        // posts.
        notifications().cancelAll();
        // The intent has no gcm.notification keys, only a message extra, which makes it a
        // data-only push.
        Robolectric.buildService(DorleFenFirebaseMessagingService.class, new Intent().putExtra("message", "hi")).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** A GCM message goes through the receiver and the intent service to a notification and its dialog. */
    @Test
    public void gcmPushShowsNotification() throws Exception {
        // RECEIVE is the action GCM delivers messages with; the message text becomes the
        // notification body and mrqUrl the link.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Check-in opens today")
                .putExtra("mrqUrl", "dorlefen://checkin?booking_no=ABC123&last_name=JAIDEE");
        new GcmBroadcastReceiver().onReceive(app, message);
        // The receiver passes the work on by starting GcmIntentService, which Robolectric records
        // rather than runs.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the notification is posted
        // before it is read below.
        Robolectric.buildIntentService(GcmIntentService.class, work).create().handleIntent();
        assertFalse(GcmBroadcastReceiver.completeWakefulIntent(work));

        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // The message carries no title, so the fixed title expected here cannot come from the
        // message.
        DialogPushNotification dialog = tap(n, "Dorlefen Notification", "Check-in opens today");
        dialog.findViewById(R.id.btnDialogOK).performClick();
        MainActivity main = start(MainActivity.class, shadowOf(dialog).getNextStartedActivity());
        // The check-in link makes the home screen start CheckinHolderActivity.
        assertEquals(CheckinHolderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Start-up starts the sticky service; an opened Insider notification closes the open screen and leaves its link. */
    @Test
    public void stickyServiceCallbackBroadcastsGotPush() throws Exception {
        // Start-up also starts the sticky service, and that start is recorded on the application
        // where the next line reads it.
        Intent homeIntent = homeIntent();
        Intent sticky = shadowOf(app).getNextStartedService();
        assertEquals(DorleFenStickyService.class.getName(), sticky.getComponent().getClassName());
        // Running the start command puts the service in the foreground, which the shadow records
        // as its last foreground notification.
        DorleFenStickyService service = Robolectric.buildService(DorleFenStickyService.class, sticky).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        MainActivity main = start(MainActivity.class, homeIntent);
        main.findViewById(R.id.imgContactUs).performClick();
        // The contact screen is left open so the test can see that the Insider callback closes it.
        MoreHolderActivity contact = start(MoreHolderActivity.class, shadowOf(main).getNextStartedActivity());
        // The last callback in the list is the one most recently registered; it receives a
        // NOTIFICATION_OPEN whose data object holds the link.
        Insider.Instance.callbacks.get(Insider.Instance.callbacks.size() - 1).doAction(
                new JSONObject("{\"data\":{\"dorlefen\":\"dorlefen://my_booking\"}}"), InsiderCallbackType.NOTIFICATION_OPEN);
        // Idling runs any work the callback posted to the main looper before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contact.isFinishing());

        // A fresh home screen built from the same start-up intent picks up the link the callback
        // left and opens MyBookingsActivity.
        main = start(MainActivity.class, homeIntent);
        assertEquals(MyBookingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

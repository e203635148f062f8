/*
 * Drives the Huawei DTM code through its SDK adapter under Robolectric and checks the effects in
 * the report files written under files/dtm-reports. One test follows events from logEvent through
 * validation, the filter and flush into a file. The other tests check EventValidator's name and
 * bundle limits, the outcomes of TagCondition for matching, failing and broken operands, and the
 * crash handler that initialize installs. Report files accumulate, so each check reads every
 * report written so far.
 */
package com.huawei.hms.dtm;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;

import com.huawei.hms.dtm.core.DynamicTagManager;
import com.huawei.hms.dtm.core.crash.CrashHandler;
import com.huawei.hms.dtm.core.model.event.TagEvent;
import com.huawei.hms.dtm.core.model.value.ErrorValue;
import com.huawei.hms.dtm.core.model.value.Value;
import com.huawei.hms.dtm.core.rule.TagCondition;
import com.huawei.hms.dtm.core.util.EventValidator;
import com.huawei.hms.dtm.sdk.DtmSdkAdapter;
import com.huawei.hms.dtm.sdk.DtmSdkApi;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DtmTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Concatenates every report file in listing order. listFiles gives null when the folder was
     * never created, and that case yields an empty string.
     */
    private String reports() throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = new File(app.getFilesDir(), "dtm-reports").listFiles();
        if (files != null) {
            for (File f : files) {
                all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        return all.toString();
    }

    @Test
    public void readmeExampleKeepsValidEventsAndFlushesThem() throws Exception {
        DtmSdkApi dtm = new DtmSdkAdapter();
        // The application is passed as both contexts, and the report is expected to carry its
        // package name as the ConfigurationId.
        dtm.initialize(app, app);
        Bundle params = new Bundle();
        params.putString("route", "DMK-CNX");
        dtm.logEvent("search_flight", params);
        // The hyphen makes the name invalid (see eventValidatorRules), so this event is dropped
        // before it is kept.
        dtm.logEvent("bad-name", params);
        // The filter returns false for names starting with "skip". It is set after the first two
        // events were logged, so it affects only the auto event below.
        dtm.setDtmFilter((name, p) -> !name.startsWith("skip"));
        dtm.logAutoEvent("skip_me", params);
        dtm.flush();
        // get() blocks until this flush's task has run, so the report files exist when reports()
        // reads them.
        DynamicTagManager.getInstance().flush().get();
        // the first flush already ran on the same single worker
        String sent = reports();
        assertTrue(sent, sent.contains("ConfigurationId=" + app.getPackageName()));
        assertTrue(sent.contains("search_flight") && sent.contains("DMK-CNX"));
        assertFalse(sent.contains("bad-name"));
        assertFalse(sent.contains("skip_me"));
        // Clears the filter on the shared singleton so that later tests log without it.
        dtm.setDtmFilter(null);
    }

    @Test
    public void eventValidatorRules() {
        assertFalse(EventValidator.isInvalidName("_event1"));
        assertFalse(EventValidator.isInvalidName("$Pay"));
        assertTrue(EventValidator.isInvalidName(""));
        assertTrue(EventValidator.isInvalidName("1event"));
        assertTrue(EventValidator.isInvalidName("my-event"));
        // Builds a 257-character name, which is rejected, while its 256-character substring is
        // accepted, so 256 is the longest valid length.
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 257; i++) {
            name.append('a');
        }
        assertTrue(EventValidator.isInvalidName(name.toString()));
        assertFalse(EventValidator.isInvalidName(name.substring(1)));

        assertFalse(EventValidator.isValidBundle(null));
        Bundle b = new Bundle();
        b.putString("ok_key", "v");
        assertTrue(EventValidator.isValidBundle(b));
        b.putString("bad key", "v");
        assertFalse(EventValidator.isValidBundle(b));
        Bundle many = new Bundle();
        // The loop runs from 0 to 2048 inclusive and puts 2049 keys, which the validator rejects.
        for (int i = 0; i <= 2048; i++) {
            many.putInt("k" + i, i);
        }
        assertFalse(EventValidator.isValidBundle(many));
        Bundle big = new Bundle();
        // new char[204801] is all '\0', so replacing that character makes a string of 204801 'x'
        // characters, which is rejected as too large.
        big.putString("k", new String(new char[204801]).replace('\0', 'x'));
        assertFalse(EventValidator.isValidBundle(big));
    }

    @Test
    public void tagConditionBranches() {
        // The executables ignore the scope, so an empty Bundle is enough.
        TagEvent event = new TagEvent(new Bundle());
        // equals compares String.valueOf of both operands, so "DMK" against "DMK" gives true.
        assertTrue(new TagCondition("equals", e -> new Value<>("DMK"), e -> new Value<>("DMK")).evaluate(event));
        assertFalse(new TagCondition("equals", e -> new Value<>("DMK"), e -> new Value<>("CNX")).evaluate(event));
        // left first: 5 > 3
        assertTrue(new TagCondition("greaterThan", e -> new Value<>(5), e -> new Value<>(3)).evaluate(event));
        assertFalse(new TagCondition("greaterThan", e -> new Value<>(3), e -> new Value<>(5)).evaluate(event));
        // a result that is not a BooleanValue
        assertFalse(new TagCondition("greaterThan", e -> new Value<>("x"), e -> new Value<>(5)).evaluate(event));
        // A null operand gives false rather than throwing.
        assertFalse(new TagCondition("equals", null, e -> new Value<>("a")).evaluate(event));
        // Two ErrorValue operands give false even though their texts match.
        assertFalse(new TagCondition("equals", e -> (Value) new ErrorValue("e"), e -> (Value) new ErrorValue("e")).evaluate(event));
        // A tag name with no registered executable gives false.
        assertFalse(new TagCondition("noSuchTag", e -> new Value<>("a"), e -> new Value<>("a")).evaluate(event));
        TagCondition c = new TagCondition("equals", null, null);
        // Two conditions built alike are unequal yet share a hash code, and the test asserts both.
        assertNotEquals(c, new TagCondition("equals", null, null));
        assertEquals(c.hashCode(), new TagCondition("equals", null, null).hashCode());
    }

    @Test
    public void crashHandlerReportsThreadAndCauses() throws Exception {
        new DtmSdkAdapter().initialize(app, app);
        // initialize installs CrashHandler as the default handler unless one is already installed.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread t = new Thread("booking-worker");
        // Called directly on a thread that never started. The report is expected to name the
        // thread and its id, and to include both the outer exception and its cause's message.
        new CrashHandler().uncaughtException(t,
                new IllegalStateException("outer", new NumberFormatException("inner cause")));
        // With a null thread, no report containing this message is expected.
        new CrashHandler().uncaughtException(null, new RuntimeException("no thread"));
        String sent = reports();
        // (?s) lets .* cross newlines. CrashTime must be four-digit year, two-digit month and day,
        // then hours, minutes and seconds, followed by a newline.
        assertTrue(sent.matches("(?s).*CrashTime=\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\n.*"));
        assertTrue(sent.contains("CrashThread=name: booking-worker, tid: " + t.getId()));
        assertTrue(sent.contains("StackTrace=java.lang.IllegalStateException: outer"));
        assertTrue(sent.contains("NumberFormatException: inner cause"));
        assertFalse(sent.contains("no thread"));
        // Removes the installed handler so that it does not outlive the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}

package com.huawei.hms.dtm.core.crash;

import android.content.Context;

import com.huawei.hms.dtm.core.DynamicTagManager;
import com.huawei.hms.dtm.core.ContextProvider;
import com.huawei.hms.dtm.core.report.ReportSender;
import com.huawei.hms.dtm.core.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Denotes crash handling Logic.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * dateFormat Instance variable for date formatting
     */
    private SimpleDateFormat dateFormat;

    /**
     * This method is called by default during crash action.
     *
     * @param thread The thread
     * @param throwable The throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Nothing to report without a thread and a throwable.
        if (thread == null || throwable == null) {
            return;
        }
        //Generate crash buffer.
        StringBuilder buffer = new StringBuilder();
        //Append crash time.
        appendCrashTime(buffer);
        //Append crash thread information.
        appendThreadInfo(buffer, thread);
        // Append full stack trace information.
        appendStackTrace(buffer, throwable);

        // Built once so that the report and the log carry the same text.
        String crashError = buffer.toString();

        //Get application context.
        Context context = ContextProvider.getContext();
        // Without an application context no report is sent, but the crash text is still logged
        // below.
        if (context != null) {
            // Get the configuration ID.
            String configId = DynamicTagManager.getInstance().getConfigurationID();

            // Construct and send report content
            ReportSender.create()
                    .setConfigurationId(configId)
                    .setContent(crashError)
                    .send(context);
        }
        // Log the crash report.
        Logger.error(crashError);

    }

    /**
     * Appends crash time.
     *
     * @param buffer The Buffer String
     */
    private void appendCrashTime(StringBuilder buffer) {
        // Get crash time
        Date crashDate = new Date(System.currentTimeMillis());
        // Created on first use and reused for later crashes handled by this instance.
        if (dateFormat == null) {
            // Locale.ENGLISH keeps the digits and format the same whatever the device locale is,
            // so the report text stays consistent.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        }
        String crashTime = dateFormat.format(crashDate);
        // Each field is written as key=value on its own line.
        buffer.append("CrashTime=").append(crashTime).append('\n');
    }

    /**
     * Appends thread information.
     *
     * @param buffer The Buffer String
     * @param thread The Thread
     */
    private void appendThreadInfo(StringBuilder buffer, Thread thread) {
        // get thread info
        buffer.append("CrashThread=").append("name: ").append(thread.getName())
                .append(", tid: ").append(thread.getId()).append('\n');
    }

    /**
     * Appends stack trace.
     *
     * @param buffer The Buffer String
     * @param throwable The Throwable
     */
    private void appendStackTrace(StringBuilder buffer, Throwable throwable) {
        // Using stringwriter to write the stack info
        StringWriter stringWriter = new StringWriter();
        // The writer is closed only after all traces are written, so the text is flushed into
        // stringWriter before it is read.
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Write the stack traces of the throwable and each of its causes
        throwable.printStackTrace(printWriter);
        // Close the stream
        printWriter.close();
        // The stack trace spans many lines after this key.
        buffer.append("StackTrace=").append(stringWriter.toString()).append('\n');

    }

}

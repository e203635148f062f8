// Stand-in for the Huawei Dynamic Tag Manager core (not served here). The report server can't be
// had: each report is kept as a file under the app's files/dtm-reports folder.
package com.huawei.hms.dtm.core.report;

import android.content.Context;

import com.huawei.hms.dtm.core.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ReportSender {
    private String configurationId;
    private String content;

    public static ReportSender create() {
        return new ReportSender();
    }

    public ReportSender setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
        return this;
    }

    public ReportSender setContent(String content) {
        this.content = content;
        return this;
    }

    public void send(Context context) {
        File dir = new File(context.getFilesDir(), "dtm-reports");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "-" + System.nanoTime() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("ConfigurationId=" + configurationId + "\n" + content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("HMS-DTM", "report not kept: " + e.getMessage());
        }
    }
}

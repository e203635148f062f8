/*
 * Downloads a file from a URL into a subfolder of a DorleFen directory on external storage. The
 * whole response is read into memory first and written to disk only afterwards, so a download that
 * fails part way leaves any earlier file at that name unchanged.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class ImageDownloader {

    /**
     * Built once per instance from the external storage root, ending in a slash so path can be
     * appended directly.
     */
    private final String DORLEFEN_FILEPATH = Environment.getExternalStorageDirectory() + "/DorleFen/";
    private File FilePath = new File(DORLEFEN_FILEPATH);

    /**
     * Writes the downloaded bytes to DORLEFEN_FILEPATH + path + "/" + img_name, replacing any file
     * already there; I/O errors are logged, not thrown.
     */
    public void DownloadFromUrl(String img_dl_url, String path, String img_name) {
        Log.e("showdlurl", "1->" + img_dl_url);
        // The mkdirs result is not checked; if the directory can't be made, the failure shows up
        // later as an IOException when the output file is opened.
        if (!FilePath.exists()) {
            FilePath.mkdirs();
        }

        try {
            Log.e("showdlurl", "2->" + img_dl_url);
            URL url = new URL(img_dl_url);
            File file = new File(DORLEFEN_FILEPATH + path);
            file.mkdirs();
            File outputFile = new File(DORLEFEN_FILEPATH + path + "/" + img_name);
            URLConnection connection = url.openConnection();
            InputStream is = connection.getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is);
            // Starts at 50 bytes and grows as bytes are appended, so it ends up holding the whole
            // image in memory.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            try {
                // Reads one byte per call; the BufferedInputStream keeps this from becoming one
                // underlying read per byte, and closing it also closes the connection's stream.
                while ((current = inStream.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                inStream.close();
            }

            // Opening the stream truncates any existing file, and this only happens after the
            // download has fully succeeded.
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
                fos.write(baf.toByteArray());
            } finally {
                fos.close();
            }

        } catch (IOException e) {
            // Errors from every step, including a malformed URL, are only logged, so the caller
            // gets no sign that nothing was written.
            Log.e("LC_UTL_ImageDowloader", "Error : " + e.toString());
        }
    }
}

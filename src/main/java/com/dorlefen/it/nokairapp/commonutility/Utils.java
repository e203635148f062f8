package com.dorlefen.it.nokairapp.commonutility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies in 1024-byte chunks until the end of the stream. Neither stream is closed or flushed,
     * and a failed read or write is passed on to the caller.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }
}

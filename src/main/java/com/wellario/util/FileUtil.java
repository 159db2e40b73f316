/*
 * File helpers built on Apache Commons IO: copying into app-private storage and reading a stream
 * fully.
 */
package com.wellario.util;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /** Copies the file into <app storage>/<folder>/; the new absolute path, or null on failure. */
    public static String copyFile(String srcPath, String folder, Context context) {
        try {
            File src = new File(srcPath);
            // Keeps the source's file name, so a file of the same name in that folder is replaced.
            File dest = new File(new File(context.getFilesDir(), folder), src.getName());
            FileUtils.copyFile(src, dest);
            return dest.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] readBytes(InputStream input) throws IOException {
        // Reads to the end; the stream stays open for the caller to close.
        return IOUtils.toByteArray(input);
    }
}

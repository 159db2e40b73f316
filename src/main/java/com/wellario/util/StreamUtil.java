/*
 * Reads a whole stream as UTF-8 text and closes it, even when reading throws.
 */
package com.wellario.util;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    public static String readAsString(InputStream input) throws IOException {
        try {
            return IOUtils.toString(input, "UTF-8");
        } finally {
            input.close();
        }
    }
}

// Stand-in for the ChainMaker Java SDK 1.x FileUtils: reads a classpath resource.
package org.chainmaker.sdk.utils;

import com.google.common.io.Resources;

import java.io.IOException;

public class FileUtils {

    /**
     * Throws IllegalArgumentException when no resource has that path.
     */
    public static byte[] getResourceFileBytes(String path) throws IOException {
        return Resources.toByteArray(Resources.getResource(path));
    }

}

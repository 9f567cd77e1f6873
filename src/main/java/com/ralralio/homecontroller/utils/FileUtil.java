package com.ralralio.homecontroller.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writing files for the downloads.
 */
public class FileUtil {

    /**
     * Writes bytes to path, after what the file holds when append is true, else in its place;
     * missing folders are made.
     */
    public static void writeBytesToFile(byte[] bytes, String path, boolean append) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        }
    }
}

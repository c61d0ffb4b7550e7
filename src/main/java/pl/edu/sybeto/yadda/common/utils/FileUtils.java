package pl.edu.sybeto.yadda.common.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the importers (the commons-io FileUtils serves the rest).
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates a new empty file, with the folders above it; a file already there is replaced.
     * @param file file to create
     * @throws IOException when the file cannot be created
     */
    public static void createNewFile(File file) throws IOException {
        // The absolute form gives a bare name like "out.txt" a parent folder to check.
        File parent = file.getAbsoluteFile().getParentFile();
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete old file " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("Cannot create file " + file);
        }
    }
}

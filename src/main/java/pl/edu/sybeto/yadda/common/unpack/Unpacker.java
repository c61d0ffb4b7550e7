/*
 * Unpacks a tar archive into a fresh temporary directory. The file name picks the decompression by
 * a case-sensitive suffix, so "a.TAR.GZ" is read as plain tar. Each entry is checked to stay
 * inside that directory and is then copied out, and any failure deletes the directory before it is
 * rethrown as UnpackException.
 */
package pl.edu.sybeto.yadda.common.unpack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * Unpacks tar archives, plain or compressed with gzip (.gz, .gzip) or bzip2 (.bz2).
 */
public final class Unpacker {

    private Unpacker() {
    }

    /**
     * Unpacks the archive into a new temporary directory, which the caller deletes.
     *
     * @return the directory holding the archive's files
     */
    public static File unpackToTemp(File archive) throws UnpackException {
        File dir;
        try {
            // createTempFile reserves a unique name; the file is then deleted and made again as a
            // directory under that name.
            dir = File.createTempFile("unpack", "");
            if (!dir.delete() || !dir.mkdir()) {
                throw new UnpackException("Couldn't create a temporary directory for " + archive);
            }
        } catch (IOException e) {
            throw new UnpackException("Couldn't create a temporary directory for " + archive, e);
        }
        String name = archive.getName();
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(archive));
            if (name.endsWith(".gz") || name.endsWith(".gzip")) {
                in = new GZIPInputStream(in);
            } else if (name.endsWith(".bz2")) {
                // this bzip2 stream expects the "BZ" magic to be read already
                if (in.read() != 'B' || in.read() != 'Z') {
                    throw new UnpackException("Not a bzip2 file: " + archive);
                }
                in = new CBZip2InputStream(in);
            }
            TarInputStream tar = new TarInputStream(in);
            // The trailing separator stops a sibling such as "unpack123x" from passing the prefix
            // test for "unpack123"; canonical paths resolve "..", so an entry like "../x" is
            // rejected.
            String base = dir.getCanonicalPath() + File.separator;
            TarEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                File f = new File(dir, entry.getName());
                if (!(f.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new UnpackException("Archive entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(f);
                } else {
                    // An archive need not hold an entry for each folder, so the parent folder is
                    // made first.
                    FileUtils.forceMkdir(f.getParentFile());
                    FileUtils.copyInputStreamToFile(new NonClosing(tar), f);
                }
            }
            return dir;
        } catch (IOException e) {
            // No half-filled directory is left to the caller.
            FileUtils.deleteQuietly(dir);
            throw new UnpackException("Couldn't unpack " + archive, e);
        } catch (UnpackException e) {
            FileUtils.deleteQuietly(dir);
            throw e;
        } finally {
            // Closes the outermost stream of the chain, which closes the file; if the
            // decompressor's constructor fails, in is still the buffered stream and is closed.
            IOUtils.closeQuietly(in);
        }
    }

    /** Keeps the tar stream open when an entry's copy closes its input. */
    private static class NonClosing extends java.io.FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }
}

package pl.edu.sybeto.yadda.common.unpack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * Unpacks the archives the importers accept (.tar, .tar.gz/.tgz, .gzip/.gz, .bz2) into a new
 * temporary folder. A compressed file holding a tar archive is unpacked as a tar; any other
 * compressed file becomes one file named after the archive without its suffix.
 */
public final class Unpacker {

    private static final int TAR_MAGIC_OFFSET = 257;
    private static final byte[] TAR_MAGIC = "ustar".getBytes(StandardCharsets.US_ASCII);

    private Unpacker() {
    }

    /**
     * @param archive archive file
     * @return the temporary folder holding the unpacked files; the caller deletes it
     * @throws UnpackException when the archive cannot be read or written out
     */
    public static File unpackToTemp(File archive) throws UnpackException {
        Path dir;
        try {
            dir = Files.createTempDirectory("unpack");
        } catch (IOException e) {
            throw new UnpackException("Cannot create a temporary folder", e);
        }
        unpack(archive, dir.toFile());
        return dir.toFile();
    }

    /**
     * @param archive archive file
     * @param dir folder to unpack into
     * @throws UnpackException when the archive cannot be read or written out
     */
    public static void unpack(File archive, File dir) throws UnpackException {
        String name = archive.getName();
        String lower = name.toLowerCase();
        try (InputStream in = new BufferedInputStream(new FileInputStream(archive))) {
            InputStream data;
            String plainName;
            if (lower.endsWith(".tar")) {
                data = in;
                plainName = name;
            } else if (lower.endsWith(".tar.gz") || lower.endsWith(".tgz") || lower.endsWith(".gzip")
                    || lower.endsWith(".gz")) {
                data = new BufferedInputStream(new GZIPInputStream(in));
                plainName = name.substring(0, name.lastIndexOf('.'));
            } else if (lower.endsWith(".bz2")) {
                // the Ant bzip2 stream starts after the "BZ" signature
                if (in.read() != 'B' || in.read() != 'Z') {
                    throw new UnpackException("Not a bzip2 file: " + archive);
                }
                data = new BufferedInputStream(new CBZip2InputStream(in));
                plainName = name.substring(0, name.lastIndexOf('.'));
            } else {
                throw new UnpackException("Unknown archive type: " + archive);
            }
            if (isTar(data)) {
                untar(data, dir);
            } else {
                Files.copy(data, new File(dir, plainName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UnpackException("Cannot unpack " + archive, e);
        }
    }

    private static boolean isTar(InputStream in) throws IOException {
        byte[] header = new byte[TAR_MAGIC_OFFSET + TAR_MAGIC.length];
        in.mark(header.length);
        int read = 0;
        int n;
        while (read < header.length && (n = in.read(header, read, header.length - read)) > 0) {
            read += n;
        }
        in.reset();
        if (read < header.length) {
            return false;
        }
        for (int i = 0; i < TAR_MAGIC.length; i++) {
            if (header[TAR_MAGIC_OFFSET + i] != TAR_MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    private static void untar(InputStream in, File dir) throws IOException, UnpackException {
        Path root = dir.toPath().toAbsolutePath().normalize();
        TarInputStream tar = new TarInputStream(in);
        TarEntry entry;
        while ((entry = tar.getNextEntry()) != null) {
            Path target = root.resolve(entry.getName()).normalize();
            if (!target.startsWith(root)) {
                throw new UnpackException("Archive entry outside the target folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                Files.createDirectories(target);
            } else {
                Files.createDirectories(target.getParent());
                Files.copy(tar, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

/*
 * Attaches full-text content descriptions to an article YElement. It looks for the article's PDF
 * and multimedia files under a top directory. A file that is found gets a pack location and a
 * lazily read entry in a ContentPart, while a missing one gets only an archive-path location.
 * `parse` drives this: it builds the relative path from the `ParsingInformation` ids and issue
 * map, takes the partition from `articleinfo/filename`, probes candidate PDF names, scans
 * multimedia, and registers the `ContentPart` with the structure's content source when it holds
 * files. Content ids are the MD5 of a name, written as 32 hex digits.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service3.ArchiveObjectPath;

public class ArticleContentFinder {

    private final static Logger log = LoggerFactory.getLogger(ArticleContentFinder.class);
    /**
     * A single digest is reused by every call; digest() resets it after each use, so one id does
     * not depend on the previous ones.
     */
    MessageDigest md5;

    public ArticleContentFinder() {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform is required to support MD5, and the checked exception is
            // rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The PDF is always named main.pdf. Its id is the MD5 of amsid plus ".pdf", so amsid 1234
     * hashes "1234.pdf". The BigInteger with signum 1 stays non-negative, and because toString(16)
     * drops leading zeros, leftPad restores the full 32 hex digits.
     */
    YContentFile prepareDescription(String amsid) {
        YContentFile description = new YContentFile();
        description.addName(new YName(YLanguage.NoLinguisticContent, "main.pdf", "file-name"));
        description.setFormat("application/pdf");
        description.setType("full-text");
        description.addLanguage(YLanguage.Undetermined);
        BigInteger bigInt = new BigInteger(1, md5.digest((amsid + ".pdf").getBytes()));
        String id = "file." + StringUtils.leftPad(bigInt.toString(16), 32, '0');
        description.setId(id);
        return description;
    }

    /**
     * Used when no PDF file is found: the location is the encoded archive path of the element id,
     * "content", the type full-text and main.pdf, and no bytes are attached.
     */
    void addArchivePdf(YElement yelement, String amsid) {
        YContentFile description = prepareDescription(amsid);
        ArchiveObjectPath path = new ArchiveObjectPath(new YaddaObjectID(yelement.getId()), new String[]{"content", description.getType(), description.getOneName("file-name").getText()});
        description.addLocation(path.encode());
        yelement.addContent((YContentEntry) description);
    }

    /**
     * The location is "yadda.pack:/" followed by the archive name PackCreator builds for this
     * element and description. The bytes are read later from fileName resolved against topDir.
     */
    void addPackPdf(String amsid, String fileName, YElement yelement, ContentPart cp, FileObject topDir) throws FileSystemException {
        YContentFile description = prepareDescription(amsid);
        description.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(yelement.getId(), description));
        cp.addFile(new FileObjectBasedEntry(description,topDir.resolveFile(fileName)));
        yelement.addContent((YContentEntry) description);
    }

    /**
     * The format is application/zip when the name ends in "zip" in any case, for example clip.ZIP,
     * and application/octet-stream otherwise. The id is the MD5 of the bare file name, so equal
     * names give equal ids.
     */
    YContentFile prepareDescriptionForMultimediaFile(String fileName) {
        YContentFile description = new YContentFile();
        description.addName(new YName(YLanguage.NoLinguisticContent, fileName, "file-name"));
        if (fileName.toLowerCase().endsWith("zip")) {
            description.setFormat("application/zip");
        } else {
            description.setFormat("application/octet-stream");
        }
        description.setType("full-text");
        description.addLanguage(YLanguage.Undetermined);
        BigInteger bigInt = new BigInteger(1, md5.digest((fileName).getBytes()));
        String id = "file." + StringUtils.leftPad(bigInt.toString(16), 32, '0');
        description.setId(id);
        return description;
    }

    /**
     * prepare multimedia files
     *
     * @param yelement
     * @param multimediaElement
     * @param amsid id of article to help find proper file
     * @param cp in this structure files would be stored if they are found
     * @param dirName - name of directory in which the files are searched first
     * @param topdir - top directory against which file names are resolved
     * @return if a file has been found
     */
    boolean prepareMultimedia(YElement yelement, Element multimediaElement, String amsid, ContentPart cp, String dirName, FileObject topdir) throws FileSystemException {
        // For each name the last matching node wins, and a direct compressedfilename child
        // overrides one under compressed.
        String fileName1 = null;
        String fileName2 = null;
        String dName = dirName;
        for (Element subEl : (List<Element>) multimediaElement.selectNodes("originalfilename")) {
            fileName1 = subEl.getTextTrim();
        }
        for (Element subEl : (List<Element>) multimediaElement.selectNodes("compressed/compressedfilename")) {
            fileName2 = subEl.getTextTrim();
        }
        for (Element subEl : (List<Element>) multimediaElement.selectNodes("compressedfilename")) {
            fileName2 = subEl.getTextTrim();
        }
        System.out.println("Processing multimedia file: " + fileName2 + " or " + fileName1 + " in " + topdir + " amsid: " + amsid);
        String finalFileName = null;
        // Three directories are tried in order, and in each one the compressed name comes before
        // the original: dirName, then dirName plus amsid, then amsid alone, all relative to
        // topdir. With dirName "iel5/12/" and amsid 345, the order is iel5/12/, iel5/12/345/, then
        // 345/.
        if (StringUtils.isNotBlank(fileName2) && existsInside(topdir, dName + fileName2)) {
            finalFileName = fileName2;
        }

        if (finalFileName == null && StringUtils.isNotBlank(fileName1) && existsInside(topdir, dName + fileName1)) {
            finalFileName = fileName1;
        }
        if (finalFileName == null) {
            dName = dName + amsid + "/";
            if (StringUtils.isNotBlank(fileName2) && existsInside(topdir, dName + fileName2)) {
                finalFileName = fileName2;
            }
        }

        if (finalFileName == null && StringUtils.isNotBlank(fileName1) && existsInside(topdir, dName + fileName1)) {
            finalFileName = fileName1;
        }
        if (finalFileName == null) {
            dName = amsid + "/";
            if (StringUtils.isNotBlank(fileName2) && existsInside(topdir, dName + fileName2)) {
                finalFileName = fileName2;
            }
        }

        if (finalFileName == null && StringUtils.isNotBlank(fileName1) && existsInside(topdir, dName + fileName1)) {
            finalFileName = fileName1;
        }

        // dName changes only while nothing has been found, so here it is the directory where the
        // file was found.
        if (finalFileName != null) {
            System.out.println("Found multimedia file: " + dName + finalFileName);
            YContentFile description = prepareDescriptionForMultimediaFile(finalFileName);
            description.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(yelement.getId(), description));
            cp.addFile(new FileObjectBasedEntry(description,topdir.resolveFile(dName + finalFileName)));
            yelement.addContent((YContentEntry) description);
            return true;
        } else {
            // When nothing is found, the description is still recorded with an archive-path
            // location, preferring the compressed name, and false is returned; if both names are
            // blank, nothing is added.
            if (StringUtils.isNotBlank(fileName2)) {
                finalFileName = fileName2;
            }
            if (finalFileName == null && StringUtils.isNotBlank(fileName1)) {
                finalFileName = fileName1;
            }
            if (finalFileName != null) {
                YContentFile description = prepareDescriptionForMultimediaFile(finalFileName);
                ArchiveObjectPath path = new ArchiveObjectPath(new YaddaObjectID(yelement.getId()), new String[]{"content", description.getType(), description.getOneName("file-name").getText()});
                description.addLocation(path.encode());
                yelement.addContent((YContentEntry) description);
            }
        }
        return false;
    }

    /**
     * Needs the resolved file to be strictly below topDir, so a path that climbs out with ../
     * counts as missing even if the file exists.
     */
    private static boolean existsInside(FileObject topDir, String path) throws FileSystemException {
        FileObject f = topDir.resolveFile(path);
        return topDir.getName().isDescendent(f.getName()) && f.exists();
    }

    /**
     * Lets calls be chained: a non-blank name from an earlier hit is returned unchanged, so the
     * first match is kept and later candidates are not probed.
     */
    public String tryIfFileExistsIfNameNotNull(String name, String nameToTry, FileObject topDir) throws FileSystemException {
        if (StringUtils.isNotBlank(name)) {
            return name;
        } else {
            System.out.println(nameToTry);
            if (existsInside(topDir, nameToTry)) {
                return nameToTry;
            } else {
                return null;
            }
        }
    }

    /**
     * find pdf file for article AND all multimedia files and prepares them into output
     *
     * @param element
     * @param yelement
     * @param structure - structure which is needed for pointing to proper locations
     * @param amsId
     * @param issueNum
     */
    public void parse(Element element, YElement yelement, ParsingInformation structure, String amsId, String issueNum) {
        try {
            // Each high-level id is followed by a separator, then the issue's id if issueNum maps
            // to one: ids 100 and 200 with issue 3 mapped to 300 give "100/200/300/".
            String middlePath = "";
            ContentPart contentPart = new ContentPart();
            contentPart.setId(yelement.getId());
            for (String amId : structure.highLevelsAMSIdPath) {
                middlePath += amId + File.separator;
            }
            if (issueNum != null) {
                String issueAms = structure.issuesToAmsIds.get(issueNum);
                if (issueAms != null) {
                    middlePath += issueAms + File.separator;
                }
            }
            String partition = null;
            // The last filename element with a non-blank docpartition decides; " 5 " becomes
            // "iel5".
            for (Element subEl : (List<Element>) element.selectNodes("articleinfo/filename")) {
                if (StringUtils.isNotBlank(subEl.attributeValue("docpartition"))) {
                    partition = ("iel" + subEl.attributeValue("docpartition").trim());
                }
            }
            if (partition == null) {
                // Without a partition, only the archive location is recorded and multimedia is not
                // scanned.
                addArchivePdf(yelement, amsId);
            } else {
                // For example "iel5/100/200/300/"; it also serves as the first search directory
                // for multimedia.
                String filePref = partition + File.separator + middlePath;
                String filename = null;
                String zerosPref = "";
                // try the pdf name with a growing number of leading zeros
                for (int i = 0; i < 8 && filename == null; i++) {
                    // Within each zero count, the lower-case extension is tried before the
                    // upper-case one: amsId 1234 gives 1234.pdf, 1234.PDF, 01234.pdf and so on, up
                    // to seven leading zeros.
                    filename = tryIfFileExistsIfNameNotNull(filename, filePref + zerosPref + amsId + ".pdf", structure.topDir);
                    filename = tryIfFileExistsIfNameNotNull(filename, filePref + zerosPref + amsId + ".PDF", structure.topDir);
                    zerosPref += "0";
                }
                System.out.println(filename);
                // Fallback: the same names are tried directly under topDir, without the partition
                // and middle path.
                if (filename == null) {
                    zerosPref = "";
                    for (int i = 0; i < 8 && filename == null; i++) {
                        filename = tryIfFileExistsIfNameNotNull(filename, zerosPref + amsId + ".pdf", structure.topDir);
                        filename = tryIfFileExistsIfNameNotNull(filename, zerosPref + amsId + ".PDF", structure.topDir);
                        zerosPref += "0";
                    }
                }

                if (filename == null) {
                    addArchivePdf(yelement, amsId);
                } else {
                    addPackPdf(amsId, filename, yelement, contentPart, structure.topDir);
                }

                // Multimedia always starts its search from filePref, even when the PDF came from
                // the fallback.
                for (Element subEl : (List<Element>) element.selectNodes("articleinfo/multimedia")) {
                    prepareMultimedia(yelement, subEl, amsId, contentPart, filePref, structure.topDir);
                }
            }
            // The part is registered under the element id only when at least one file was
            // attached.
            if (!contentPart.getFiles().isEmpty()) {
                structure.contentSource.addContentPart(contentPart.getId(), contentPart);
            }
        } catch (FileSystemException ex) {
            // A FileSystemException stops the rest of this article, but descriptions already added
            // to yelement stay there.
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Holds a description and a file object and reads the bytes only when asked. Each getData call
     * loads the whole file into memory, and an IOException yields null; setData is rejected.
     */
    public static class FileObjectBasedEntry extends ContentPart.Entry {
        FileObject f;

        public FileObjectBasedEntry(YContentFile description, FileObject f) {
            this.description=description;
            this.f=f;
        }

        @Override
        public byte[] getData() {
            try {
                // The stream is closed in the finally block even when reading fails.
                final InputStream is = f.getContent().getInputStream();
                try {
                    return IOUtils.toByteArray(is);
                } finally {
                    is.close();
                }
            } catch (IOException ex) {
                return null;
            }
        }

        @Override
        public YContentFile getDescription() {
            return super.getDescription();
        }

        @Override
        public void setData(byte[] data) {
            throw new UnsupportedOperationException("Fiele based antry does not allow to set data");
        }

        @Override
        public void setDescription(YContentFile description) {
            super.setDescription(description);
        }

    }
}

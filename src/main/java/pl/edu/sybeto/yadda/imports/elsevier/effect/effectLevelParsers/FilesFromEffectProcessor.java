/*
 * Turns the file descriptors listed for one article into metadata and content. XML and SGML
 * descriptors are parsed into the article and their raw text is kept as original metadata. PDF,
 * TIFF and raw text descriptors become file descriptions that are added to the content part and
 * attached to the article. Names are resolved to disk paths by getFullPath and dir2test, which
 * tolerate case differences, and file ids are MD5 hashes of a path built from the archive's name.
 * The directory fields and detected language are shared with the parser, and two flags persist
 * across doProcess calls.
 */
package pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierXmlParser;
import pl.edu.sybeto.yadda.imports.elsevier.sgmlProc.ProcSgml;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

public class FilesFromEffectProcessor {
    /**
     * One digest instance is reused for every file id; digest() resets it after each call, so
     * successive ids do not mix input.
     */
    MessageDigest md5;
    Logger log = LoggerFactory.getLogger(Effect3LevelArticleParser.class);
    /**
     * Once this is true, the || in doProcess skips parseXml for every later XML descriptor,
     * including those seen in later doProcess calls on this instance.
     */
    boolean parsedAsFileInfo = false;
    /**
     * Works like parsedAsFileInfo, but for SGML descriptors and parseSgml.
     */
    boolean parsedAsFileInfoAuthors = false;
    /**
     * Provides the directory parts, packId and language; the raw text branch writes the detected
     * language back into it.
     */
    Effect3LevelArticleParser parser;

    public FilesFromEffectProcessor(Effect3LevelArticleParser parser) {
        this.parser = parser;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // The checked exception is wrapped, so the constructor declares none.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each descriptor is dispatched on its bracketed type. Every file that is found goes into cp.
     * The file descriptions are then grouped into whole-document files or per-name page lists, and
     * both groups are attached to the article at the end.
     */
    public void doProcess(final YElement article, final ArrayList<String> files, final ContentPart cp, final MetadataPart mp, final String finalId) {
        ArrayList<YContentFile> fulltexts = new ArrayList<YContentFile>();
        HashMap<String, ArrayList<YContentFile>> pagedFulltext = new HashMap<String, ArrayList<YContentFile>>();
        for (String entry : files) {
            String type = getFileType(entry);
            log.trace("type:" + type);
            // A failure in one descriptor is logged below and the loop moves on; files already
            // added to cp for that descriptor stay there.
            try {
                //[XML STRI20080929131723] dc noia
                if (type.startsWith("XML")) {
                    parsedAsFileInfo = parsedAsFileInfo || parseXml(article, entry, mp);
                }
                //[SGML STRA20080623084639] dc noia
                if (type.startsWith("SGML")) {
                    parsedAsFileInfoAuthors = parsedAsFileInfoAuthors || parseSgml(article, entry, mp);
                }
                //[PDF STRA20081020071427] dc noia wa3
                if (type.startsWith("PDF")) {
                    // One name means the PDF is the whole full text. Several names make each one a
                    // page, keyed by its name.
                    ArrayList<String> pdfCont = getFileContent(entry);
                    for (int i = 0; i < pdfCont.size(); i++) {
                        File f = new File(dir2test(getFullPath(pdfCont.get(i) + ".pdf")));
                        YContentFile pair = getEntry(f, "full-text", "application/pdf", md5, null, getElsevierPath(pdfCont.get(i) + ".pdf"));
                        if (pair != null) {
                            pair.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, pair));
                            cp.addFile(new ContentPart.FileBasedEntry(pair, f));
                            if (pdfCont.size() == 1) {
                                fulltexts.add(pair);
                            } else {
                                // Pages are keyed by name without extension, so a PDF and a TIFF
                                // with the same name land in one page list.
                                if (pagedFulltext.get(pdfCont.get(i)) == null) {
                                    pagedFulltext.put(pdfCont.get(i), new ArrayList<YContentFile>());
                                }
                                pagedFulltext.get(pdfCont.get(i)).add(pair);
                            }
                        }
                    }
                }
                //[TIFF STRI20081020071427] wa3
                if (type.startsWith("TIFF")) {
                    ArrayList<String> tiffCont = getFileContent(entry);
                    for (int i = 0; i < tiffCont.size(); i++) {
                        File f = new File(dir2test(getFullPath(tiffCont.get(i) + ".tif")));
                        YContentFile pair = getEntry(f, "full-text", "image/tiff", md5, null, getElsevierPath(tiffCont.get(i) + ".tif"));
                        if (pair != null) {
                            pair.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, pair));
                            cp.addFile(new ContentPart.FileBasedEntry(pair, f));
                            if (tiffCont.size() == 1) {
                                fulltexts.add(pair);
                            } else {
                                if (pagedFulltext.get(tiffCont.get(i)) == null) {
                                    pagedFulltext.put(tiffCont.get(i), new ArrayList<YContentFile>());
                                }
                                pagedFulltext.get(tiffCont.get(i)).add(pair);
                            }
                        }
                    }
                }
                //[Raw ASCII STRA19981201220000] dc noia wa3
                if (type.trim().equals("Raw ASCII")) {
                    ArrayList<String> txtCont = getFileContent(entry);
                    for (int i = 0; i < txtCont.size(); i++) {
                        String path = dir2test(getFullPath(txtCont.get(i) + ".raw"));
                        // The language is detected only while parser.lang is null, from the first
                        // raw text read; later text files reuse that result.
                        if (parser.lang == null) {
                            String s = "";
                            BufferedReader read = new BufferedReader(new FileReader(path));
                            String tmp;
                            while ((tmp = read.readLine()) != null) {
                                s += tmp + "\n";
                            }
                            read.close();
                            LanguageIdentifierBean langIdentifier = new LanguageIdentifierBean();
                            parser.lang = langIdentifier.classify(s);
                        }
                        // The path hashed into the id has no ".raw" extension, while the PDF and
                        // TIFF branches hash names with their extension.
                        YContentFile pair = getEntry(new File(path), "plain-text", "text/plain", md5, YLanguage.byCode(parser.lang), getElsevierPath(txtCont.get(i)));
                        if (pair != null) {
                            pair.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, pair));
                            cp.addFile(new ContentPart.FileBasedEntry(pair, new File(path)));
                            if (txtCont.size() == 1) {
                                fulltexts.add(pair);
                            } else {
                                if (pagedFulltext.get(txtCont.get(i)) == null) {
                                    pagedFulltext.put(txtCont.get(i), new ArrayList<YContentFile>());
                                }
                                pagedFulltext.get(txtCont.get(i)).add(pair);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                log.error("Exception occured while processing: " + entry + " (in " + parser.packId + ")", ex);
            }
        }
        // Counts whole-document files plus one for the whole paged set. Example: one single-name
        // PDF and one single-name TIFF give 2, so both are wrapped in a "multi-type" directory. A
        // three-name PDF alone gives 0 + 1 = 1, so its paged directory is added directly.
        if ((fulltexts.size() + (pagedFulltext.isEmpty()?0:1)) > 1) {
            YContentDirectory all = new YContentDirectory();
            all.setType("multi-type");
            all.setId("full-content");
            for (YContentFile cf : fulltexts) {
                all.addEntry(cf);
            }
            if (!pagedFulltext.isEmpty()) {
                all.addEntry(pagedToEntry(pagedFulltext));
            }
            article.addContent(all);
        } else {
            for (YContentFile cf : fulltexts) {
                article.addContent(cf);
            }
            if (!pagedFulltext.isEmpty()) {
                article.addContent(pagedToEntry(pagedFulltext));
            }
        }
    }

    public YContentEntry pagedToEntry(HashMap<String, ArrayList<YContentFile>> pagedFulltext) {
        YContentDirectory dir = new YContentDirectory();
        dir.setType("paged");
        dir.setId("paged-dir");
        ArrayList<String> li = new ArrayList<String>(pagedFulltext.keySet());
        // Keys are ordered numerically when both parse as integers, so "2" comes before "10".
        // Otherwise string order is used.
        Collections.sort(li,
            new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    try {
                        int i1 = Integer.parseInt(o1);
                        int i2 = Integer.parseInt(o2);
                        return i1 - i2;
                    } catch (Exception e) {
                        return o1.compareTo(o2);
                    }
                }
            });
        for (String s : li) {
            ArrayList<YContentFile> licf = pagedFulltext.get(s);
            // A page that exists in several formats becomes its own "multi-type" directory named
            // after the key, for example "page-0003".
            if (licf.size() > 1) {
                YContentDirectory pag = new YContentDirectory();
                pag.setType("multi-type");
                pag.setId("page-" + s);
                for (YContentFile f : licf) {
                    pag.addEntry(f);
                }
                dir.addEntry(pag);
            } else {
                // Every list holds at least one file, because doProcess creates a list only just
                // before adding to it.
                dir.addEntry(licf.get(0));
            }
        }
        return dir;
    }

    /**
     * 
     * @param file
     * @param type
     * @param format
     * @param md5
     * @param lang - may be null in this method
     * @param elsevierPath
     * @return description of the file, or null if it cannot be read
     */
    protected YContentFile getEntry(File file, String type, String format, MessageDigest md5, YLanguage lang, String elsevierPath) {
        // Returns null for a missing or unreadable file; doProcess then skips it without adding
        // anything to cp.
        if (!file.isFile() || !file.canRead()) {
            return null;
        }

        YContentFile description = new YContentFile();
       
        description.addName(new YName(lang==null?YLanguage.NoLinguisticContent:lang, file.getName(), "file-name"));
        description.setFormat(format); //to be improved
        description.setSize(file.length());
        description.setType(type);
        description.addLanguage(YLanguage.Undetermined);
        
        // The digest is read as a positive number and printed in hex. Leading zero bytes would
        // shorten the hex, so leftPad restores all 32 digits. The id depends only on elsevierPath,
        // not on the file's location on disk.
        BigInteger bigInt = new BigInteger(1,md5.digest(elsevierPath.getBytes()));
        String id = "file." + StringUtils.leftPad(bigInt.toString(16), 32, '0');
        description.setId(id);
        
        return description;
    }

    /**
     * "sMETADATA]FRONT[XML STRI20080929131723]ABSTRACT[ASCII STRI19981201220000]FULL_TXT[SGML STRA20080623084639]/" sMETADATA]FINAL_FORM[XML STRI20080929131723]/"
     *
     * @param fileDesc
     * @return
     */
    private String getFileType(String fileDesc) {
        // Drops the first character and keeps the text before the first "]". For "[PDF X] a b"
        // this gives "PDF X", which doProcess matches with startsWith.
        String h = fileDesc.trim();
        h = fileDesc.substring(1);
        h = h.split("]")[0].trim();
        return h;
    }

    /**
     * "sMETADATA]FRONT[XML STRI20080929131723]ABSTRACT[ASCII STRI19981201220000]FULL_TXT[SGML STRA20080623084639]/" sMETADATA]FINAL_FORM[XML STRI20080929131723]/"
     *
     * @param fileDesc
     * @return
     */
    private ArrayList<String> getFileContent(String fileDesc) {
        String h = fileDesc.trim();
        h = fileDesc.substring(1);
        // Takes the text between the first and second "]" and splits it on spaces. For "[PDF X] a
        // b" this gives ["a", "b"]; a descriptor with no "]" throws, which doProcess catches.
        h = h.split("]")[1];
        return new ArrayList<String>(Arrays.asList(h.trim().split(" ")));
    }

    private boolean parseXml(final YElement article, String nap, final MetadataPart mp) throws IOException {
        // Only the first name after the bracket is parsed. The method returns true unless an
        // exception propagates.
        String preparedPath = dir2test(getFullPath(getFileContent(nap).get(0) + ".xml"));
        log.info("Parsing XML: " + preparedPath);
        ElsevierXmlParser exp = new ElsevierXmlParser();
        exp.parseXML(preparedPath, article);
        String xml = new String(getBytesFromFile(new File(preparedPath)), Charset.forName("UTF-8"));
        // The file is decoded as UTF-8 regardless of the encoding it declares.
        mp.addNextOriginal(xml, "elsevier-x.x");
        
        return true;
    }

    private boolean parseSgml(final YElement article, String nap, final MetadataPart mp) throws FileNotFoundException, IOException {
        String preparedPath = null;
        try {
            // The ".sgm" file is tried first. When dir2test cannot resolve a path part it throws
            // FileNotFoundException, which the catch below turns into a try of ".sgc".
            preparedPath = dir2test(getFullPath(getFileContent(nap).get(0) + ".sgm"));
            if (new File(preparedPath).isFile()) {
                log.info("Parsing SGML: " + preparedPath);
                ProcSgml exp = new ProcSgml();
                exp.parseStream(new BufferedInputStream(new FileInputStream(preparedPath)), article);
                String sgm = new String(getBytesFromFile(new File(preparedPath)), Charset.forName("UTF-8"));
                mp.addNextOriginal(sgm, "elsevier-sgml");
                return true;
            }
        } catch (FileNotFoundException ex) {
            log.debug("sgm file not found, looking for sgc...");
        }
            // This runs both after a FileNotFoundException and when the ".sgm" path resolves to
            // something that is not a file.
            preparedPath = dir2test(getFullPath(getFileContent(nap).get(0) + ".sgc"));
            if (new File(preparedPath).isFile()) {
                log.info("Parsing SGML: " + preparedPath);
                ProcSgml exp = new ProcSgml();
                exp.parseStream(new BufferedInputStream(new FileInputStream(preparedPath)), article);
                String sgm = new String(getBytesFromFile(new File(preparedPath)), Charset.forName("UTF-8"));
                mp.addNextOriginal(sgm, "elsevier-sgml");
                return true;
            }
        // Returning false leaves parsedAsFileInfoAuthors unchanged, so the next SGML descriptor is
        // still tried.
        log.warn("No SGML: "+getFullPath(getFileContent(nap).get(0) + ".sg(m|c)"));
        return false;
    }

    /**
     * Builds superDir/ISSN/volume/item followed by the file name.
     */
    private String getFullPath(String filename) {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(parser.superDir);
        strBuff.append('/');
        strBuff.append(parser.tFieldIssn);
        strBuff.append('/');
        strBuff.append(parser.volDir);
        strBuff.append('/');
        strBuff.append(parser.itmDir);
        // The file name is appended right after itmDir with no separator, so any separator must
        // already end itmDir.
        strBuff.append(filename);
        return strBuff.toString();
    }

    /**
     * Same layout as getFullPath, but starts from the archive file's name instead of its
     * directory. This is the input that getEntry hashes into the id.
     */
    private String getElsevierPath(String filename) {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(parser.superFile.getName());
        strBuff.append('/');
        strBuff.append(parser.tFieldIssn);
        strBuff.append('/');
        strBuff.append(parser.volDir);
        strBuff.append('/');
        strBuff.append(parser.itmDir);
        strBuff.append(filename);
        return strBuff.toString();
    }

    private String dir2test(String nam) throws FileNotFoundException {
        // A path that already exists is returned unchanged apart from the "///" prefix.
        if(new File(nam).exists())
            return "///"+nam;
        // Each part is resolved from the root through addPart, allowing case variants. A part that
        // cannot be found is skipped, and resolution continues from the last directory found.
        String[] parts = nam.split(File.separator);
        File res = new File(File.separator);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            try {
                res = addPart(res, part);
            } catch (FileNotFoundException e) {
                // When an "unassign" part is missing, it is looked up once more below the previous
                // part taken as a subdirectory. If that lookup also fails, the exception leaves
                // this method.
                if (part.equalsIgnoreCase("unassign") && i>0) {
                    // retry "unassign" below the previous path part
                    res = addPart(new File(res,parts[i-1]), part);
                }
            }

        }
        // This branch runs only when resolution stopped at a directory. When the file name itself
        // resolved, res is the file and the final return gives its path.
        if (new File("//" + res.getPath()).isDirectory()) {
            // try the file name as given and in lower case, under variants of the two last directories
            String np = "//" + res.getPath() + File.separator + parts[parts.length - 1];
            if (new File(np).isFile()) return np;
            np = res.getParent() + File.separator + res.getName().toLowerCase() + File.separator + parts[parts.length - 1];
            if (new File(np).isFile()) return np;
            np = res.getParentFile().getParent() + File.separator + res.getParentFile().getName().toLowerCase() + File.separator + res.getName() + File.separator + parts[parts.length - 1];
            if (new File(np).isFile()) return np;
            np = res.getParentFile().getParent() + File.separator + res.getParentFile().getName().toLowerCase() + File.separator + res.getName().toLowerCase() + File.separator + parts[parts.length - 1];
            if (new File(np).isFile()) return np;

            np = "//" + res.getPath() + File.separator + parts[parts.length - 1].toLowerCase();
            if (new File(np).isFile()) return np;
            np = res.getParent() + File.separator + res.getName().toLowerCase() + File.separator + parts[parts.length - 1].toLowerCase();
            if (new File(np).isFile()) return np;
            np = res.getParentFile().getParent() + File.separator + res.getParentFile().getName().toLowerCase() + File.separator + res.getName() + File.separator + parts[parts.length - 1].toLowerCase();
            if (new File(np).isFile()) return np;
            np = res.getParentFile().getParent() + File.separator + res.getParentFile().getName().toLowerCase() + File.separator + res.getName().toLowerCase() + File.separator + parts[parts.length - 1].toLowerCase();
            if (new File(np).isFile()) return np;

        }
        // When nothing matches, the deepest path that could be resolved is returned. The caller
        // then finds no file there, or fails when it opens it.
        return "//" + res.getPath(); //what else can we return...
    }

    
    private File addPart(File cur, String part) throws FileNotFoundException {
        // Tries the name exactly as given, then in lower case, then in upper case. For "Vol12"
        // that is "Vol12", "vol12" and "VOL12".
        for(String variant:new String[]{part,part.toLowerCase(),part.toUpperCase()}) {
            File next = new File(cur,variant);
            if (next.exists())
                return next;
        }
        throw new FileNotFoundException("Cannot find "+new File(cur,part));
    }
    
    /**
     * Reads the whole file into memory and closes the stream even if the read fails.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            return IOUtils.toByteArray(is);
        } finally {
            is.close();
        }
    }
}

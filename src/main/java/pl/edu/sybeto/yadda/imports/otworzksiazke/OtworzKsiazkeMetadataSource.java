/*
 * Turns a directory of scanned books plus a relational database into exportable metadata parts,
 * one part per book subdirectory whose name is looked up as a book slug. Batches come from a
 * resumption token that lists the subdirectory names once and is advanced in place, so each later
 * call continues where the last stopped. For each book, getData builds the book element and adds
 * its author persons and publisher as separate entities. It attaches content entries built by
 * getContents from the cover, the PDF, and per-page image and text files, grouped into chapters
 * taken from the database.
 */
package pl.edu.sybeto.yadda.imports.otworzksiazke;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YPerson;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;

/**
 * Gives sequential access only, in batches of batchSize books; every query runs on the one shared
 * connection.
 */
public class OtworzKsiazkeMetadataSource implements IMetadataSource {

	/**
	 * Root directory; each direct subdirectory is one book, named by its slug, and holds that
	 * book's files.
	 */
	String otworzKsiazkeDir;
	Connection connection;

	/**
	 * Resumption token possible runtime (non persistent) content
	 * 
	 * 
	 */
	static class OtworzKsiazkeRessumptionToken implements Serializable {

		ArrayList<String> booksNames = new ArrayList<String>();

		// position of the next name to return.
		int aktPos = 0;

		/**
		 * Bounds passed to getData for every name in the token; null means unbounded on that side.
		 */
		Date from;
		Date to;

		/**
		 * Only directories are kept, in the order File.listFiles returns them. If dir is not a
		 * directory the list stays empty and the first batch is empty with no further token.
		 */
		public OtworzKsiazkeRessumptionToken(final String dir, Date from,
				Date to) {
			File f = new File(dir);
			if (f.isDirectory()) {
				for (File cf : f.listFiles()) {
					if (cf.isDirectory()) {
						booksNames.add(cf.getName());
					}
				}
			}
			this.from = from;
			this.to = to;
		}
	}

	/**
	 * Upper limit on names consumed per batch; the payload can be smaller because names that yield
	 * no part are still consumed.
	 */
	int batchSize = 20;

	public OtworzKsiazkeMetadataSource(String otworzKsiazkeDir,
			Connection connection) {
		super();
		this.otworzKsiazkeDir = otworzKsiazkeDir;
		this.connection = connection;
	}

	@Override
	public boolean isRandomAccessSupported() {
		return false;
	}

	@Override
	public boolean isSequentialAccessSupported() {
		return true;
	}

	/**
	 * Deletes every character other than ASCII letters, digits and _ . / : @ backslash and hyphen,
	 * so "Pan Tadeusz!" becomes "PanTadeusz".
	 */
	private String cleanSlugForId(String slug) {
		return slug.replaceAll("[^A-Za-z0-9_./:@\\\\\\\\-]", "");
	}

	/**
	 * Returns one person per joined author row, with only the non-empty name fields and
	 * description. On an SQL error it logs and returns the persons read so far, possibly none.
	 */
	ArrayList<YPerson> getAuthors(String bookDbId) {

		ArrayList<YPerson> ret = new ArrayList<YPerson>();
		try {
			PreparedStatement stat = connection
					.prepareStatement("select * from authors,authors_books where id=author_id and book_id= ? ");
			try {
				stat.setString(1, bookDbId);

				ResultSet rs = stat.executeQuery();

				try {
					while (rs.next()) {

						YPerson per = new YPerson();

						String cannonical = rs.getString("name");
						String surname = rs.getString("last_name");
						String forename = rs.getString("first_name");
						String desc = rs.getString("description");

						if (cannonical != null && !cannonical.isEmpty()) {

							YName nam = new YName(cannonical);
							nam.setType("canonical");

							per.addName(nam);
						}if (surname != null && !surname.isEmpty()) {

							YName nam = new YName(surname);
							nam.setType("surname");

							per.addName(nam);
						}if (forename != null && !forename.isEmpty()) {

							YName nam = new YName(forename);
							nam.setType("forename");

							per.addName(nam);
						}if (desc != null && !desc.isEmpty()) {

							YDescription descr = new YDescription(YLanguage.Polish, desc);

							per.addDescription(descr);
						}
						
						String dbId = rs.getString("id");
						String slug = rs.getString("slug");
						
						// The person id joins the database id with the cleaned slug, so two rows
						// with the same id and slug give the same person id.
						per.setId("bwmeta1.person.id-from-db-authors-otworz-ksiazke-"+dbId+"-slug-"+cleanSlugForId(slug));
						ret.add(per);

					}
				} finally {
					try {
						rs.close();
					} catch (SQLException ex) {
					}
				}
			} finally {
				try {
					stat.close();
				} catch (SQLException ex) {
				}
			}
		} catch (SQLException ex) {
			LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class).error(
					"Exception caught", ex);
		}

		return ret;
	}

	/**
	 * Builds an element only when a publisher row exists. It returns null both when no row matches
	 * and when a query fails, and getData treats the two cases the same.
	 */
	YElement getPublisher(String publisherDbId)  {
		try {

			PreparedStatement stat = connection
					.prepareStatement("select * from publishers where id=? ");

			try {

				YElement publisher = new YElement();

				stat.setString(1, publisherDbId);

				ResultSet rs = stat.executeQuery();

				try {
					if (rs.next()) {

						publisher.setId("bwmeta1.element.id-from-db-publisher-otworz-ksiazke-"+publisherDbId);
						String slug = rs.getString("slug");
						if( slug != null && !slug.isEmpty() ) {
							publisher.addId(new YId("bwmeta1.id-class.otworz-ksiazke-publisher-slug",cleanSlugForId(slug)));
						}
						String name = rs.getString("name");
						if( name != null && !name.isEmpty() ) {
							publisher.addName(new YName(name));
						}
						String www = rs.getString("link");
						if( www != null && !www.isEmpty() ) {
							publisher.addAttribute("institution.www", www);
						}
						
						// Places the publisher at the publisher level of the book hierarchy; the
						// book's ancestor entry in getData points back to this element's id.
						YStructure stru = new YStructure("bwmeta1.hierarchy-class.hierarchy_Book");
						stru.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Book_Publisher"));
						publisher.addStructure(stru);
						
						
						return publisher;
					}
				} finally {
					try {
						rs.close();
					} catch (SQLException ex) {
					}
				}
			} finally {
				try {
					stat.close();
				} catch (SQLException ex) {
				}
			}
		}catch (SQLException ex) {
			
			LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class).error(
					"Exception caught", ex);
		}
		return null;
	}
	
	/**
	 * Collects tag names for the book in result order; duplicates are kept and an SQL error leaves
	 * the list as filled so far.
	 */
	ArrayList<String> getTags(String bookDbId) {

		ArrayList<String> ret = new ArrayList<String>();
		try {
			PreparedStatement stat = connection
					.prepareStatement("select * from books_tags,tags where id=tag_id and book_id= ? ");
			try {
				stat.setString(1, bookDbId);

				ResultSet rs = stat.executeQuery();

				try {
					while (rs.next()) {
						
						ret.add(rs.getString("name"));
						
					}
				} finally {
					try {
						rs.close();
					} catch (SQLException ex) {
					}
				}
			} finally {
				try {
					stat.close();
				} catch (SQLException ex) {
				}
			}
		} catch (SQLException ex) {
			
			LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class).error(
					"Exception caught", ex);
		}
		

		return ret;
	}

	/**
	 * Reads the whole file into memory to get its size and MD5. It returns null if the file is
	 * missing, unreadable or fails to read. A null lang makes the file-name name carry no
	 * linguistic content.
	 */
	public YContentFile getEntry(File file, String type, String format,
			MessageDigest md5, YLanguage lang) {
		if (file.exists() && file.canRead()) {
			byte[] data;
			try {
				InputStream is = new FileInputStream(file);
				try {
					data = IOUtils.toByteArray(is);
				} finally {
					is.close();
				}
			} catch (IOException ex) {
				return null;
			}
			YContentFile description = new YContentFile();
			description.addName(new YName(lang == null ? YLanguage.NoLinguisticContent
					: lang, file.getName(), "file-name"));
			description.setFormat(format);
			description.setSize((long) data.length);
			description.setType(type);
			description.addLanguage(YLanguage.Undetermined);
			// MessageDigest.digest resets the digest, so one instance can be reused across files.
			// The positive BigInteger is hex-printed and left-padded to 32 digits, so equal file
			// bytes always give the same "file." id.
			BigInteger bigInt = new BigInteger(1, md5.digest(data));
			String id = "file." + StringUtils.leftPad(bigInt.toString(16), 32, '0');
			description.setId(id);
			return description;

		} else {
			return null;
		}

		
	}

	/**
	 * Page range and title of one chapter row; getContents uses lastPage to move past a chapter
	 * and firstPage to open the next.
	 */
	static class ChapterInfo {

		int firstPage;
		int lastPage;
		String name;

		public ChapterInfo(int firstPage, int lastPage, String name) {

			this.firstPage = firstPage;
			this.lastPage = lastPage;
			this.name = name;
		}
	}

	ArrayList<ChapterInfo> getChapters(String bookDbId) {
		ArrayList<ChapterInfo> ret = new ArrayList<ChapterInfo>();
		try {
			PreparedStatement stat = connection
					.prepareStatement("select * from chapters where book_id= ? ");
			try {
				stat.setString(1, bookDbId);

				ResultSet rs = stat.executeQuery();

				try {
					while (rs.next()) {
						ret.add(new ChapterInfo(rs.getInt("start_page"),
								rs.getInt("end_page"), rs.getString("title")));
					}
				} finally {
					try {
						rs.close();
					} catch (SQLException ex) {
					}
				}
			} finally {
				try {
					stat.close();
				} catch (SQLException ex) {
				}
			}
		} catch (SQLException ex) {
			LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class).error(
					"Exception caught", ex);
		}
		// Sorted by first page ascending so getContents can walk chapters with a single forward
		// index.
		Collections.sort(ret, new Comparator<ChapterInfo>() {
			@Override
			public int compare(ChapterInfo o1, ChapterInfo o2) {
				return o1.firstPage - o2.firstPage;
			}
		});
		return ret;
	}

	/**
	 * Builds content entries for the book directory named id; a missing directory yields an empty
	 * list. Pages numbered below firstPage are left out. Locations are derived from finalId, so it
	 * must be the id set on the book.
	 */
	ArrayList<YContentEntry> getContents(String bookDbId, String id,
			String finalId, final int firstPage)
			throws NoSuchAlgorithmException {
		ArrayList<YContentEntry> list = new ArrayList<YContentEntry>();

		MessageDigest md5 = MessageDigest.getInstance("MD5");

		String idDir = otworzKsiazkeDir + File.separator + id;

		File f = new File(otworzKsiazkeDir + File.separator + id);
		if (f.exists() && f.isDirectory()) {

			// The same digest instance is shared by all getEntry calls below, which works because
			// each digest call resets it.
			YContentFile okladka = this.getEntry(new File(idDir
					+ File.separator + "okladka.jpg"), "cover", "image/jpeg",
					md5, null);

			if (okladka != null) {
				okladka.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, okladka));
				list.add(okladka);
			}

			// The PDF is not added to the list here; it is combined with the page directory at the
			// end.
			YContentFile pdf = this.getEntry(new File(idDir + File.separator
					+ id + ".pdf"), "full-text", "application/pdf", md5, null);

			if (pdf != null) {
				pdf.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, pdf));

			}

			// Page number to file entry; a page can have an image, a text, or both, and the later
			// loop merges the two tables.
			Hashtable<Integer, YContentFile> pagesImages = new Hashtable<Integer, YContentFile>();
			Hashtable<Integer, YContentFile> pagesTexts = new Hashtable<Integer, YContentFile>();

			// Highest page number seen in either folder, which bounds the chapter loop below.
			int max_page = 0;

			File srednieDir = new File(idDir + File.separator
					+ "srednie_resize");

			if (srednieDir.exists() && srednieDir.isDirectory()) {
				for (File fi : srednieDir.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {
						// Accepts four digits, a dot and lowercase letters, such as "0012.jpg",
						// which parses to page 12; names ending in neither jpg nor png are
						// ignored.
						return name.matches("[0-9]{4}\\.[a-z]*");
					}
				})) {
					if (fi.getName().endsWith("jpg")) {
						YContentFile ent = this.getEntry(fi, "full-text",
								"image/jpg", md5, null);
						if (ent != null) {

							int s = Integer.parseInt(fi.getName().split("\\.")[0]);
							if (s > max_page) {
								max_page = s;
							}
							ent.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, ent));
							
							// If both "0012.jpg" and "0012.png" exist, whichever is listed later
							// replaces the other for page 12.
							pagesImages.put(s, ent);

						}
					} else if (fi.getName().endsWith("png")) {
						YContentFile ent = this.getEntry(fi, "full-text",
								"image/png", md5, null);
						if (ent != null) {

							int s = Integer.parseInt(fi.getName().split("\\.")[0]);
							if (s > max_page) {
								max_page = s;
							}
							ent.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, ent));
							
							pagesImages.put(s, ent);

						}
					}
				}
			}
			File textDir = new File(idDir + File.separator + "tekst_podwojny");

			if (textDir.exists() && textDir.isDirectory()) {
				for (File fi : textDir.listFiles()) {
					// Text files are not pattern-filtered like images. A name ending in "txt"
					// whose part before the first dot is not an integer is skipped.
					if (fi.getName().endsWith("txt")) {
						YContentFile ent = this.getEntry(fi, "plain-text",
								"text/plain", md5, YLanguage.Undetermined);
						if (ent != null) {

							int s;
							try {
								s = Integer.parseInt(fi.getName().split("\\.")[0]);
							} catch (NumberFormatException e) {
								continue;
							}
							if (s > max_page) {
								max_page = s;
							}
							ent.addLocation("yadda.pack:/" + PackCreator.getFullArchiveFileName(finalId, ent));
							
							pagesTexts.put(s, ent);

						}
					}
				}
			}

			// Top-level directory whose entries are chapter directories; it is replaced below when
			// only one chapter gets pages.
			YContentDirectory dir = new YContentDirectory();
			dir.setType("directory");
			dir.setId("chaptered-content-dir");

			// aktChap is the chapter receiving pages. tempChap is set only while aktChap is a
			// placeholder chapter made for pages outside any known chapter, so tempChap == aktChap
			// tests for that case.
			YContentDirectory aktChap = null;

			ArrayList<ChapterInfo> infos = getChapters(bookDbId);

			int numAktChap = 0;

			// One counter numbers both real and placeholder chapters, so a book whose first pages
			// precede chapter one gets placeholder "r-1" and its first real chapter "r-2".
			int numChap = 1;
			// chapter created only to hold pages before the first known chapter
			YContentDirectory tempChap = null;

			// Chapters that actually received pages, in creation order, used to decide whether to
			// flatten the structure.
			ArrayList<YContentDirectory> chaptersWithElemnts = new ArrayList<YContentDirectory>();

			// Walks every page number up to the highest found; numbers with neither an image nor a
			// text file are skipped.
			for (int i = 0; i <= max_page; i++) {
				
					// firstPage comes from the book's offset column, so with offset 3 pages 0 to 2
					// never appear in the contents.
					if( i < firstPage ) continue;	
				
				if (pagesImages.containsKey(i) || pagesTexts.containsKey(i)) {

					// Moves past every chapter that ends before page i, dropping aktChap when it
					// was a real chapter so the next chapter opens a new directory.
					while (numAktChap < infos.size()
							&& i > infos.get(numAktChap).lastPage) {
						numAktChap++;
						if (tempChap != aktChap) {
							aktChap = null;
							tempChap = null;
						}

						// If the chapter now current started before i, i is moved back by one, but
						// never to or below firstPage or 0. The rest of this pass then works on
						// i-1 and the loop's increment returns to i.
						if (numAktChap < infos.size()
								&& i > infos.get(numAktChap).firstPage) {

							if (i > 0 && i > firstPage) {
								i--;
							}

						}
					}
					
					// nowy rozdział??
					if (numAktChap < infos.size() && i >= infos.get(numAktChap).firstPage) {

						// A new directory named after the chapter is opened only when none is open
						// or the open one is a placeholder. Later pages of the same chapter reuse
						// it.
						if (aktChap == null || tempChap == aktChap) {
							aktChap = new YContentDirectory();
							aktChap.setType("paged");
							aktChap.addName(new YName(infos.get(numAktChap).name));
							dir.addEntry(aktChap);
							aktChap.setId("r-" + numChap);

							numChap++;
							tempChap = null;
						}

					} else {

						// Page i lies before the current chapter or after all chapters. A real
						// chapter is dropped here, while a placeholder is kept so consecutive such
						// pages share it.
						if (aktChap != tempChap) {
							aktChap = null;
						}

					}

					// Pages with no real chapter go to a placeholder chapter with a fixed name;
					// after a real chapter ends, a fresh placeholder is started.
					if (aktChap == null) {
						aktChap = new YContentDirectory();
						aktChap.setType("paged");
						dir.addEntry(aktChap);
						aktChap.addName(new YName("Karty tytułowe"));
						aktChap.setId("r-" + numChap);
						numChap++;
						tempChap = aktChap;
					}

					YContentEntry entr = null;
					
					// A page with both an image and a text becomes a multi-type directory "page-i"
					// holding both. Otherwise the single file entry is used as it is.
					if (pagesImages.containsKey(i)
							&& pagesTexts.containsKey(i)) {
						YContentDirectory pag = new YContentDirectory();
						pag.setType("multi-type");

						if (pagesImages.get(i) != null) {
							pag.addEntry(pagesImages.get(i));
						}

						if (pagesTexts.get(i) != null) {
							pag.addEntry(pagesTexts.get(i));
						}
						entr = pag;
						pag.setId("page-" + i);

					} else if (pagesImages.containsKey(i)) {
						entr = pagesImages.get(i);
					} else if (pagesTexts.containsKey(i)) {
						entr = pagesTexts.get(i);
					}
					
				
					// Each index stands for a double page, so i = 3 is named "5-6" and i = 1 is
					// named "1-2".
					if( entr != null ) {
						YName nam = new YName(YLanguage.NoLinguisticContent,
								(2 * i - 1) + "-" + 2*i);
	
						entr.addName(nam);
					}
					assert (aktChap != null);


					if (aktChap != null) {
						
						if( entr != null ) aktChap.addEntry(entr);

						// A chapter is recorded once, on its first page, keeping creation order.
						if (!chaptersWithElemnts.contains(aktChap)) {

							
							chaptersWithElemnts
									.add(aktChap);
						}

					} else {
						if( entr != null ) dir.addEntry(entr);
					}

				}
			}
			
			// With exactly one populated chapter, its pages are lifted into a flat paged
			// directory, so the chapter level is dropped.
			if (chaptersWithElemnts.size() == 1) {
				
				YContentDirectory onlyChap = chaptersWithElemnts.get(0);
				
				// podnies ten jedyny rozdzial
				dir = new YContentDirectory();
				
				dir.setId("paged-content-dir");
				dir.setType("paged");
				
				dir.setEntries(onlyChap.getEntries());

			}

			// With a PDF, the PDF and the page directory are wrapped together as alternative forms
			// of the full content.
			if (pdf != null && dir != null) {
				YContentDirectory all = new YContentDirectory();
				all.setType("multi-type");
				all.setId("full-content");
				all.addEntry(pdf);
				all.addEntry((YContentEntry) dir);
				list.add(all);
			} else if (pdf != null) {
				list.add(pdf);
			} else if (dir != null) {
				list.add(dir);
			}

		}
		
		return list;
	}

	@Override
	public MetadataPart getData(String id) {
		return getData(id, null, null);
	}

	/**
	 * Keeps rows whose updated_at lies in the half-open range from inclusive to to exclusive; a
	 * null bound leaves that side open. A row updated exactly at to is excluded.
	 */
	boolean resultSetBeetweenDates(ResultSet rs, Date from, Date to)
			throws SQLException {
		Date d = rs.getTimestamp("updated_at");
		if (from != null && from.after(d)) {
			return false;
		}
		if (to == null || !(to.before(d) || to.equals(d))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Looks up the book by slug and uses only the first row. It returns null when no row matches,
	 * the row is outside the date range, or an SQL error occurs. The entity list starts with the
	 * book, then its author persons, then the publisher if found.
	 */
	public MetadataPart getData(String id, Date from, Date to) {

		try {
			PreparedStatement stat = connection
					.prepareStatement("select * from books where slug= ? ");
			stat.setString(1, id);

			ResultSet rs = stat.executeQuery();

			if (rs.first() && resultSetBeetweenDates(rs, from, to)) {

				ArrayList<YExportable> elementsToAdd = new ArrayList<YExportable>();

				String title = rs.getString("title");

				YElement book = new YElement();

				elementsToAdd.add(book);

				if (title != null && !title.isEmpty()) {

					book.addName(new YName(YLanguage.Undetermined, title));

				}

				// taglist  = license
				String license = rs.getString("license");
				// The license value becomes a tag list of type "License" on the book.
				if (license != null && !license.isEmpty()) {

					YTagList tags = new YTagList(YLanguage.Undetermined, "License");

					tags.addValue(license);

					book.addTagList(tags);
				}
				
				String bookDbId = rs.getString("id");

				// Each author is exported both as a separate person entity and as a contributor
				// whose identity and names are copied from that person.
				for (YPerson per : getAuthors(bookDbId)) {

					elementsToAdd.add(per);

					YContributor cont = new YContributor("author", false);
					cont.setIdentity(per.getId());
					cont.setNames(per.getNames());
					cont.setPerson(true);

					book.addContributor(cont);

				}

				book.addId(new YId("bwmeta1.id-class.otworz-ksiazke-db-id", bookDbId));
				book.addId(new YId("bwmeta1.id-class.otworz-ksiazke-db-slug", id));
				// This id is also passed to getContents, where it is used to build every file
				// location, so the two must stay equal.
				String finalId="bwmeta1.element.id-from-db-book-otworz-ksiazke-"+bookDbId+"-slug"+cleanSlugForId(id);
				book.setId(finalId);
				
				// A missing or failed publisher lookup leaves the book with a hierarchy entry but
				// no ancestor.
				YElement publisher = getPublisher(rs.getString("publisher_id"));
				
				
				YStructure stru = new  YStructure("bwmeta1.hierarchy-class.hierarchy_Book");
				stru.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Book_Book"));
				if (publisher != null) {
					YAncestor anc = new YAncestor("bwmeta1.level.hierarchy_Book_Publisher", publisher.getId());
					anc.addName(publisher.getDefaultName());
					stru.addAncestor(anc);
				}
				
				book.addStructure(stru);
				
				if (publisher != null) {
					elementsToAdd.add(publisher);
				}
				
				YTagList tags = new YTagList();

				for( String tag: getTags(bookDbId) ) {
					tags.addValue(tag);
				}
				
				if( tags.size() > 0 ) {
					tags.setType("keyword");
					book.addTagList(tags);
				}
				
				// A blank or non-numeric offset leaves the value at 0, so no pages are skipped; a
				// parse failure is only logged.
				String offsetString =rs.getString("offset");
				int offset = 0;
				
				if( StringUtils.isNotBlank(offsetString) ) {
					try{
					offset = Integer.parseInt(offsetString);
					}catch( Exception e ){
						LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class).error(
								"Exception caught", e);
					}
				}
				
			
				// If MD5 is unavailable the book is still returned, just without contents.
				try {
					for (YContentEntry ent : getContents(bookDbId, id, finalId, offset)) {
						book.addContent(ent);
					}

				} catch (NoSuchAlgorithmException ex) {

					LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class)
							.error("Exception caught", ex);

				}

				rs.close();
				stat.close();

				MetadataPart parts = new MetadataPart();

				parts.setEntities(elementsToAdd);
				parts.setId(id);

				return parts;
			} else {
				rs.close();
				stat.close();
				return null;
			}

		} catch (SQLException ex) {

			LoggerFactory.getLogger(OtworzKsiazkeMetadataSource.class).error(
					"Exception caught", ex);
			return null;

		}
	}

	// fill howMany entities from resumption token
	void fillNextPartsFromTokenToDataBatch(DataBatch<MetadataPart> batch,
			OtworzKsiazkeRessumptionToken token, int howMany) {

		ArrayList<MetadataPart> parts = new ArrayList<MetadataPart>();

		// Stops after howMany names or when the list runs out, whichever comes first.
		for (int i = 0; i < howMany && token.aktPos < token.booksNames.size(); i++) {
			String id = token.booksNames.get(token.aktPos);

			// The position advances before the lookup, so a name that yields no part is consumed
			// and never retried.
			token.aktPos++;

			MetadataPart part = getData(id, token.from, token.to);
			if (part != null) {
				parts.add(part);
			}

		}
		batch.setPayload(parts);
		// The same token object goes back to the caller while names remain, and null signals the
		// end. A batch can carry a token and still have an empty payload when every name in it was
		// filtered out.
		if (token.aktPos < token.booksNames.size()) {
			batch.setResumptionToken(token);
		} else {
			batch.setResumptionToken(null);
		}

	}

	@Override
	public DataBatch<MetadataPart> getBatch(Date from, Date to) {

		// Each call with dates rescans the directory and starts from the first name.
		OtworzKsiazkeRessumptionToken token = new OtworzKsiazkeRessumptionToken(
				otworzKsiazkeDir, from, to);

		DataBatch<MetadataPart> batch = new DataBatch<MetadataPart>();
		fillNextPartsFromTokenToDataBatch(batch, token, batchSize);

		return batch;
	}

	@Override
	public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {

		DataBatch<MetadataPart> batch = new DataBatch<MetadataPart>();

		// Tokens of any other type yield null instead of a batch.
		if (resumptionToken instanceof OtworzKsiazkeRessumptionToken) {

			OtworzKsiazkeRessumptionToken token = (OtworzKsiazkeRessumptionToken) resumptionToken;

			fillNextPartsFromTokenToDataBatch(batch, token, batchSize);

			return batch;
		}

		return null;
	}

	@Override
	public boolean doKnowsAboutFiles() {
		// Content entries carry pack locations for the cover, PDF and page files.
		return true;
	}
}

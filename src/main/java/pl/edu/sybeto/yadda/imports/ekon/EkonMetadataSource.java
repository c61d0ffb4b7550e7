/*
 * Builds metadata for records of the t001 table: getData turns one record number into a chain of
 * journal, optional series, year, volume and issue elements followed by the article, and getBatch
 * walks all record numbers in pages of batchSize. Each created level becomes an ancestor appended
 * to a shared list, so every later creator receives all levels above it. The resumption token is
 * mutated in place and handed back with each batch. setDataSource must be called first.
 */
package pl.edu.sybeto.yadda.imports.ekon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.ekon.creators.ArticleCreator;
import pl.edu.sybeto.yadda.imports.ekon.creators.CommonElements;
import pl.edu.sybeto.yadda.imports.ekon.creators.IssueCreator;
import pl.edu.sybeto.yadda.imports.ekon.creators.JournalCreator;
import pl.edu.sybeto.yadda.imports.ekon.creators.SeriesCreator;
import pl.edu.sybeto.yadda.imports.ekon.creators.VolumeCreator;
import pl.edu.sybeto.yadda.imports.ekon.creators.YearCreator;
import pl.edu.sybeto.yadda.imports.ekon.processors.MultipleDataProcessor;
import pl.edu.sybeto.yadda.imports.ekon.processors.SingleDataProcessor;

public class EkonMetadataSource implements IMetadataSource {
    /**
     * Static, so switching it affects every instance; when false no series level is created even
     * if the data has one.
     */
    public static boolean generateSeries = false;
	JdbcTemplate jdbcTemplate;
	IdGenerator idGenerator = new IdGenerator();

	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Static page size shared by all instances, read on each getNextBatch call.
	 */
	public static int batchSize = 256;
	/**
	 * Values of 0 or below read all numbers; a positive value skips that many rows through SQL
	 * OFFSET.
	 */
	int offset = -1;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean doKnowsAboutFiles() {
		return false;
	}

	public boolean isRandomAccessSupported() {
		return true;
	}

	public boolean isSequentialAccessSupported() {
		return true;
	}

	public MetadataPart getData(String num) {
		MetadataPart part = new MetadataPart();
		part.setId(num);
		// Single-valued columns of the record, keyed by name; the parsed_* keys decide which
		// container levels are built.
		HashMap<String, String> sData = new SingleDataProcessor().process(num,
				jdbcTemplate);
		@SuppressWarnings("unchecked")
		List<YExportable> yeList = new ArrayList();
		ArticleCreator articleCreator = new ArticleCreator();
		JournalCreator journalCreator = new JournalCreator();
		SeriesCreator seriesCreator = new SeriesCreator();
		VolumeCreator volumeCreator = new VolumeCreator();
		IssueCreator issueCreator = new IssueCreator();
		YearCreator yearCreator = new YearCreator();

		@SuppressWarnings("unchecked")
		List<YAncestor> ancestors = new ArrayList();

		// Levels must be built top-down in this order, since each creator reads the ancestors
		// added before it; a missing level is skipped and the next one attaches to whatever lies
		// above.
		String parsedJournalName = sData.get("parsed_journal_name");
		if (parsedJournalName != null && !parsedJournalName.trim().isEmpty()) {
			YElement journals = journalCreator.create(sData, null,
					ancestors);
			yeList.add(journals);

			ancestors.add(CommonElements.createAncestor(journals));
		}

		if (EkonMetadataSource.generateSeries && SeriesCreator.hasSeries(sData)) {
			YElement series = seriesCreator.create(sData, null,
					ancestors);
			yeList.add(series);
			
			ancestors.add(CommonElements.createAncestor(series));
		}
		
		String parsedYear = sData.get("parsed_year");
		if (parsedYear != null && !parsedYear.trim().isEmpty()) {
			YElement year = yearCreator
					.create(sData, null, ancestors);
			yeList.add(year);

			ancestors.add(CommonElements.createAncestor(year));
		}

		String parsedVolume = sData.get("parsed_volume");
		if (parsedVolume != null && !parsedVolume.trim().isEmpty()) {
			YElement volume = volumeCreator.create(sData, null,
					ancestors);
			yeList.add(volume);

			ancestors.add(CommonElements.createAncestor(volume));
		}

		String parsedNumber = sData.get("parsed_number");
		if (parsedNumber != null && !parsedNumber.trim().isEmpty()) {
			YElement issue = issueCreator.create(sData, null,
					ancestors);
			yeList.add(issue);

			ancestors.add(CommonElements.createAncestor(issue));
		}

		String t245_tytul = sData.get("t245_tytul");

		// Without a t245_tytul title no article is produced and the multi-valued query is not run,
		// so the part holds only its container elements.
		if (t245_tytul != null && !t245_tytul.trim().isEmpty()) {
			HashMap<String, HashSet> mData = new MultipleDataProcessor()
					.process(num, jdbcTemplate);
			yeList.add(articleCreator.create(sData, mData, ancestors));
		}
		part.setEntities(yeList);
		return part;
	}

	public DataBatch<MetadataPart> getBatch(Date from, Date to) {
		if (from == null && to == null) {
			List<String> li;
			if (offset <= 0)
				li = jdbcTemplate.queryForList("select numer from t001",
						String.class);
			else
				li = (jdbcTemplate.queryForList(
						"select numer from t001 offset ?",
						new Object[] { offset }, String.class));
			EkonToken token = new EkonToken();
			// The token field is an ArrayList, so the queried list is copied into one.
			token.ids = new ArrayList<String>(li);
			token.listPos = 0;
			return getNextBatch(token);
		} else
			throw new UnsupportedOperationException(
					"Date ranges are not supported");
	}

	static class EkonToken implements Serializable {
		int listPos = -1;
		ArrayList<String> ids = null;
	}

	public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {
		return getNextBatch((EkonToken) resumptionToken);
	}

	public DataBatch<MetadataPart> getNextBatch(EkonToken token) {
		// Returns null once every id in the token has been served.
		if (token.listPos >= token.ids.size())
			return null;
		ArrayList<MetadataPart> parts = new ArrayList<MetadataPart>();

		// For 600 ids with batchSize 256, successive calls return 256, 256 and 88 parts, then
		// null.
		for (int i = 0; i < batchSize && token.listPos < token.ids.size(); i++) {
			parts.add(getData(token.ids.get(token.listPos)));
			token.listPos++;
		}
		DataBatch<MetadataPart> ret = new DataBatch<MetadataPart>();
		ret.setPayload(parts);
		// The same token object, now advanced, is returned, so any older reference to it continues
		// from the current position.
		ret.setResumptionToken(token);
		return ret;
	}



}

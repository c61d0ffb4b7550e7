/*
 * Reads Baztech papers, journals and libraries from the BPSJC schema through a Spring
 * JdbcTemplate, using the row mappers to build model objects. setDataSource must be called before
 * any query, since it creates the template they all use.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournal;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournalMapper;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechLibrary;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechLibraryMapper;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaper;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaperMapper;

public class BaztechDataProvider {

	private DataSource dataSource;
	private JdbcTemplate jdbct;
	private BaztechJournalMapper journalMapper = new BaztechJournalMapper();
	protected BaztechPaperMapper paperMapper = new BaztechPaperMapper();
	private BaztechLibraryMapper libraryMapper = new BaztechLibraryMapper();

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		jdbct = new JdbcTemplate(dataSource);
	}

	// fetching data
	
	public BaztechPaper getPaperData(String title) {
		// Spring's queryForObject requires exactly one row; none or several raise a data access
		// exception instead of returning null.
		Object o = jdbct.queryForObject("SELECT * FROM BPSJC.PAPER WHERE ID=?", new Object[]{title}, paperMapper);
		return (BaztechPaper)o;
	}
	
	public List<BaztechLibrary> getAllLibraries() {
		List<BaztechLibrary> bls = jdbct.query("SELECT * FROM BPSJC.BIBLIOTEKA", libraryMapper);
		for (BaztechLibrary bl : bls) {
			// One extra query per library loads its subscriptions; CZAS_ID is cast to BigDecimal
			// and becomes the journal id, and ROK becomes the year.
			List s = jdbct.queryForList("SELECT * FROM BPSJC.SUBSKRYPCJA WHERE BIBL_ID=?", new Object[]{bl.id});
			for (Object o : s) {
				Map<String,Object> m = (Map<String,Object>) o;
				BaztechLibrary.Subscription sub = new BaztechLibrary.Subscription();
				sub.journalId = ((BigDecimal)m.get("CZAS_ID")).intValue();
				sub.year = (String)m.get("ROK");
				bl.addSubscription(sub);
			}			
		}
		return bls;
	}
	
	public List<BaztechJournal> getAllJournals(String filter) {
		// The filter is appended verbatim after the table name, so it must be a whole clause such
		// as a WHERE condition; null means no filter.
		filter = filter == null ? "" : filter;
		return jdbct.query("SELECT * FROM BPSJC.SOURCE "+filter, journalMapper);
	}
	
	public BaztechJournal getJournalData(String id) {
		List<BaztechJournal> l = jdbct.query(
						"SELECT * FROM BPSJC.SOURCE WHERE F01=? ORDER BY CZAS_ID", 
						new Object[]{id},
						journalMapper);
		
		// No row gives null; the ORDER BY fixes which row comes first when several share the F01
		// value.
		if (l.size() == 0)
			return null;
		else if (l.size() == 1)
			return l.get(0);
		else if (l.size() > 1) {
			// several matches: only resolved when the first one is journal 1850,
			// in which case the next one is taken
			BaztechJournal bj = l.get(0); 
			if (bj.id == 1850)
				return l.get(1);
			else 
				return null;
		} 
		return null;
	}

	public List<BaztechPaper> getAllPapers(String filter) {
		filter = filter == null ? "" : filter;
		return jdbct.query("SELECT * FROM BPSJC.PAPER "+filter, paperMapper);
	}
	
}

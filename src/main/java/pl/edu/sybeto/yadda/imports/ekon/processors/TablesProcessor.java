package pl.edu.sybeto.yadda.imports.ekon.processors;

import java.util.HashMap;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads the data of one record (t001.numer) from the ekon tables into a map.
 * <p>
 * The map is raw: single-valued processors give String values, multiple-valued ones give sets.
 */
public interface TablesProcessor {

	/**
	 * @param num record number (t001.numer)
	 * @param template template over the ekon database
	 * @return the record's data keyed by {@link ColumnsNames}
	 */
	@SuppressWarnings("rawtypes")
	HashMap process(String num, JdbcTemplate template);
}

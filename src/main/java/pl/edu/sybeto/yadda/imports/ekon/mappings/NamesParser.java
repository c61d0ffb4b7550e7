package pl.edu.sybeto.yadda.imports.ekon.mappings;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.yadda.imports.ekon.processors.ColumnsNames;

/**
 * Derives the hierarchy names of a record from its raw t240 columns: the year from rok, the
 * volume from vol, the issue number from num and the journal name from tytul. A derived value
 * is put under its parsed_* key only when it is not blank.
 */
public class NamesParser {

	/** A year, or a range of two years such as "2004/2005" or "2004-05". */
	private static final Pattern YEAR = Pattern
			.compile("(?:1[5-9]|20)\\d\\d(?:\\s*[-/]\\s*(?:(?:1[5-9]|20)\\d\\d|\\d\\d)(?!\\d))?");

	/** Volume labels: "t.", "tom", "vol.", "volume", "R.", "rocznik". */
	private static final String VOLUME_LABEL = "(?:t|tom|vol|volume|r|rocznik)(?:\\.\\s*|\\s+|(?=\\d)|$)";

	/** Issue labels: "nr", "no.", "numer", "z.", "zesz.", "zeszyt", "issue". */
	private static final String NUMBER_LABEL = "(?:nr|no|numer|z|zesz|zeszyt|issue)(?:\\.\\s*|\\s+|(?=\\d)|$)";

	/** A num column that carries both levels, such as "t. 5, nr 3". */
	private static final Pattern VOLUME_AND_NUMBER = Pattern.compile("^" + VOLUME_LABEL
			+ "(\\S+?)[,;]?\\s+(" + NUMBER_LABEL + ".+)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Removes the whole trailing run of spaces and . , ; : / = in one step, so "12 ./" becomes
	 * "12".
	 */
	private static final Pattern TRAILING_PUNCTUATION = Pattern.compile("[\\s.,;:/=]+$");

	/**
	 * Adds parsed_year, parsed_volume and parsed_number. When vol is blank and num holds both a
	 * volume and a number ("t. 5, nr 3"), the volume is taken from num.
	 */
	public static HashMap<String, String> parseNum(HashMap<String, String> data) {
		String year = null;
		String rok = data.get(ColumnsNames.t240_rok);
		if (rok != null) {
			Matcher m = YEAR.matcher(rok);
			if (m.find()) {
				// Only the first year or range found in rok is used, with its spaces removed. For
				// example, "rok 2004 - 2005." gives "2004-2005".
				year = m.group().replaceAll("\\s", "");
			}
		}
		// A non-blank vol always wins. num supplies the volume only when vol leaves nothing.
		String volume = stripLabel(data.get(ColumnsNames.t240_vol), VOLUME_LABEL);
		String num = data.get(ColumnsNames.t240_num);
		if (num != null) {
			Matcher m = VOLUME_AND_NUMBER.matcher(num.trim());
			// The whole trimmed num must match. "t. 5, nr 3" gives group 1 "5" and group 2 "nr 3".
			if (m.matches()) {
				if (volume == null) {
					volume = stripLabel(m.group(1), "");
				}
				// num keeps only its number part, so the volume is not repeated in parsed_number.
				num = m.group(2);
			}
		}
		String number = stripLabel(num, NUMBER_LABEL);
		putIfNotBlank(data, ColumnsNames.parsed_year, year);
		putIfNotBlank(data, ColumnsNames.parsed_volume, volume);
		putIfNotBlank(data, ColumnsNames.parsed_number, number);
		return data;
	}

	/**
	 * Adds parsed_journal_name: the t240 title with its white space collapsed and the closing
	 * punctuation of the catalogue record (" ." " /" " :") cut off.
	 */
	public static HashMap<String, String> parseJournalName(HashMap<String, String> data) {
		String title = data.get(ColumnsNames.t240_tytul);
		if (title != null) {
			// For example, "Ekonomista  :" gives "Ekonomista". A final period is cut as well.
			title = TRAILING_PUNCTUATION.matcher(title.replaceAll("\\s+", " ")).replaceFirst("").trim();
		}
		putIfNotBlank(data, ColumnsNames.parsed_journal_name, title);
		return data;
	}

	/**
	 * Removes a leading label (case-insensitive) and the closing punctuation.
	 *
	 * @return the rest, or null when nothing is left
	 */
	private static String stripLabel(String value, String label) {
		if (value == null) {
			return null;
		}
		String rest = value.trim().replaceAll("\\s+", " ");
		if (label.length() > 0) {
			// The label must start the value. Its lookahead also accepts a digit right after the
			// label, so "nr3" and "Z.2" both give the bare number.
			rest = rest.replaceFirst("(?i)^" + label, "");
		}
		rest = TRAILING_PUNCTUATION.matcher(rest).replaceFirst("").trim();
		return rest.isEmpty() ? null : rest;
	}

	/**
	 * A blank value never overwrites or removes a key already in the map.
	 */
	private static void putIfNotBlank(HashMap<String, String> data, String key, String value) {
		if (value != null && !value.trim().isEmpty()) {
			data.put(key, value);
		}
	}
}

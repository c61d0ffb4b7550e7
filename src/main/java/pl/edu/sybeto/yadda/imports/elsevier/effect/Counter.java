package pl.edu.sybeto.yadda.imports.elsevier.effect;

/**
 * use to generate ID of item that creates from document by normalizing section
 * no - that eliminates strange signs and names
 * 
 * 
 */
public class Counter {

	/** current counter value */
	int count = 0;

	/**
	 * get current count
	 * 
	 * @return
	 */
	public String getCount() {
		String ret = Integer.toString(count);
		// Left-pads to ten digits and appends two zeros, so count 7 gives "000000000700". A
		// non-negative int never has more than ten digits.
		while (ret.length() < 10)
			ret = "0" + ret;
		return ret + "00"; // that additional number for normalisation
	}

	/**
	 * get next counter value
	 * 
	 * @return
	 */
	public String getNextCount() {
		count++;
		return getCount();
	}

	/**
	 * counter value without normalization
	 * 
	 * @return
	 */
	public String getCurrentNormalCount() {
		return count + "";
	}

}

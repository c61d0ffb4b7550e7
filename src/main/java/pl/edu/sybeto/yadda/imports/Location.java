package pl.edu.sybeto.yadda.imports;

/**
 * A content file: a local path or a remote URL, its mime type and size. The writers set writen and
 * oldAdress once a local file has been copied into the output.
 */
public class Location {

	public boolean remote;
	public boolean writen = false;
	public String oldAdress;

	String filename;
	String type;
	/**
	 * The size is boxed so an unknown size can be stored as null; callers must check before
	 * unboxing.
	 */
	Long size;

	public Location(String filename, String type, Long size, boolean remote) {
		this.filename = filename;
		this.type = type;
		this.size = size;
		this.remote = remote;
	}

	public String getFilename() {
		return filename;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return the size in bytes, or null when unknown
	 */
	public Long getSize() {
		return size;
	}
}

package pl.edu.sybeto.yadda.imports;

public class Volume extends VirlibObject{
	/**
	 * The number becomes the name and is flagged as the default name.
	 */
	public Volume(String entid,String filename,String id,HierarchyInfo currSup,String number) {
		super(entid,filename,id);
		this.addHierarchy(currSup);
		Name n = new Name(number,"**");
		n.isDefault = true;
		this.names.add(n);
		

	}
	Date date;
        /**
         * volume with a date, which is also added to the dates list when not null
         * @param entid
         * @param filename
         * @param id
         * @param currSup
         * @param number
         * @param date
         */
	public Volume(String entid,String filename,String id,HierarchyInfo currSup,String number, Date date) {
            // Unlike the other constructor, this one does not flag the name as default. A null
            // date is stored but not added to the dates list.
            super(entid, filename, id);
            this.addHierarchy(currSup);
            this.names.add(new Name(number, "**"));
            this.date = date;
            if (date != null) {
                this.addDate(date);
            }
        }

        public Date getDate() {
            return date;
        }
}

/*
 * Writes a Date as a jdom "date" element whose text joins the year, month and day that are present
 * with "-", followed by a newline.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import pl.edu.sybeto.yadda.imports.Date;

public class DateWriter {

	/**
	 * The type comes from the date itself, and the day is added only when a month is present.
	 * Example: year Y, no month, day D gives "Y"; year Y, month M, day D gives "Y-M-D".
	 */
	public void write(Date dat, OutputStreamWriter stream) throws IOException {
		// write date
		org.jdom.Element el = new Element("date");
		el.setAttribute("type", dat.getType());
		String text = "";
		if (dat.getYear() != null)
			text += dat.getYear();
		if (dat.getMonth() != null) {
			if (!text.equals(""))
				text += "-";
			text += dat.getMonth();
			if (dat.getDay() != null) {
				if (!text.equals(""))
					text += "-";
				text += dat.getDay();
			}

		}
		el.setText(text);

		new XMLOutputter().output(el, stream);
		stream.write("\n");
	}

	/**
	 * The type comes from the caller, and the day is added whether or not there is a month: year
	 * Y, no month, day D gives "Y-D".
	 */
	public void write(Date dat, OutputStreamWriter stream, String type) throws IOException {
		// write date
		org.jdom.Element el = new Element("date");
		el.setAttribute("type", type);
		String text = "";
		if (dat.getYear() != null)
			text += dat.getYear();
		if (dat.getMonth() != null) {
			if (!text.equals(""))
				text += "-";
			text += dat.getMonth();

		}
		if (dat.getDay() != null) {
			if (!text.equals(""))
				text += "-";
			text += dat.getDay();
		}
		el.setText(text);

		new XMLOutputter().output(el, stream);
		stream.write("\n");
	}
}

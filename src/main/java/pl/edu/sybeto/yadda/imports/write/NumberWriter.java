/*
 * Adds to VirlibObjectWriter's output for Volume objects: a "published" date element when the
 * volume has a date, and an extra newline after DateWriter's own newline.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.IOException;

import pl.edu.sybeto.yadda.imports.VirlibObject;
import pl.edu.sybeto.yadda.imports.Volume;

public class NumberWriter extends VirlibObjectWriter {
	DateWriter dateWri = new DateWriter();
	public void writeNum(Volume num)throws IOException {
		if(num.getDate() != null){
			dateWri.write(num.getDate(),stream,"published");
		    stream.write("\n");
		}
	}
	@Override
	public void doSpecWrite(VirlibObject vo)throws IOException {
		if(vo instanceof Volume)writeNum((Volume)vo);
		
	}

}

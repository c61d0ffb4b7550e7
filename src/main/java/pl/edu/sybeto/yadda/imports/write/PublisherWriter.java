/*
 * Extends the common element writer for publishers: the doSpecWrite hook, called before the
 * closing element tag, passes only Publisher objects on to writePub.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.IOException;

import pl.edu.sybeto.yadda.imports.Publisher;
import pl.edu.sybeto.yadda.imports.VirlibObject;

public class PublisherWriter extends VirlibObjectWriter{
	ContributorWriter contWri = new ContributorWriter();
	public void writePub(Publisher vol) throws IOException{
	}

	@Override
	public void doSpecWrite(VirlibObject vo) throws IOException{
		// Other object types pass through this hook without adding anything.
		if( vo instanceof Publisher)
			writePub((Publisher)vo);
	}

	
}

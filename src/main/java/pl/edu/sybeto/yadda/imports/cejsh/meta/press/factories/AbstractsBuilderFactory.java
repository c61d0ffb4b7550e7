/*
 * Builds a new AbstractsBuilder on each create call, and every one shares the YRichTextExtractor
 * passed to the constructor.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.abstracts.AbstractsBuilder;

public class AbstractsBuilderFactory implements BuilderFactory<AbstractsBuilder> {

	private YRichTextExtractor yRichTextExtractor;
	
	public AbstractsBuilderFactory(YRichTextExtractor yRichTextExtractor) {
		this.yRichTextExtractor = yRichTextExtractor;
	}
	
	/**
	 * Each call constructs a new builder; none is cached.
	 */
	public AbstractsBuilder create() {
		return new AbstractsBuilder(yRichTextExtractor);
	}

}

/*
 * Builds a new BibliographyBuilder on each create call, all sharing the constructor's
 * YRichTextExtractor, so each extraction run collects its relations into its own list.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.bibliography.BibliographyBuilder;

public class BibliographyBuilderFactory implements BuilderFactory<BibliographyBuilder> {

	private YRichTextExtractor yRichTextExtractor;
	
	public BibliographyBuilderFactory(YRichTextExtractor yRichTextExtractor) {
		this.yRichTextExtractor = yRichTextExtractor;
	}
	
	public BibliographyBuilder create() {
		return new BibliographyBuilder(yRichTextExtractor);
	}

}

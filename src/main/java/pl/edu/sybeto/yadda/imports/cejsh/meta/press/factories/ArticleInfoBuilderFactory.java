/*
 * Builds a new ArticleInfoBuilder on each create call and hands every one the same
 * YRichTextExtractor and RemoteFileVerifier received at construction.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.article.info.ArticleInfoBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.RemoteFileVerifier;

public class ArticleInfoBuilderFactory implements BuilderFactory<ArticleInfoBuilder> {

	private YRichTextExtractor yRichTextExtractor;
	
	private RemoteFileVerifier remoteFileVerifier;
	
	public ArticleInfoBuilderFactory(YRichTextExtractor yRichTextExtractor, RemoteFileVerifier remoteFileVerifier) {
		this.yRichTextExtractor = yRichTextExtractor;
		this.remoteFileVerifier = remoteFileVerifier;
	}
	
	/**
	 * No builder is cached; only the two collaborators are shared among the builders it returns.
	 */
	public ArticleInfoBuilder create() {
		return new ArticleInfoBuilder(yRichTextExtractor, remoteFileVerifier);
	}

}

package pl.edu.sybeto.yadda.imports.cejsh.meta.press.xml.cleaner;

import com.google.common.base.Objects;

import org.apache.commons.lang.StringUtils;

public class XMLStringCleaner {

    /**
     * This string will be modified by all target methods of cleaner.
     */
    private String content;

    private final static String ABSTRACT = "Abstract";
    private final static String ARTICLE_TITLE = "ArticleTitle";
    private final static String BIBTEXT = "bibtext";
    private final static String SEQ_NUM = "seqNum";
    private final static String LANGUAGE = "Language";

    public XMLStringCleaner(String content) {
        if (StringUtils.isBlank(content))
            throw new IllegalArgumentException("Content can't be blank");

        this.content = content;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * CEJSH contains stuff like &lt;tag&gt; which shoul be represented as
     * <tag></tag>
     */
    public void transormGtAndLtToNormalForm() {
        // replaceAll treats its pattern as a regex; "&lt;" and "&gt;" contain no special
        // characters, so they match literally. Running this before the CDATA methods turns escaped
        // tags into real markup, which then ends up inside the CDATA blocks.
        String withNormalLtForm = content.replaceAll("&lt;", "<");
        String withNormalGTForm = withNormalLtForm.replaceAll("&gt;", ">");
        this.content = withNormalGTForm;
    }

    public void insertBibtexIntoCData() {
        addCdataBlockFor(BIBTEXT, SEQ_NUM);
    }

    public void insertAbstractsIntoCData() {
        addCdataBlockFor(ABSTRACT, LANGUAGE);
    }

    public void insertArticleTitleIntoCData() {
        addCdataBlockFor(ARTICLE_TITLE, LANGUAGE);
    }

    //wraps the content of every given element having the given attribute
    //into <![CDATA[ and ]]>
    private void addCdataBlockFor(String elementName, String attributeName) {
        //employed regex pattern <ArticleTitle Language="en">
        String conentWitOpeningCDATA = content.replaceAll("(<" + elementName + "\\s+" + attributeName + "=\"\\w*\">)", "$0" + "<![CDATA[");
        // Every closing tag of the element gets "]]>" placed in front of it, whether or not its
        // opening tag matched. Calling a method twice nests CDATA markers.
        content = conentWitOpeningCDATA.replaceAll("(</" + elementName + ")", "]]>" + "$0");
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(content).toString();
    }
}

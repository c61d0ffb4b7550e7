package pl.edu.sybeto.yadda.imports.cejsh.meta.press.publisher;

import com.google.common.annotations.VisibleForTesting;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class PublisherInfoExtractor {

    Logger log = LoggerFactory.getLogger(PublisherInfoExtractor.class);

    private static final String PUBLISHER_NAME = "PublisherName";

    /**
     * Extracts data in {@link YInstitution} from {@link Element}.
     *
     * If there is no necessary element PublisherName then generated model is null.
     *
     * @param publisherInfo publisher strucuture taken from bwmeta.
     * @return YInstitution generated from structure.
     */
    public YInstitution extractFrom(Element publisherInfo) {

        // Null when the PublisherName element is absent, which isBlank treats the same as empty
        // text.
        String publisherName = getPublisherName(publisherInfo);

        // The trimmed name is stored twice: as a canonical YName and as the institution.name
        // attribute.
        if (!StringUtils.isBlank(publisherName)) {
            YInstitution publisher = new YInstitution();
            YName name = createCanonicalYnameFrom(publisherName);
            publisher.addName(name);
            publisher.addAttribute("institution.name", publisherName);

            return publisher;
        } else
            log.error("Does not set PublisherName for xml = \n" + publisherInfo.asXML());

        return null;

    }

    @VisibleForTesting
    String getPublisherName(Element publisherInfo) {
        return publisherInfo.elementTextTrim(PUBLISHER_NAME);
    }

    /**
     * Creates canonical name with Undetermined language for given publisherName.
     */
    @VisibleForTesting
    YName createCanonicalYnameFrom(String publisherName) {
        return new YName()
                .setLanguage(YLanguage.Undetermined)
                .setText(publisherName)
                .setType("canonical");
    }
}

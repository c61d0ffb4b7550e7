/*
 * Turns a volume-info XML element into a YElement named by its VolumeNumber and VolumeTitle child
 * texts, or returns null when the number is the marker value "-1" or both texts are blank. The
 * number becomes a canonical name without linguistic content and the title an alternative name of
 * undetermined language, added in that order.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.volume;

import com.google.common.annotations.VisibleForTesting;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class VolumeInfoExtractor {

    protected static final Logger log = LoggerFactory.getLogger(VolumeInfoExtractor.class);

    @VisibleForTesting
    final static String VOLUME_NUMBER = "VolumeNumber";
    @VisibleForTesting
    final static String VOLUME_TITLE = "VolumeTitle";

    private static final String FAKE_VOLUME_NUMBER = "-1";

    public YElement extractFrom(Element volumeInfo) {

        // The text is trimmed, so " -1 " also matches the marker; an absent element gives null,
        // which isBlank treats as blank.
        String number = volumeInfo.elementTextTrim(VOLUME_NUMBER);

        if (isFakeNumber(number))
            return null;

        String title = volumeInfo.elementTextTrim(VOLUME_TITLE);

        YElement volume = new YElement();

        // A title alone still yields a volume, holding only the alternative name.
        if (StringUtils.isBlank(number) && StringUtils.isBlank(title)) {
            if (log.isWarnEnabled())
                log.warn("Does not set VolumeNumber and  VolumeTitle for, xml = {}", volumeInfo.asXML());
            return null;
        }

        if (StringUtils.isNotBlank(number)) {
            YName canonicalName = new YName().setLanguage(YLanguage.NoLinguisticContent).setText(number).setType("canonical");
            volume.addName(canonicalName);
        }

        if (StringUtils.isNotBlank(title)) {
            YName alternativeName = new YName().setLanguage(YLanguage.Undetermined).setText(title).setType("alternative");
            volume.addName(alternativeName);
        }

        return volume;
    }

    private boolean isFakeNumber(String number) {
        return FAKE_VOLUME_NUMBER.equals(number);
    }
}

package pl.edu.sybeto.yadda.tools.textcat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfile;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import pl.edu.sybeto.ceon.commons.CeonGeneralException;
import pl.edu.sybeto.yadda.common.YaddaException;

/**
 * Identifies the language of a text. The detection is handed on to the n-gram language detector
 * (com.optimaize language-detector) with the language profiles it ships. The answer is an
 * ISO 639-1 code, or {@link #UNKNOWN} when the text gives no language with enough certainty:
 * the uncertainty of an answer is one minus the probability of the best language, and it must
 * not be above the uncertainty threshold.
 */
public class LanguageIdentifierBean {

    private static final Logger log = LoggerFactory.getLogger(LanguageIdentifierBean.class);

    /** Code returned when the language cannot be told. */
    public static final String UNKNOWN = "**";

    /** Uncertainty threshold used until {@link #setUncertaintyThreshold(double)} is called. */
    public static final double DEFAULT_UNCERTAINTY_THRESHOLD = 0.16;

    private final LanguageDetector detector;

    private final TextObjectFactory textObjectFactory = CommonTextObjectFactories.forDetectingOnLargeText();

    private double uncertaintyThreshold = DEFAULT_UNCERTAINTY_THRESHOLD;

    /**
     * Creates an identifier that tells apart all the languages the detector has profiles for.
     * @throws IOException when the profiles cannot be read
     * @throws CeonGeneralException when the detector cannot be built
     */
    public LanguageIdentifierBean() throws IOException, CeonGeneralException {
        // Every language profile the detector ships becomes a candidate.
        this(new LanguageProfileReader().readAllBuiltIn());
    }

    /**
     * Creates an identifier that chooses only among the given languages.
     * @param languages ISO 639-1 codes of the languages to choose from
     * @throws IOException when the profiles cannot be read
     * @throws YaddaException when a language has no profile
     * @throws CeonGeneralException when the detector cannot be built
     */
    public LanguageIdentifierBean(String[] languages) throws IOException, YaddaException, CeonGeneralException {
        this(readProfiles(languages));
    }

    private LanguageIdentifierBean(List<LanguageProfile> profiles) throws CeonGeneralException {
        try {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(profiles)
                    .seed(0L)
                    .build();
        } catch (IllegalStateException e) {
            // Turns the builder's unchecked failure into a checked exception for callers.
            throw new CeonGeneralException("Cannot build the language detector", e);
        }
    }

    private static List<LanguageProfile> readProfiles(String[] languages) throws IOException, YaddaException {
        List<LdLocale> locales = new ArrayList<LdLocale>();
        for (String language : languages) {
            // Checks for the resource languages/<code> first, so an unknown code gives a
            // YaddaException naming it rather than a failure inside the profile reader.
            if (LanguageIdentifierBean.class.getClassLoader().getResource("languages/" + language) == null) {
                throw new YaddaException("No language profile for '" + language + "' (known: "
                        + Arrays.toString(languages) + ")");
            }
            locales.add(LdLocale.fromString(language));
        }
        return new LanguageProfileReader().readBuiltIn(locales);
    }

    /**
     * Sets the largest uncertainty (one minus the probability of the best language) of an answer.
     * @param uncertaintyThreshold threshold from the (0,1) interval
     */
    public void setUncertaintyThreshold(double uncertaintyThreshold) {
        // The range is not checked. A value of 1 or more accepts every non-empty answer, and 0 or
        // less accepts only a probability of exactly 1.
        this.uncertaintyThreshold = uncertaintyThreshold;
    }

    /**
     * Identifies the language of a text.
     * @param text text to classify
     * @return ISO 639-1 code of the language, {@link #UNKNOWN} when it cannot be told
     */
    public String classify(String text) {
        return classify(text, UNKNOWN);
    }

    /**
     * Identifies the language of a text.
     * @param text text to classify
     * @param defLang code returned when the language cannot be told
     * @return ISO 639-1 code of the language, or defLang
     */
    public String classify(String text, String defLang) {
        List<DetectedLanguage> probabilities = detector.getProbabilities(textObjectFactory.forText(text));
        // No candidates at all gives defLang, the same as an uncertain answer.
        if (probabilities.isEmpty()) {
            return defLang;
        }
        // The first entry is taken as the best, since the detector lists the most probable first.
        DetectedLanguage best = probabilities.get(0);
        // With the default 0.16, a best probability of 0.90 passes (0.10) and 0.80 fails (about
        // 0.20). Near the boundary, double rounding can tip the result either way.
        if (1.0 - best.getProbability() > uncertaintyThreshold) {
            log.debug("Language of '{}' is uncertain: {}", text, probabilities);
            return defLang;
        }
        // Only the language part of the locale is returned, so any script or region in it is
        // dropped.
        return best.getLocale().getLanguage();
    }
}

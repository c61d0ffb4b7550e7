/*
 * Cleans imported metadata in two independent ways: sanitizePagination rewrites an abbreviated
 * numeric page range into a full hyphenated range, and sanitizeCategoryRefs replaces an element's
 * category refs with the codes a classification-specific pattern finds in them.
 * sanitizeCategoryRefs trims each code, passes it to sanitizeCategoryRef, and uses isChanged to
 * decide whether to mark the element with a check-category-refs warning. The static patterns are
 * shared state read only by sanitizeCategoryRef.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Parse some metadata values to eliminate data problems.
 */
public class ParserTools {

    /**
     * Each pattern uses lookbehind and lookahead so a code must sit between non-alphanumeric
     * characters or string edges, and group 1 holds the code; CLC accepts e.g. "AB123.45".
     */
    protected static Pattern CLC_REF_PATTERN = Pattern.compile("(?<=[^A-Za-z0-9]|^)([A-Z]{1,2}[0-9]{1,3}(?:\\.[0-9]{1,3})?)(?=[^A-Za-z0-9]|$)");
    protected static Pattern JEL_REF_PATTERN = Pattern.compile("(?<=[^A-Za-z0-9]|^)([A-Z][0-9]{1,2})(?=[^A-Za-z0-9]|$)");
    /**
     * The third character may be any Unicode dash (\p{Pd}), so "35K05", "35-xx" and "35K" all
     * match; dashes are turned into hyphen-minus later.
     */
    protected static Pattern MSC_REF_PATTERN = Pattern.compile("(?<=[^A-Za-z0-9]|^)([0-9]{2}[A-Z\\p{Pd}](?:[0-9]{2}|xx)?)(?=[^A-Za-z0-9]|$)");
    protected static Pattern PACS_REF_PATTERN = Pattern.compile("(?<=[^A-Za-z0-9]|^)([0-9]{2}\\.[0-9]{2}\\.(?:[A-Z]\\p{Pd}|[A-Za-z+\\p{Pd}][a-z]))(?=[^A-Za-z0-9]|$)");
    /**
     * QICS codes are matched by the very same pattern object as PACS, so changing one changes
     * both.
     */
    protected static Pattern QICS_REF_PATTERN = PACS_REF_PATTERN;   // sic!
    protected static Pattern ZDM_REF_PATTERN = Pattern.compile("(?<=[^A-Za-z0-9]|^)([A-Z][0-9]{2})(?=[^A-Za-z0-9]|$)");


    /**
     * Expands an abbreviated page range, e.g. "123—45" to "123-145".
     *
     * @param pagination
     * @return expanded page range, or the input if it is not an abbreviated range
     */
    public static String sanitizePagination(String pagination) {
        // Returned unchanged when the input is null or no range form matches.
        String position = pagination;

        if (pagination != null) {
            String regexHM = "[0-9]+-[0-9]+";
            String regexEnD = "[0-9]+–[0-9]+";
            String regexEmD = "[0-9]+—[0-9]+";

            String HyphenMinus = "-";
            String EnDash = "–";
            String EmDash = "—";

            boolean isHM = false;
            boolean isEnD = false;
            boolean isEmD = false;

            // Pattern.matches needs the whole string to match, so text such as "pp. 12-15" or
            // surrounding spaces leaves the input as is; each regex requires its own separator, so
            // at most one flag is true.
            isHM = Pattern.matches(regexHM, pagination);
            isEnD = Pattern.matches(regexEnD, pagination);
            isEmD = Pattern.matches(regexEmD, pagination);

            String[] result = null;

            if (isHM) {
                result = pagination.split(HyphenMinus);
            }
            if (isEnD) {
                result = pagination.split(EnDash);
            }
            if (isEmD) {
                result = pagination.split(EmDash);
            }

            if (isHM || isEnD || isEmD) {
                // For "123—45", result is ["123","45"], diff is 1, the prefix is "1" and the
                // output is "123-145"; when the end is not shorter, the original string is kept,
                // dash included.
                int diff = result[0].length() - result[1].length();
                if (diff > 0) {
                    String startPreffix = result[0].substring(0, diff);
                    String start = result[0];
                    String end = startPreffix.concat(result[1]);
                    position = start.concat(HyphenMinus).concat(end);
                }
            }
        }

        return position;
    }

    /**
     * Parse category refs and puts them in new refs
     * <p>
     * Also add warning to article for not parsable category refs. Returned result is true is some category
     * was actually change.
     *
     * @param article
     * @return true if any category ref was changed
     */
    public static boolean sanitizeCategoryRefs(YElement article) {
        // A null element or one with no refs is left untouched and reports no change.
        if (article == null || article.getCategoryRefs().isEmpty()) {
            return false;
        }
        boolean warning = false;
        List<YCategoryRef> cleanRefs = new ArrayList<YCategoryRef>();
        for (YCategoryRef ref : article.getCategoryRefs()) {
            // Null, code-less or blank refs are dropped from the new list without counting as a
            // change.
            if (ref == null || ref.getCode() == null || ref.getCode().trim().isEmpty()) {
                continue;   // skip category ref
            } else
            {
                ref.setCode(ref.getCode().trim());
            }
            List<YCategoryRef> refs = sanitizeCategoryRef(ref);
            // A ref counts as changed when it yields zero or several codes, or its digits differ.
            warning = warning || isChanged(ref, refs);
            cleanRefs.addAll(refs);
        }

        // The list is replaced even when nothing changed, so trimmed codes and dropped blank refs
        // persist.
        article.setCategoryRefs(cleanRefs);

        if (!warning) {
            return false;
        }
        // The warning attribute and its child are added only when missing, so repeated calls do
        // not duplicate them.
        YAttribute attr = article.getOneAttribute("warnings");
        if (attr == null) {
            attr = new YAttribute("warnings", (String) null);
            article.addAttribute(attr);
        }
        if (attr.getOneAttribute("warnings.check-category-refs") == null) {
            attr.addAttribute("warnings.check-category-refs", "");
        }
        return true;
    }

    protected static boolean isChanged(YCategoryRef ref, List<YCategoryRef> refs) {
        if (refs.size() != 1) {
            return true;
        }
        // Only digits are compared, so "MSC 35K05" becoming "35K05" or a dash becoming
        // hyphen-minus is not a change.
        String before = ref.getCode().replaceAll("\\D", ""); // keep only all digits
        String after = refs.get(0).getCode().replaceAll("\\D", ""); // keep only all digits

        return !before.equals(after);
    }

    protected static List<YCategoryRef> sanitizeCategoryRef(YCategoryRef ref) {
        Pattern pattern = null;
        // Classifications are compared as exact strings; an unknown or null one returns the ref
        // itself, which isChanged sees as unchanged.
        if ("bwmeta1.category-class.CLC".equals(ref.getClassification())) {
            pattern = CLC_REF_PATTERN;
        } else if ("bwmeta1.category-class.JEL".equals(ref.getClassification())) {
            pattern = JEL_REF_PATTERN;
        } else if ("bwmeta1.category-class.MSC".equals(ref.getClassification())) {
            pattern = MSC_REF_PATTERN;
        } else if ("bwmeta1.category-class.PACS".equals(ref.getClassification())) {
            pattern = PACS_REF_PATTERN;
        } else if ("bwmeta1.category-class.QICS".equals(ref.getClassification())) {
            pattern = QICS_REF_PATTERN;
        } else if ("bwmeta1.category-class.ZDM".equals(ref.getClassification())) {
            pattern = ZDM_REF_PATTERN;
        } else {
            // for other category classes, return source category ref
            return Collections.singletonList(ref);
        }

        String code = ref.getCode();
        List<YCategoryRef> foundCodes = new ArrayList<YCategoryRef>();
        Matcher matcher = pattern.matcher(code);
        // Each match becomes a new ref built only from the classification and the code; no match
        // gives an empty list, so the ref is dropped.
        while (matcher.find()) {
            YCategoryRef found = new YCategoryRef(ref.getClassification(), matcher.group(1).replaceAll("\\p{Pd}", "-"));
            foundCodes.add(found);
        }
        return foundCodes;
    } // sanitizeCategoryRef


}

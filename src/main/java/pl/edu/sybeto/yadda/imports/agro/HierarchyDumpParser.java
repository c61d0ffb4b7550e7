/*
 * Turns a CSV hierarchy dump into a MapPathIdService that maps each element id to its path of
 * names. parse reads every row into an insertion-ordered map keyed by id. It then runs
 * addElementToIdService over all rows twice: first tolerating parents absent from the dump and
 * recording their ids, then strictly, throwing on the first such element. An element's path is
 * built by recursing to its parent when the service has no path for that parent yet. The parent's
 * path is copied to the depth of the element's level, and the element's name goes in the last
 * slot.
 */
package pl.edu.sybeto.yadda.imports.agro;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.client.hierarchy.dump.ElementHierarchyCsvReader;
import pl.edu.sybeto.yadda.client.hierarchy.dump.ElementHierarchyInfo;
import pl.edu.sybeto.yadda.imports.idservice.PathIdMap;
import pl.edu.sybeto.yadda.imports.idservice.impl.MapPathIdService;
import pl.edu.sybeto.yadda.repo.id.hierarchy.Hierarchies;

public class HierarchyDumpParser {
	
	/**
	 * Journal levels from top to bottom; an element's position in this array sets the length of
	 * its path in levelDepth.
	 */
	private final static String[] levels = new String[] {
			Hierarchies.JOURNAL.PUBLISHER.getLevelId(),
			Hierarchies.JOURNAL.JOURNAL.getLevelId(),
			Hierarchies.JOURNAL.YEAR.getLevelId(),
			Hierarchies.JOURNAL.VOLUME.getLevelId(),
			Hierarchies.JOURNAL.NUMBER.getLevelId(),
			Hierarchies.JOURNAL.ARTICLE.getLevelId() };

	private boolean ignoreRootPublisher=true;
	
	public MapPathIdService parse(String file) throws Exception {
		ElementHierarchyCsvReader reader = new ElementHierarchyCsvReader(new File(file));
		Set<String> nonExistentParentElement = new LinkedHashSet<String>();
		
		Map<String, ElementHierarchyInfo> map = new LinkedHashMap<String, ElementHierarchyInfo>();
		ElementHierarchyInfo info = reader.readNext();
		while (info != null) {
			// A later row with the same id replaces the earlier one but keeps the earlier row's
			// position in iteration order.
			map.put(info.getId(), info);
			info = reader.readNext();
		}
		
		MapPathIdService result = new MapPathIdService();
		for (ElementHierarchyInfo e : map.values()) {
			addElementToIdService(e, map, result, true, nonExistentParentElement);
		}
		for (ElementHierarchyInfo e : map.values()) {
			addElementToIdService(e, map, result, false, nonExistentParentElement);
		}
		if (!nonExistentParentElement.isEmpty()) {
			System.err.println("Following parent elements (" + nonExistentParentElement.size() + ") does not exist in hierarchy:");
			for (String s : nonExistentParentElement) {
				System.err.println(s);
			}
		}
		return result;
	}
	
	/**
	 * Returns the path stored for info, or null when, in tolerant mode, an ancestor is missing
	 * from map. A parent with no path yet is added first by recursion, so child rows may come
	 * before their parents.
	 */
	private String[] addElementToIdService(ElementHierarchyInfo info, Map<String, ElementHierarchyInfo> map, PathIdMap idService, boolean allowNonExistentParents, Set<String> nonExistentParentElements) {
		if ("Effect of supplemental linseed and antioxidant in rabbit diet on fatty acid profile and susceptibility of meat lipids to oxidation".equals(info.getName())) {
			System.currentTimeMillis();
		}
		String result[];
		if (StringUtils.isEmpty(info.getParentId())) {
			result = ignoreRootPublisher?new String[0]:new String[] {info.getName()}; //root element: empty path when the root publisher is ignored
		} else {
			String[] parentPath = idService.getPathForId(info.getParentId());
			if (parentPath == null) {
				ElementHierarchyInfo parentInfo = map.get(info.getParentId());
				if (parentInfo == null) {
					if (allowNonExistentParents) {
						nonExistentParentElements.add(info.getParentId());
						return null;
					} else {
						throw new RuntimeException("Could not find parent element " + info.getParentId());
					}
				}
				parentPath = addElementToIdService(parentInfo, map, idService, allowNonExistentParents, nonExistentParentElements);
			}
			if (parentPath == null) return null; //happens when allowNonExistentParents is true and there is no parent element in dataset
			
			// Example: an article (depth 5) under journal path [J] gives copyOf [J, null, null,
			// null, null], then [J, null, null, null, A], then [J, "", "", "", A] once the nulls
			// are replaced.
			int nelems = levelDepth(info.getLevelId());
			result = Arrays.copyOf(parentPath, nelems);
			result[result.length - 1] = info.getName();
			replaceNullsWithEmptyString(result);
		}
		idService.addId(info.getId(), result);
		return result;
	}

	private void replaceNullsWithEmptyString(String[] result) {
		for (int i = 0; i < result.length; i++) {
			if (result[i] == null) {
				result[i] = "";
			}
		}
		
	}

	private int levelDepth(String level) {
		// Counting starts at 0 when the root publisher is ignored, so PUBLISHER maps to 0, JOURNAL
		// to 1 and ARTICLE to 5; otherwise each depth is one more.
		int result = (ignoreRootPublisher?0:1);
		for (String lv : levels) {
			if (lv.equals(level)) return result;
			result++;
		}
		throw new RuntimeException("Unknown level " + level);
	}	
	
}

/*
 * Wraps a catalog object iteration as an Iterator of bwmeta XML strings. The constructor starts
 * the catalog query for BWMETA1 objects in the given date range, with a collection tag filter when
 * a collection is given. hasNext and next share a single look-ahead slot, nextObject, which
 * retrieveNext fills and next empties. Deleted objects are skipped.
 */
package pl.edu.sybeto.yadda.imports.catalog;

import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

public class CatalogBwmetaIterator implements Iterator<String> {
	
	private static final String[] BWMETA_TYPE = new String[] {"BWMETA1"};

	private ICatalogFacade<String> catalogFacade;
	private CountingIterator<CatalogObjectMeta> metaIterator;
	private String nextObject;
	
	public CatalogBwmetaIterator(ICatalogFacade<String> catalogFacade,
			Date from,
			Date to,
			String collection) throws CatalogException {
		this.catalogFacade = catalogFacade;
		// With no collection the tags stay null, so the query gets no tag list.
		String[] tags = null;
		if (collection != null) {
			tags = new String[] {"collection:" + collection};
		}
		metaIterator = catalogFacade.iterateObjects(BWMETA_TYPE, from, to, tags, false);
	}
	
	
	@Override
	public boolean hasNext() {
		// The look-ahead slot makes repeated hasNext calls fetch at most one object until next
		// consumes it.
		if (nextObject == null) {
			retrieveNext();
		}
		return nextObject != null;
	}

	@Override
	public String next() {
		if ( nextObject == null ) {
			retrieveNext();
		}
		if (nextObject == null) {
			throw new NoSuchElementException("No more bwmeta objects in this iterator");
		}
		String ret = nextObject;
		nextObject = null; //must be marked that it was consumed
		return ret;
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException("CatalogBwmetaIterator does not implement remove method");
	}
	
	/**
	 * Catalog errors are rethrown unchecked because Iterator methods cannot declare
	 * CatalogException. When the metadata runs out, the slot ends as null, which tells callers the
	 * iteration is over.
	 */
	private void retrieveNext()  {
		while (metaIterator.hasNext()) {
			CatalogObjectMeta meta = metaIterator.next();
			if (meta.getStatus().isDeleted()) { //skip deleted objects
				continue;
			}
			try {
				CatalogObjectPart<String> bwmetaPart = catalogFacade.getPart(meta.getId(), "BWMETA1", null);
				nextObject = bwmetaPart.getData();
				return;
			} catch (CatalogException e) {
				throw new RuntimeException("CatalogException while retrieving next bwmeta from catalog", e);
			}
		}
		nextObject = null;
	}

}

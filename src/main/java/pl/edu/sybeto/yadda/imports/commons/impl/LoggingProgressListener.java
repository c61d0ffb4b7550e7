/*
 * Logs every import progress event with its count and total: milestones at debug level, the start,
 * abort and finish events at info level.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.commons.IProgressListener;

/**
 * Writes each progress event of an import to the log.
 */
public class LoggingProgressListener implements IProgressListener {
    private static final Logger log = LoggerFactory.getLogger(LoggingProgressListener.class);

    public LoggingProgressListener() {
    }

    @Override
    public void importProgress(Event event, int count, int total) {
        if (event == Event.Milestone)
            log.debug("Import {}: {} of {}", new Object[] { event, count, total });
        else
            log.info("Import {}: {} of {}", new Object[] { event, count, total });
    }
}

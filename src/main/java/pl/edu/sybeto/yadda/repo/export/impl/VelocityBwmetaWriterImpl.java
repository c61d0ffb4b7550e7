package pl.edu.sybeto.yadda.repo.export.impl;

import java.io.Writer;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.Log4JLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import pl.edu.sybeto.yadda.repo.export.BwmetaWriter;
import pl.edu.sybeto.yadda.repo.export.ExportException;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;
import pl.edu.sybeto.yadda.repo.model.Institution;

/**
 * Writes elements and institutions as BWMeta 1.0 fragments through the Velocity templates
 * <code>element.vm</code> and <code>institution.vm</code> next to this class on the classpath.
 * The template sees the entity as <code>$e</code> and the XML helper {@link XmlEscaper} as
 * <code>$x</code>, plus the parameters given to {@link #write}.
 */
public class VelocityBwmetaWriterImpl implements BwmetaWriter {

    private static final String TEMPLATE_DIR = "pl/edu/sybeto/yadda/repo/export/impl/";

    private final Template elementTemplate;
    private final Template institutionTemplate;
    private final XmlEscaper escaper = new XmlEscaper();

    /**
     * Loads the templates.
     * @throws ExportException when the Velocity engine or a template cannot be loaded
     */
    public VelocityBwmetaWriterImpl() throws ExportException {
        try {
            VelocityEngine engine = new VelocityEngine();
            // Templates are resolved on the classpath, so TEMPLATE_DIR is a resource path with no
            // leading slash.
            engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
            engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            // logs through log4j instead of a velocity.log file
            engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, Log4JLogChute.class.getName());
            engine.setProperty(Log4JLogChute.RUNTIME_LOG_LOG4J_LOGGER, VelocityBwmetaWriterImpl.class.getName());
            engine.init();
            // Both templates are read once, as UTF-8. A missing template fails the constructor,
            // not the first write.
            elementTemplate = engine.getTemplate(TEMPLATE_DIR + "element.vm", "UTF-8");
            institutionTemplate = engine.getTemplate(TEMPLATE_DIR + "institution.vm", "UTF-8");
        } catch (Exception e) {
            throw new ExportException("Cannot initialize bwmeta templates", e);
        }
    }

    public void write(Writer writer, IExportableEntity entity, Map<String, Object> parameters) throws ExportException {
        Template template;
        if (entity instanceof Element) {
            template = elementTemplate;
        } else if (entity instanceof Institution) {
            template = institutionTemplate;
        } else {
            // A null entity also ends up here, with "null" in the message.
            throw new ExportException("Don't know how to write " + (entity == null ? null : entity.getClass().getName()));
        }
        // A new context for each call keeps one call's parameters out of the next.
        VelocityContext context = new VelocityContext();
        if (parameters != null) {
            for (Map.Entry<String, Object> p : parameters.entrySet()) {
                context.put(p.getKey(), p.getValue());
            }
        }
        // These are put after the parameters, so a parameter named "e" or "x" is overwritten.
        context.put("e", entity);
        context.put("x", escaper);
        try {
            template.merge(context, writer);
        } catch (Exception e) {
            // Any part of the fragment already merged stays in the writer.
            throw new ExportException("Cannot write " + entity, e);
        }
    }
}

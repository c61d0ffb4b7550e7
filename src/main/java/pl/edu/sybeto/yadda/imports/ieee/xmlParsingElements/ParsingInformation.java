/*
 * Shared mutable state passed through the whole parser tree for one document. Higher levels push
 * their elements and ancestors for deeper levels to read. Issue parsing fills lookup tables keyed
 * by issue number for articles, and each finished article part is collected in parts.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.apache.commons.vfs.FileObject;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierContentSource;

public class ParsingInformation {
    //issue data keyed by issue number
	public Hashtable<String, YElement> issues = new Hashtable<String, YElement>();
    /**
     * Maps issue number to that issue's amsid value; only issues that have an amsid appear.
     */
    public Hashtable<String, String> issuesToAmsIds = new Hashtable<String, String>();
	public Hashtable<String, YAncestor> issuesNUmToAncestors = new Hashtable<String, YAncestor>();
    
    //data of the higher levels on the current path to the article
    public Stack<YElement> highLevelElements = new Stack<YElement>();
    /**
     * Popped by PublicationLevelParser in its final parse.
     */
    public Stack<String> highLevelsAMSIdPath = new Stack<String>();
    public Stack<YAncestor> ancestors = new Stack<YAncestor>();
    public Stack<List<YExportable>> otherElementsFromHighLevels = new Stack<List<YExportable>>();

    public List<MetadataPart> parts = new ArrayList<MetadataPart>();
    /**
     * Set when any publicationtype reads conference.
     */
    boolean conferece = false;
    public YInstitution publisher;
    /**
     * Hierarchy class chosen by the publication and reused by issues and articles for their
     * structures.
     */
    public String hierarchy;
    public FileObject topDir;
    public ElsevierContentSource contentSource;
    
    /**
     * @return the metadata parts
     */
    public List<MetadataPart> getMetaParts() {
        return parts;
    }

    public ParsingInformation(FileObject topDir, ElsevierContentSource contentSource) {
        this.topDir = topDir;
        this.contentSource = contentSource;
    }

}

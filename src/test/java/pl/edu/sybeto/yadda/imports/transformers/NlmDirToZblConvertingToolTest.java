/*
 * Runs NlmDirToZblConvertingTool.main on a temporary folder holding a copy of the shared JATS
 * sample and a truncated XML file. It captures System.out to read the summary line and the path of
 * the error report the tool prints. The test then checks that the report names the broken file and
 * that the output holds a single record, ending with the name of the good file.
 */
package pl.edu.sybeto.yadda.imports.transformers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The NLM folder to Zentralblatt tool on a folder with one good and one broken article.
 */
public class NlmDirToZblConvertingToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOneRecordAndReportsTheBrokenFile() throws Exception {
        File dir = tmp.newFolder("nlm");
        Files.copy(NlmToZblConvertingToolTest.article().toPath(), new File(dir, "good.xml").toPath());
        // The elements are never closed, so this file fails to parse and must count as the one
        // error.
        Files.write(new File(dir, "broken.xml").toPath(), "<article><front>".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "all.zbl");

        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The tool's console output goes into a buffer. The finally block restores the original
        // stream even if main throws.
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            NlmDirToZblConvertingTool.main(new String[] { dir.getPath(), out.getPath() });
        } finally {
            System.setOut(stdout);
        }
        String log = console.toString("UTF-8");
        Matcher report = Pattern.compile("Error report in: (.*)").matcher(log);
        assertTrue(log, report.find());
        // The report path follows "Error report in: " on its line; trim drops any trailing
        // carriage return before the path is used.
        File errors = new File(report.group(1).trim());
        String errorText = new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8);
        errors.delete();

        assertTrue(log, log.contains("2 files converted (1 errors)"));
        assertTrue(errorText, errorText.contains("broken.xml"));
        String records = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Records are separated by a blank line, so one part means only the good article was
        // written.
        assertEquals(records, 1, records.split("\n\n").length);
        assertTrue(records, records.startsWith("au Kowalska, Anna; Nowak, Jan\n"));
        // Each record ends with an "fi" line naming its source file, followed by the blank
        // separator line.
        assertTrue(records, records.endsWith("\nfi good.xml\n\n"));
    }
}

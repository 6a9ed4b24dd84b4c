/*
 * Drives a job through GridCom's job menu and checks what the grid side writes back. Each test
 * starts LEXOR, opens GridCom for one user and creates a job with dummyJob, optionally overriding
 * fields given as name/value pairs. It then fires menu actions through jobAction and checks job
 * fields, warnings and shown text. Effects of an action itself are asserted at once, while
 * progress made later by the grid side is awaited with waitJob. The tests cover submit and output
 * retrieval, Submit All, cancel, a failing input, match-list and logging info, and the JDL check,
 * example and AFS paths.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JTextField;

import org.junit.Test;

/** A job's life through GridCom's job pop-up, with LEXOR and the grid stand-in carrying out the grid side. */
public class JobLifecycleTest extends GridTestBase {

    /**
     * The bound passed to every waitJob call in this class.
     */
    static final int LIMIT = 120;

    @Test
    public void dummyJobRunsToDoneAndItsOutputComesBack() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        String id = dummyJob(gc, "Jobname", "my dummy job");
        jobAction(gc, id, "Submit");
        // Right after Submit the status is only Queue, so the grid side moves the job on later,
        // which is why waitJob follows.
        assertEquals("Queue", job(id, "JobStatus"));
        waitJob(id, "JobStatus", "Done (Success)", LIMIT);
        assertTrue(job(id, "Jobid").startsWith("https://"));
        assertTrue(job(id, "CE").startsWith("ce0"));
        jobAction(gc, id, "View", "STATUS");
        assertTrue(shown("GRID command").contains("Current Status"));
        jobAction(gc, id, "OUTPUT", "stdOutput");
        // Asking for stdOutput before the output is fetched gives a warning telling the user to
        // get OUTPUT first.
        assertTrue(lastWarning().contains("get OUTPUT"));
        jobAction(gc, id, "OUTPUT", "Get OUTPUT to:", "default dir");
        waitJob(id, "JobStatus", "Cleared", LIMIT);
        // Once the job is cleared, no gridJobExe row is left for its Jobid.
        assertNull(q("SELECT ID FROM gridJobExe WHERE Jobid=?", id));
        jobAction(gc, id, "OUTPUT", "stdOutput");
        assertTrue(shown("stdOutput").contains("This is a dummy job"));
        jobAction(gc, id, "OUTPUT", "Show output");
        assertTrue(shown("output data").contains("std.out"));
    }

    @Test
    public void outputGoesToTheCurrentDirectoryAndALargeOneIsShownWhole() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        // Values are JDL-quoted, and seq 12000 prints the numbers 1 to 12000, one per line, which
        // gives an output large enough to test whole display.
        String id = dummyJob(gc, "Executable", "\"/usr/bin/seq\"", "Arguments", "\"12000\"");
        jobAction(gc, id, "Submit");
        waitJob(id, "JobStatus", "Done", LIMIT);
        jobAction(gc, id, "OUTPUT", "Get OUTPUT to:", "current dir");
        waitJob(id, "JobStatus", "Cleared", LIMIT);
        String jid = job(id, "Jobid");
        // The output directory is named after the last path segment of the Jobid under user.dir,
        // so a Jobid ending in /abc gives user.dir/abc/std.out.
        File out = new File(System.getProperty("user.dir"), jid.substring(jid.lastIndexOf('/') + 1) + "/std.out");
        // The expected text is "1\n2\n" and so on up to "12000\n".
        String numbers = IntStream.rangeClosed(1, 12000).mapToObj(i -> i + "\n").collect(Collectors.joining());
        assertEquals(numbers, read(out));
        assertTrue(job(id, "Output").startsWith(out.getParent()));
        jobAction(gc, id, "OUTPUT", "stdOutput");
        // The shown text must end with a newline, a space and the full output, so none of the
        // 12000 lines are cut.
        assertTrue(shown("stdOutput").endsWith("\n " + numbers));
    }

    @Test
    public void submitAllSendsEveryNewJobButTheDummyAndAllOutputComesBack() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        String a = dummyJob(gc);
        String b = dummyJob(gc);
        // Taskid 7777 marks the dummy job that Submit All must skip, so the count below is 2 and
        // this job's status stays empty.
        String special = dummyJob(gc, "Taskid", "7777");
        jobAction(gc, a, "Submit All");
        assertEquals("Submitted 2 jobs", lastWarning());
        assertEquals("", job(special, "JobStatus"));
        waitJob(a, "JobStatus", "Done (Success)", LIMIT);
        waitJob(b, "JobStatus", "Done (Success)", LIMIT);
        jobAction(gc, a, "OUTPUT", "Get all output");
        assertEquals("Sent 2 requests", lastWarning());
        waitJob(a, "JobStatus", "Cleared", LIMIT);
        waitJob(b, "JobStatus", "Cleared", LIMIT);
    }

    @Test
    public void cancelStopsARunningJob() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        String id = dummyJob(gc, "Executable", "\"/bin/sleep\"", "Arguments", "\"120\"");
        jobAction(gc, id, "Cancel");
        // Cancel on a job that was never submitted is refused with a warning.
        assertEquals("Noncorrect Cancel request", lastWarning());
        jobAction(gc, id, "Submit");
        waitJob(id, "JobStatus", "Running", LIMIT);
        jobAction(gc, id, "Cancel");
        // The Cancel field first holds the request and later the confirmation checked below.
        assertEquals("Cancel", job(id, "Cancel"));
        waitJob(id, "JobStatus", "Cancelled", LIMIT);
        assertEquals("Job cancelled", job(id, "Cancel"));
        waitValue(null, "SELECT ID FROM gridJobExe WHERE Jobid=?", id);
    }

    @Test
    public void aMissingInputFileEndsInError() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        String id = dummyJob(gc, "InputSandbox", "{\"/no/such/input.txt\"}");
        jobAction(gc, id, "Submit");
        waitJob(id, "JobStatus", "ERROR", LIMIT);
        // The job never got a Jobid, yet its grid command text still names the missing input file.
        assertEquals("", job(id, "Jobid"));
        jobAction(gc, id, "View", "STATUS");
        assertTrue(shown("GRID command").contains("/no/such/input.txt"));
    }

    @Test
    public void matchListAndLoggingInfoFillTheInfo() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        String id = dummyJob(gc);
        // Logging-info needs a Jobid, so it is refused before submission, while Match-list below
        // works without one.
        jobAction(gc, id, "Logging-info", "1");
        assertEquals("No Job ID yet", lastWarning());
        jobAction(gc, id, "Match-list", "Send");
        waitJob(id, "Gridcommand", "Ready", LIMIT);
        jobAction(gc, id, "Match-list", "Show");
        assertTrue(shown("GRID command").contains("ce01.localhost:2119/jobmanager-lcgpbs-dteam"));
        jobAction(gc, id, "Submit");
        waitJob(id, "JobStatus", "Done", LIMIT);
        jobAction(gc, id, "Logging-info", "2");
        waitJob(id, "Gridcommand", "Ready", LIMIT);
        jobAction(gc, id, "Logging-info", "Show");
        String info = shown("GRID command");
        assertTrue(info.contains("Event: RegJob"));
        assertTrue(info.contains("- Source"));
        assertTrue(info.contains("exit_code=0"));
    }

    @Test
    public void checkExampleAndUiAfsJdl() throws Exception {
        lexor();
        GridCom gc = gridCom("A");
        String checked = dummyJob(gc);
        jobAction(gc, checked, "JDL", "check");
        // The check marks the job Test JDL, and after the JDL field is set the status falls back
        // to empty instead of moving on to submission.
        assertEquals("Test JDL", job(checked, "JobStatus"));
        waitJob(checked, "JDL", "/JDL/", LIMIT);
        assertEquals("", job(checked, "JobStatus"));
        jobAction(gc, checked, "JDL", "show");
        assertTrue(shown("Show JDL").contains("Executable    = \"/bin/echo\";"));

        jobAction(gc, checked, "JDL", "example");
        frameJDL example = window(frameJDL.class);
        assertTrue(example.JTA.getText().contains("VirtualOrganisation   = \"dteam\""));
        example.JTA.setText("Executable = \"/bin/echo\";\nArguments = \"my own JDL\";\nStdOutput = \"std.out\";\n"
                + "OutputSandbox = {\"std.out\"};\nVirtualOrganisation = \"dteam\";\n");
        example.create.doClick(0);
        createMyJDLJob form = window(createMyJDLJob.class);
        form.create.doClick(0);
        // The newest gridJobs row is the job just created; own-JDL jobs get Taskid 9998 and the
        // AFS ones below 9999.
        String own = q("SELECT MAX(ID) FROM gridJobs");
        assertEquals("9998", job(own, "Taskid"));

        File file = new File(BASE, "afs.jdl");
        try (FileWriter w = new FileWriter(file)) {
            w.write("Executable = \"/bin/echo\";\nArguments = \"from AFS\";\nVirtualOrganisation = \"dteam\";\n");
        }
        jobAction(gc, checked, "JDL", "UI AFS");
        form = window(createMyJDLJob.class);
        ((JTextField) form.FLDS.get("JDL")).setText(file.getPath());
        form.create.doClick(0);
        String afs = q("SELECT MAX(ID) FROM gridJobs");
        assertEquals("9999", job(afs, "Taskid"));

        jobAction(gc, own, "Clone/Edit");
        // Clone/Edit is refused for a job whose JDL the user wrote.
        assertEquals("Sorry, this option for generated JDL only", lastWarning());
        jobAction(gc, own, "Submit");
        jobAction(gc, afs, "Submit");
        waitJob(own, "JobStatus", "Done (Success)", LIMIT);
        waitJob(afs, "JobStatus", "Done (Success)", LIMIT);
        assertTrue(read(new File(job(own, "JDL"))).contains("my own JDL"));
        assertTrue(q("SELECT CAST(JDL AS CHAR) FROM jobData WHERE jobID=?", afs).contains("from AFS"));
        // The AFS job's JDL is kept in jobData, and its JDL field no longer points at the given
        // file.
        assertFalse(job(afs, "JDL").equals(file.getPath()));
    }
}

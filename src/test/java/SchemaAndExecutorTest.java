/*
 * Checks the schema builder and LEXOR's own steps directly against the database, with rows
 * inserted through update and read back through q. TableGenerate runs in a child JVM that gets the
 * same db.* properties, so it works on the same database. newJobs turns inserted gridJobs rows
 * into JDL files according to status and Taskid. The console loop, registration and LCGCommand are
 * checked for result, error and filtering.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** The schema (TableGenerate) and LEXOR's own steps: new jobs, the console, registration. */
public class SchemaAndExecutorTest extends GridTestBase {

    /** A user of its own, so that the LEXOR other tests run for DN leaves these rows alone. */
    static final String USER = "/C=XX/O=Test/CN=Executor Test";
    /**
     * A second DN, used only by insertJob and the newJobs test.
     */
    static final String JOBS_USER = "/C=XX/O=Jobs/CN=Executor Test";

    /**
     * Starts a new java process with this classpath and the db.* properties, passes its output to
     * this console and returns its exit code.
     */
    static int runMain(String cls) throws Exception {
        Process p = new ProcessBuilder("java", "-Ddb.host=" + System.getProperty("db.host"),
                "-Ddb.name=" + System.getProperty("db.name"), "-Ddb.user=" + System.getProperty("db.user"),
                "-Ddb.password=" + System.getProperty("db.password"),
                "-cp", System.getProperty("java.class.path"), cls).inheritIO().start();
        return p.waitFor();
    }

    @Test
    public void tableGenerateCreatesEveryTableAndARerunStops() throws Exception {
        // Drops all eight tables so that TableGenerate starts from none.
        for (String t : new String[] {"gridTasks", "gridJobExe", "CEstatis", "jobData", "NewgridDM",
                "gridRegister", "gridCMD", "gridJobs"})
            update("DROP TABLE " + t);
        assertEquals(0, runMain("TableGenerate"));
        // gridRegister must have 9 columns and gridJobs 32.
        assertEquals("9", q("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema=DATABASE()"
                + " AND table_name='gridRegister'"));
        assertEquals("32", q("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema=DATABASE()"
                + " AND table_name='gridJobs'"));
        // Storing 70000 characters shows that Result holds more than the 65535 bytes of a MySQL
        // TEXT column.
        update("INSERT INTO gridCMD (ID, Result) VALUES (1, ?)", new String(new char[70000]).replace('\0', 'x'));
        assertEquals("70000", q("SELECT LENGTH(Result) FROM gridCMD"));
        // A second run finds the tables already there and exits with 1.
        assertEquals(1, runMain("TableGenerate"));
    }

    /**
     * The next ID is MAX+1, so it is 1 on an empty table. The insert fills all 32 columns in order
     * with '' or 0 (1 id + 1 + 1 + 2 + 1 + 15 + 1 + 10), and the UPDATE then sets the real fields
     * through parameters.
     */
    static String insertJob(String name, String taskid, String status, String jdl) throws Exception {
        String id = String.valueOf(Integer.parseInt(q("SELECT COALESCE(MAX(ID),0) FROM gridJobs")) + 1);
        update("INSERT INTO gridJobs VALUES (" + id + ",'',0,'','',0" + ",''".repeat(15) + ",0" + ",''".repeat(10) + ")");
        update("UPDATE gridJobs SET Jobname=?, Taskid=?, Username=?, VO='dteam', Grid='gLite', Executable='\"/bin/echo\"',"
                + " Arguments='\"hi\"', JobStatus=?, JDL=? WHERE ID=?", name, taskid, JOBS_USER, status, jdl, id);
        return id;
    }

    @Test
    public void newJobsGetTheirJdlAndGoToTheWms() throws Exception {
        LEXOR l = new LEXOR(JOBS_USER, "dteam", "0");
        Thread.sleep(1000);  // the worker threads have made their first pass and sleep now
        // The quote characters in the Jobname test escaping, both in the JDL file name (Jobname_ID
        // in DIR_JDL) and in the prefix search below.
        String queued = insertJob("q's\"x\"", "5", "Queue", "");
        // A Test JDL job gets its file written but its status cleared rather than sent on.
        String test = insertJob("t", "5", "Test JDL", "");
        // Taskid 9998 takes its JDL text from jobData, and Taskid 9999 below reads it from the
        // file path held in the JDL field and copies it into jobData.
        String example = insertJob("e", "9998", "Queue", "New JDL");
        update("INSERT INTO jobData (ID, jobID, JDL) VALUES (101, ?, ?)", example, "Executable = \"/bin/date\";\n");
        File own = new File(BASE, "own file.jdl");
        try (FileWriter w = new FileWriter(own)) {
            w.write("Executable = \"/bin/hostname\";\n");
        }
        String afs = insertJob("a", "9999", "Queue", own.getPath());
        // One call handles all four rows.
        l.newJobs();

        assertEquals("To WMS", job(queued, "JobStatus"));
        File jdl = new File(job(queued, "JDL"));
        assertEquals(new File(l.DIR_JDL, "q's\"x\"_" + queued), jdl);
        assertEquals(queued, l.DB.getJobListCondition("Jobname", "q's\"")[0]);
        assertTrue(read(jdl).contains("Executable    = \"/bin/echo\";"));
        update("INSERT INTO jobData (ID, jobID) VALUES (201, ?)", queued);
        // startLexor fills the JDL of the existing, empty jobData row for a Queue job.
        l.EX.startLexor(queued, "Queue");
        assertTrue(q("SELECT CAST(JDL AS CHAR) FROM jobData WHERE jobID=?", queued).contains("/bin/echo"));
        assertEquals("", job(test, "JobStatus"));
        assertTrue(new File(job(test, "JDL")).exists());
        assertEquals("To WMS", job(example, "JobStatus"));
        assertTrue(read(new File(job(example, "JDL"))).contains("/bin/date"));
        assertEquals("To WMS", job(afs, "JobStatus"));
        assertTrue(read(new File(job(afs, "JDL"))).contains("/bin/hostname"));
        assertTrue(q("SELECT CAST(JDL AS CHAR) FROM jobData WHERE jobID=?", afs).contains("/bin/hostname"));
    }

    @Test
    public void consoleCommandGetsResultErrorAndReady() throws Exception {
        LEXOR l = new LEXOR(USER, "dteam", "0");
        // A row whose Command is Wait... is left untouched by command().
        update("INSERT INTO gridCMD VALUES (1, ?, 'dteam', 'now', 'Wait...', '', '')", USER);
        l.command();
        assertEquals("Wait...", q("SELECT Command FROM gridCMD"));
        // stdout goes to Result and stderr to Error, and Command becomes Ready even when part of
        // the command fails.
        update("UPDATE gridCMD SET Command='ls -d / /no-such-dir'");
        l.command();
        assertEquals("Ready", q("SELECT Command FROM gridCMD"));
        assertEquals("/\n", q("SELECT Result FROM gridCMD"));
        assertTrue(q("SELECT Error FROM gridCMD").contains("no-such-dir"));
        // The SQL '' stores a single quote, so the command is echo a"b'c, and Result must keep
        // both quote characters.
        update("UPDATE gridCMD SET Command='echo a\"b''c'");
        l.command();
        assertEquals("a\"b'c\n", q("SELECT Result FROM gridCMD"));
        update("UPDATE gridCMD SET Command='nosuchcommand'");
        l.command();
        assertEquals("Ready", q("SELECT Command FROM gridCMD"));
        assertTrue(q("SELECT Error FROM gridCMD").contains("nosuchcommand"));
    }

    @Test
    public void registrationWritesTheUiUserAndHome() throws Exception {
        LEXOR l = new LEXOR(USER, "dteam", "0");
        // register() returns false until a gridRegister row exists for the DN, then fills in the
        // local user name and home.
        assertEquals(false, l.register());
        update("INSERT INTO gridRegister (ID, Username, VO) VALUES (1, ?, 'dteam')", USER);
        assertTrue(l.register());
        assertEquals(System.getProperty("user.name"), q("SELECT UIuser FROM gridRegister"));
        assertEquals(System.getProperty("user.home"), q("SELECT UIhome FROM gridRegister"));
    }

    @Test
    public void lcgCommandReturnsOutputAndErrorAndFilters() throws Exception {
        LCGCommand c = new LCGCommand(new LEXOR(USER, "dteam", "0"));
        // execute returns stdout in element 0 and stderr in element 1.
        String[] r = c.execute("ls -d / /tmp /no-such-dir");
        assertEquals("/\n/tmp\n", r[0]);
        assertTrue(r[1].contains("no-such-dir"));
        // With a filter, only lines containing it remain, so "/" is dropped.
        assertEquals("/tmp\n", c.execute("ls -d / /tmp", "tmp")[0]);
    }
}

/*
 * Drives GridCom's main window through its menus, table pop-ups and forms, and checks the results
 * directly in the MariaDB tables with q and count. Most tests begin from gridCom("A"), a logged-in
 * session on dteam. The login, registration and applet tests build GridCom or an applet
 * themselves. Templates and jobs are made through the same forms a user fills in, and each new
 * row's ID is read back as MAX(ID). The console test starts the shared LEXOR so that commands
 * stored in gridCMD are run and answered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/** GridCom's menus, pop-ups and dialogs (login, VO, templates, jobs, console, CE views, exit), and the applets. */
public class GridComTest extends GridTestBase {

    static String count(String table) throws Exception {
        // Returns the count as a string, such as "1", because q() reads column 1 with getString.
        return q("SELECT COUNT(*) FROM " + table);
    }

    @Test
    public void loginByDnByUiLoginAndAnUnknownLoginIsRefused() throws Exception {
        // With no gridRegister row, a short login name cannot be resolved. The session warns and
        // stays hidden.
        GridCom unknown = new GridCom("W", "nobody", "0", "gridui", "/tmp");
        unknown.Login();
        assertEquals("Use full DN user name at first login", lastWarning());
        assertFalse(unknown.isVisible());

        // The row's UI login column holds the short name used below, so a login by that name
        // resolves to the stored DN and LFN name.
        update("INSERT INTO gridRegister VALUES (1, ?, 'dteam', ?, '/grid/dteam/I.Petrov', 'now', 'now', 'ivanp',"
                + " '/home/ivanp')", DN, EMAIL);
        GridCom byLogin = new GridCom("A", "ivanp", "0", "gridui", "/tmp");
        byLogin.Login();
        assertEquals("username=" + DN, lastWarning());
        assertEquals(DN, byLogin.UNAME);
        assertEquals(LFNUSER, byLogin.LFNUSER);
        // After a successful login, the blog button is labelled Continue.
        assertEquals("Continue", byLogin.blog.getText());

        // A DN carrying an extra /CN=proxy part still resolves to the registered DN.
        GridCom byDn = new GridCom("A", DN + "/CN=proxy", "0", "gridui", "/tmp");
        byDn.Login();
        assertEquals(DN, byDn.UNAME);
        byDn.blog.doClick(0);
        assertTrue(hasItem(byDn.menuBar, "Dummy job"));
        // The Dummy job menu item is present after Continue, but the job panel is shown only once
        // a VO has been chosen.
        assertFalse(byDn.jobs.isVisible());
        byDn.setVO("dteam");
        assertTrue(byDn.jobs.isVisible());
        // Choosing the VO rewrites LoginDate, replacing the placeholder "now" inserted above.
        assertFalse("now".equals(q("SELECT LoginDate FROM gridRegister")));
    }

    @Test
    public void aNewUserRegistersWithAValidEmailOnly() throws Exception {
        GridCom gc = new GridCom("A", DN, "0", "gridui", "/tmp");
        gc.Login();
        gc.Continue();
        // Answers are used in order. The address without "@" is refused with a warning, and the
        // second one is stored.
        answer("Enter", "no.at.sign.example.org");
        answer("Enter", "a@b.c");
        // Choosing a VO for a new user creates rows in three tables. gridRegister gets the email
        // and /grid/<VO>/LFNUSER, gridCMD gets Command "Wait...", and NewgridDM gets Grid "gLite".
        click(gc.menuBar, "VO", "atlas");
        assertTrue(warnings.toString().contains("Please enter correct email"));
        assertEquals("a@b.c", q("SELECT Email FROM gridRegister WHERE VO='atlas'"));
        assertEquals("/grid/atlas/" + LFNUSER, q("SELECT LFNDIR FROM gridRegister"));
        assertEquals("Wait...", q("SELECT Command FROM gridCMD WHERE Username=? AND VO='atlas'", DN));
        assertEquals("gLite", q("SELECT Grid FROM NewgridDM WHERE Username=? AND VO='atlas'", DN));

        GridCom web = new GridCom("W", DN, "0", "gridui", "/tmp");
        web.Login();
        web.Continue();
        answer("Enter", "no.at.sign.example.org");
        // In web mode, cancelling the email prompt leaves the session hidden.
        answer("Cancel", null);
        web.setVO("cms");
        assertFalse(web.isVisible());
    }

    @Test
    public void templatesAreMadeShownClonedAndDeletedByTheirOwnerOnly() throws Exception {
        GridCom gc = gridCom("A");
        click(gc.menuBar, "Templates", "New");
        // A template saved with the form's default fields becomes ID 1, "myTask", owned by DN.
        window(createTask.class).create.doClick(0);
        assertEquals("myTask", q("SELECT Taskname FROM gridTasks WHERE ID=1"));
        assertEquals(DN, q("SELECT Username FROM gridTasks WHERE ID=1"));
        taskAction(gc, "1", "HelloWorld");
        window(createTask.class).create.doClick(0);
        // The HelloWorld form saves ID 2 with a quoted executable, and Clone copies that
        // Executable under the new Taskname.
        assertEquals("\"/bin/echo\"", q("SELECT Executable FROM gridTasks WHERE ID=2"));
        taskAction(gc, "2", "Show");
        assertNotNull(window(showTask.class));
        taskAction(gc, "2", "Clone");
        cloneTask clone = window(cloneTask.class);
        ((JTextField) clone.FLDS.get("Taskname")).setText("cloned");
        clone.create.doClick(0);
        assertEquals("\"/bin/echo\"", q("SELECT Executable FROM gridTasks WHERE Taskname='cloned'"));

        click(gc.menuBar, "Templates", "MyJDL");
        createTaskMyJDL my = window(createTaskMyJDL.class);
        my.create.doClick(0);
        // An empty JDL path is refused. A given path is stored in Comments of a task named
        // MyJDLTask.
        assertEquals("Non correct path to JDL file", lastWarning());
        my.COM.setText("/afs/site.example/user/my.jdl");
        my.create.doClick(0);
        assertEquals("/afs/site.example/user/my.jdl", q("SELECT Comments FROM gridTasks WHERE Taskname='MyJDLTask'"));

        // A task of another user, inserted directly so that only its owner may change it.
        update("INSERT INTO gridTasks (ID, Taskname, Username, VO) VALUES (9, 'theirs', '/C=XX/CN=Other User', 'dteam')");
        taskAction(gc, "9", "Reload");
        // The last table row, the other user's task, holds the asterisk string in column 2.
        assertEquals("****************", gc.TaskPanel.table.getValueAt(gc.TaskPanel.table.getRowCount() - 1, 2));
        taskAction(gc, "9", "Delete");
        assertEquals("You are not owner of this task", lastWarning());
        gc.taskReload();
        taskPopupMenu popup = find(gc.TaskPanel, taskPopupMenu.class);
        // The right click shows the pop-up on row 9, but the selection is then moved to row 1.
        // Delete acts on the selected row, so task 1 goes and task 9 stays.
        rightClick(gc.TaskPanel.table, "9");
        popup.setVisible(false);
        gc.TaskPanel.table.setRowSelectionInterval(row(gc.TaskPanel.table, "1"), row(gc.TaskPanel.table, "1"));
        click(popup, "Delete");
        assertNull(q("SELECT ID FROM gridTasks WHERE ID=1"));
        assertEquals("theirs", q("SELECT Taskname FROM gridTasks WHERE ID=9"));
    }

    @Test
    public void jobsAreMadeFromATemplateAndMultijobsOnlyForTheSampleUser() throws Exception {
        GridCom gc = gridCom("A");
        click(gc.menuBar, "Templates", "New");
        window(createTask.class).create.doClick(0);
        taskAction(gc, "1", "Create job");
        window(createJob.class).create.doClick(0);
        String id = q("SELECT MAX(ID) FROM gridJobs");
        // A job made from a template is named <Taskname>_job, keeps the Taskid and takes the
        // template's default fields.
        assertEquals("myTask_job", job(id, "Jobname"));
        assertEquals("1", job(id, "Taskid"));
        assertEquals("\"hello.sh\"", job(id, "Executable"));
        assertEquals("\"std.out\"", job(id, "StdOutput"));
        gc.taskReload();
        assertFalse(hasItem(find(gc.TaskPanel, taskPopupMenu.class), "Multijobs"));

        // A DN containing "Sampleuser" is offered Multijobs. It is a new user, so the email answer
        // is queued before setVO, and typing "10" makes ten jobs from template 1.
        GridCom sample = new GridCom("A", "/C=RU/O=RDIG/CN=Sampleuser One", "0", "gridui", "/tmp");
        sample.Login();
        sample.Continue();
        answer("Enter", EMAIL);
        sample.setVO("dteam");
        taskAction(sample, "1", "Multijobs", "10");
        assertEquals("10", q("SELECT COUNT(*) FROM gridJobs WHERE Username LIKE '%Sampleuser%' AND Taskid=1"));
    }

    @Test
    public void jobTableFormsCloneDeleteColumnsPollingFilterAndView() throws Exception {
        GridCom gc = gridCom("A");
        String a = dummyJob(gc);
        jobAction(gc, a, "New");
        window(createNewJob.class).create.doClick(0);
        String b = q("SELECT MAX(ID) FROM gridJobs");
        jobAction(gc, b, "Clone/Edit");
        cloneJob clone = window(cloneJob.class);
        ((JTextField) clone.FLDS.get("Jobname")).setText("cloned_job");
        clone.create.doClick(0);
        String c = q("SELECT ID FROM gridJobs WHERE Jobname='cloned_job'");
        assertEquals("\"/bin/echo\"", job(c, "Executable"));
        // A job with Taskid 7777 cannot be cloned or edited.
        String special = dummyJob(gc, "Taskid", "7777");
        jobAction(gc, special, "Clone/Edit");
        assertEquals("Operation denied", lastWarning());
        // The leading space matches how the table stores status. The filter "Done" keeps the one
        // matching row, and Clear brings back all four: a, b, c and the 7777 job.
        update("UPDATE gridJobs SET JobStatus=' Done (Success)' WHERE ID=?", b);
        answer("Enter", "Done");
        click(gc.menuBar, "Jobs", "Filter", "Job status");
        assertEquals(1, gc.JobPanel.table.getRowCount());
        click(gc.menuBar, "Jobs", "Filter", "Clear");
        assertEquals(4, gc.JobPanel.table.getRowCount());

        jobAction(gc, a, "Show columns", "JDL");
        assertTrue(Arrays.asList(gc.JobPanel.header).contains("JDL"));
        // Polling toggles gc.POLL: the first call sets it and the second clears it.
        jobAction(gc, a, "Polling");
        assertNotNull(gc.POLL);
        jobAction(gc, a, "Polling");
        assertNull(gc.POLL);
        jobAction(gc, a, "View", "JOB");
        assertNotNull(window(showJob.class));

        gc.jobRefresh();
        jobPopupMenu popup = find(gc.JobPanel, jobPopupMenu.class);
        rightClick(gc.JobPanel.table, a);
        popup.setVisible(false);
        // As with templates, Delete acts on the selected row c, not on the row that was
        // right-clicked.
        gc.JobPanel.table.setRowSelectionInterval(row(gc.JobPanel.table, c), row(gc.JobPanel.table, c));
        click(popup, "Delete");
        assertNull(q("SELECT ID FROM gridJobs WHERE ID=?", c));
        answer("Yes", null);
        // Delete All leaves only the Taskid 7777 job.
        jobAction(gc, a, "Delete All");
        assertEquals("1", count("gridJobs"));
        assertEquals(special, q("SELECT ID FROM gridJobs"));
    }

    @Test
    public void theConsoleRunsCommandsThroughLexor() throws Exception {
        // LEXOR must be running before commands are entered, since it is what moves Command from
        // the typed text to "Ready".
        lexor();
        GridCom gc = gridCom("A");
        click(gc.menuBar, "Command", "Get result");
        assertEquals("Please, run command before", lastWarning());
        answer("Enter", "ls -d /tmp");
        click(gc.menuBar, "Command", "Enter");
        assertEquals("ls -d /tmp", q("SELECT Command FROM gridCMD"));
        waitValue("Ready", "SELECT Command FROM gridCMD");
        click(gc.menuBar, "Command", "Status");
        assertEquals("Ready", lastWarning());
        click(gc.menuBar, "Command", "Get result");
        // The result is shown with a "STDOUT:" heading. Getting it sets Command back to "Wait...",
        // which LEXOR.command() skips.
        assertTrue(shown("Command result").contains("STDOUT:\n/tmp\n"));
        assertEquals("Wait...", q("SELECT Command FROM gridCMD"));

        // "#7" selects list index 7 in the Select dialog, which stores that canned command for
        // LEXOR to run.
        answer("Enter", "#7");
        click(gc.menuBar, "Command", "Select");
        assertEquals("lcg-infosites --vo dteam se", q("SELECT Command FROM gridCMD"));
        waitValue("Ready", "SELECT Command FROM gridCMD");
        assertTrue(q("SELECT Result FROM gridCMD").contains("se02.localhost"));
        click(gc.menuBar, "Command", "Cancel");
        assertEquals("Wait...", q("SELECT Command FROM gridCMD"));
    }

    @Test
    public void ceViewsShowEachJobAndCountJobsPerCe() throws Exception {
        GridCom gc = gridCom("A");
        String a = dummyJob(gc, "Jobname", "first");
        String b = dummyJob(gc, "Jobname", "second");
        String c = dummyJob(gc, "Jobname", "third");
        // Two running jobs on one CE and a failed job on another give three jobs spread over two
        // CEs.
        update("UPDATE gridJobs SET CE='ce01.localhost:2119/jobmanager-lcgpbs-dteam', JobStatus=' Running' WHERE ID IN (?,?)", a, b);
        update("UPDATE gridJobs SET CE='ce02.localhost:2119/jobmanager-lcgpbs-dteam', JobStatus='ERROR' WHERE ID=?", c);
        click(gc.menuBar, "CEs", "CE used");
        CEframe used = window(CEframe.class);
        // "CE used" shows one button per job, and the ERROR job's button is red. Clicking a button
        // shows that job's name and full CE string.
        assertEquals(3, findAll(used.CPanel, JButton.class).size());
        assertEquals(Color.red, findAll(used.CPanel, JButton.class).get(2).getBackground());
        findAll(used.CPanel, JButton.class).get(1).doClick(0);
        assertEquals("second", used.LCE1cont.getText());
        assertEquals("ce01.localhost:2119/jobmanager-lcgpbs-dteam", used.LCEcont.getText());
        used.dispose();
        click(gc.menuBar, "CEs", "CE statis");
        CEframe statis = window(CEframe.class);
        // "CE statis" shows one button per CE host: the part before ":" followed by its job count.
        // Here ce01 has 2 and ce02 has 1.
        assertEquals("[ce01.localhost  2, ce02.localhost  1]", findAll(statis.CPanel, JButton.class).stream()
                .map(JButton::getText).toList().toString());
    }

    @Test
    public void exitRemovesTheDummyJobAndTheSessionRecords() throws Exception {
        GridCom gc = gridCom("W");
        String kept = dummyJob(gc);
        dummyJob(gc, "Taskid", "7777");
        // Exiting deletes the Taskid 7777 job and the session's gridCMD and NewgridDM rows, and
        // keeps the ordinary job.
        click(gc.menuBar, "Files", "Exit");
        assertEquals(kept, q("SELECT ID FROM gridJobs"));
        assertEquals("1", count("gridJobs"));
        assertEquals("0", count("gridCMD"));
        assertEquals("0", count("NewgridDM"));
        assertFalse(gc.isVisible());
    }

    static JButton button(Applet applet, String label) {
        // Returns the first button with that label in the applet's component tree, or null if
        // there is none.
        for (JButton b : findAll(applet, JButton.class))
            if (b.getText().equals(label))
                return b;
        return null;
    }

    @Test
    public void appletsStartGridComInWebMode() throws Exception {
        // Each named parameter gives a button that copies its DN into the text field. OK then
        // starts GridCom in applet mode with the field's DN.
        Applet applet = AppletHost.start(new String[] {"appletGridCom", "Log=0", "CERN=" + DN, "RDIG=/C=RU/CN=Other"});
        button(applet, "RDIG").doClick(0);
        assertEquals("/C=RU/CN=Other", ((appletGridCom) applet).JTF.getText());
        button(applet, "CERN").doClick(0);
        button(applet, "OK").doClick(0);
        GridCom gc = ((appletGridCom) applet).GC;
        assertTrue(gc.ifApplet());
        assertEquals(DN, gc.DN);

        // The second applet class works the same way with its own button set.
        Applet mine = AppletHost.start(new String[] {"myappletGridCom", "Log=0", "MY=/C=RU/CN=Other", "RDIG=" + DN});
        button(mine, "RDIG").doClick(0);
        button(mine, "OK").doClick(0);
        assertTrue(((myappletGridCom) mine).GC.ifApplet());
        assertEquals(DN, ((myappletGridCom) mine).GC.DN);
    }
}

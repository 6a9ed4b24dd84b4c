/*
 * Tests GridCom's data management window end to end. Before each test the catalogue is emptied
 * back to the user's main LFN directory, and the UI folder is left holding one small file. A test
 * opens the window through the Files menu, works its two trees and pop-up menus, and checks each
 * result both on screen and by running the grid command-line tools through sh. Each test queues
 * its dialog answers before the click that raises the dialog. The last test repeats the operations
 * in web mode, where a polling LEXOR runs them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** Files > Data Management over the catalogue and storage stand-in. */
public class DataManagementTest extends GridTestBase {

    /**
     * The user's main LFN directory. In the tree it appears as dteam > LFNUSER, which is the
     * prefix user() adds to every path.
     */
    static final String MAIN = "/grid/dteam/" + LFNUSER;
    /**
     * The UI-side folder that the UI files tree shows as gridui > GridCom. It lies under the home
     * that gridCom() passes, BASE + "/ui/gridui".
     */
    static final File UIDIR = new File(BASE, "ui/gridui/GridCom");

    @Before
    public void emptyCatalogueAndUiFolder() throws Exception {
        // The parts are joined with ";" rather than "&&", so lfc-mkdir still runs when there is
        // nothing to remove. Each test therefore starts with MAIN existing and empty.
        sh("rm -rf " + System.getenv("GRID_STUB_DIR") + "/lfc " + UIDIR + "; lfc-mkdir " + MAIN);
        UIDIR.mkdirs();
        // The content "hello grid\n" is what later tests expect back from a download. The viewer
        // shows it as "hello grid".
        try (FileWriter w = new FileWriter(new File(UIDIR, "hello.txt"))) {
            w.write("hello grid\n");
        }
    }

    static String sh(String command) throws Exception {
        // Running through "sh -c" lets callers use pipes, && and ;. Merging stderr into stdout
        // puts tool errors such as "No such file" in the returned text. All output is read before
        // waitFor, so a full pipe cannot stall the child.
        Process p = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    static DataManager open(GridCom gc) {
        // Queues "Yes" for the question asked when the window opens. The return value is null when
        // opening was refused, as the first test shows.
        answer("Yes", null);
        click(gc.menuBar, "Files", "Data Management");
        return gc.DM;
    }

    static DefaultMutableTreeNode node(JTree tree, String... names) {
        // Walks down from the root, matching each label against a child's toString. It returns
        // null at the first label that has no match. The loop does not break, so with duplicate
        // labels the last matching child wins.
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (String name : names) {
            DefaultMutableTreeNode next = null;
            for (int i = 0; i < n.getChildCount(); i++)
                if (n.getChildAt(i).toString().equals(name))
                    next = (DefaultMutableTreeNode) n.getChildAt(i);
            if (next == null)
                return null;
            n = next;
        }
        return n;
    }

    static void select(JTree tree, String... names) {
        // node() returns null for a missing path, and getPath() on it then throws
        // NullPointerException. Only select nodes that are expected to exist.
        tree.setSelectionPath(new TreePath(node(tree, names).getPath()));
    }

    static String[] user(String... below) {
        // Example: user("data", "f1") gives {"dteam", LFNUSER, "data", "f1"}, and user() gives the
        // node of MAIN itself.
        String[] path = new String[below.length + 2];
        path[0] = "dteam";
        path[1] = LFNUSER;
        System.arraycopy(below, 0, path, 2, below.length);
        return path;
    }

    /** Opens the UI files tree and uploads hello.txt into the LFN directory dir. */
    static String upload(DataManager dm, String... dir) {
        // The UI home tree must be opened before a file in it can be selected.
        dm.UIHOME.doClick(0);
        select(dm.UIP.UItree, "gridui", "GridCom", "hello.txt");
        // The selected LFN directory is the upload target. With no arguments, the target is MAIN.
        select(dm.tree, user(dir));
        answer("Yes", null);
        click(dm.UIP.popup, "Upload into GRID");
        // Cuts the text from the last "guid:" to the end of that line, so it picks up the GUID
        // from the newest upload. For example "…\nguid:X\nDone" gives "guid:X". If no "guid:" is
        // present, lastIndexOf gives -1 and substring throws.
        return dm.JTA.getText().substring(dm.JTA.getText().lastIndexOf("guid:")).split("\n")[0];
    }

    @Test
    public void missingMainDirectoryIsCreatedOnRequestAndThePreparedTreeShows() throws Exception {
        // With MAIN gone, opening the window has to ask whether to create it.
        sh("lfc-rm -r " + MAIN);
        GridCom gc = gridCom("A");
        // A null answer closes the first question through the window's close control, so no
        // manager is made.
        answer(null, null);
        click(gc.menuBar, "Files", "Data Management");
        assertNull(gc.DM);
        // The two questions are answered "Yes" in order, and MAIN is then created in the
        // catalogue.
        answer("Yes", null);
        answer("Yes", null);
        click(gc.menuBar, "Files", "Data Management");
        DataManager dm = gc.DM;
        assertTrue(sh("lfc-ls -l /grid/dteam").contains(LFNUSER));
        assertEquals(0, node(dm.tree, user()).getChildCount());
        // Closing the manager sets gc.closeDM, as the next line checks.
        dm.closeDM();
        assertTrue(gc.closeDM);

        // Builds a subdirectory holding one registered file. xargs -I G puts the GUID that lcg-cr
        // prints into lcg-aa, which adds link1 as a second name for the same GUID.
        sh("lfc-mkdir " + MAIN + "/data && lcg-cr --vo dteam -l lfn:" + MAIN + "/data/f1 file:" + UIDIR + "/hello.txt"
                + " | xargs -I G lcg-aa --vo dteam G lfn:" + MAIN + "/link1");
        DataManager again = open(gc);
        assertEquals("Directory", ((AliasNode) node(again.tree, user("data")).getUserObject()).getType());
        assertEquals("Alias", ((AliasNode) node(again.tree, user("data", "f1")).getUserObject()).getType());
        assertEquals("Link", ((AliasNode) node(again.tree, user("link1")).getUserObject()).getType());
        select(again.tree, user("data", "f1"));
        assertEquals(MAIN + "/data/f1", again.SELECT.getText());
        // Clicks every button labelled Clear or Log. After that the selection field is empty and
        // the log window shows the SE query it ran.
        for (JButton button : findAll(again.getContentPane(), JButton.class))
            if (button.getText().equals("Clear") || button.getText().equals("Log"))
                button.doClick(0);
        assertEquals("", again.SELECT.getText());
        assertTrue(again.SF.isShowing());
        assertTrue(again.SF.JTA.getText().contains("lcg-infosites --vo dteam -v 1 se"));
        // "#1" only selects list index 1, the second entry. The helper presses no button for list
        // answers, and the SE button then reads the choice.
        answer("Enter", "#1");
        again.SE.doClick(0);
        assertEquals("se02.localhost", again.SES.getText());
        // Exiting from the manager's own menu resets gc.DM to null.
        click(again.getJMenuBar(), "Files", "Exit");
        assertNull(gc.DM);
    }

    @Test
    public void directoriesAreAddedRenamedAndRemoved() throws Exception {
        DataManager dm = open(gridCom("A"));
        select(dm.tree, user());
        // Text answers supply the names for "add directory" and, below, for "Rename".
        answer("Enter", "runs");
        click(dm.popup, "add directory");
        assertNotNull(node(dm.tree, user("runs")));
        select(dm.tree, user("runs"));
        answer("Enter", "runs2");
        click(dm.popup, "Rename");
        assertNull(node(dm.tree, user("runs")));
        select(dm.tree, user("runs2"));
        answer("Yes", null);
        click(dm.popup, "Remove");
        assertNull(node(dm.tree, user("runs2")));
        // Empty output means lfc-ls found no entries and printed no error.
        assertEquals("", sh("lfc-ls " + MAIN));
    }

    @Test
    public void uploadGivesAGuidAndAliasesAreAddedListedAndRemoved() throws Exception {
        DataManager dm = open(gridCom("A"));
        String guid = upload(dm);
        assertTrue(guid.startsWith("guid:"));
        // The catalogue's GUID for the uploaded LFN must equal the one shown in the log, including
        // the single trailing newline.
        assertEquals(guid + "\n", sh("lcg-lg --vo dteam lfn:" + MAIN + "/hello.txt"));

        select(dm.tree, user("hello.txt"));
        // "get GUID" is run on the file first. "add alias" on MAIN then creates a Link named by
        // the answer, and "list Aliases" for the file shows that Link.
        click(dm.popup, "get GUID");
        select(dm.tree, user());
        answer("Enter", "hello-alias");
        click(dm.popup, "add alias");
        assertEquals("Link", ((AliasNode) node(dm.tree, user("hello-alias")).getUserObject()).getType());
        select(dm.tree, user("hello.txt"));
        click(dm.popup, "get GUID");
        click(dm.popup, "list Aliases");
        // The alias list arrives as a message dialog, so its text is read from warnings.
        assertTrue(lastWarning().contains(MAIN + "/hello-alias"));

        select(dm.tree, user("hello-alias"));
        click(dm.popup, "get GUID");
        // The alias resolves to the same GUID as the file.
        assertEquals(guid, dm.GUID.getText());
        click(dm.popup, "Remove alias");
        assertFalse(sh("lcg-la --vo dteam " + guid).contains("hello-alias"));

        select(dm.tree, user("hello.txt"));
        click(dm.popup, "get GUID");
        answer("Yes", null);
        click(dm.popup, "Remove");
        assertNull(node(dm.tree, user("hello.txt")));
        // Once the file is removed, lcg-la reports "No such file" for its GUID; stderr is merged
        // by sh().
        assertTrue(sh("lcg-la --vo dteam " + guid).contains("No such file"));
    }

    @Test
    public void replicasAreAddedListedAndDeletedAndAFileIsDownloaded() throws Exception {
        DataManager dm = open(gridCom("A"));
        upload(dm);
        select(dm.tree, user("hello.txt"));
        // The typed SE name chooses where "add Replica" copies the file. The answer to "del
        // Replica" below chooses which replica goes.
        answer("Enter", "se02.localhost");
        click(dm.popup, "add Replica");
        select(dm.tree, user("hello.txt"));
        click(dm.popup, "list Replicas");
        assertTrue(lastWarning().contains("srm://se01.localhost"));
        assertTrue(lastWarning().contains("srm://se02.localhost"));
        select(dm.tree, user("hello.txt"));
        answer("Enter", "se01.localhost");
        click(dm.popup, "del Replica");
        assertFalse(sh("lcg-lr --vo dteam lfn:" + MAIN + "/hello.txt").contains("se01"));

        // Moving the local copy aside makes the download recreate hello.txt. The selected GridCom
        // folder is the download destination.
        new File(UIDIR, "hello.txt").renameTo(new File(UIDIR, "old.txt"));
        select(dm.UIP.UItree, "gridui", "GridCom");
        select(dm.tree, user("hello.txt"));
        answer("Yes", null);
        click(dm.popup, "Download from Grid");
        assertEquals("hello grid\n", read(new File(UIDIR, "hello.txt")));
        // The UI tree is refreshed, so it lists the downloaded file.
        assertNotNull(node(dm.UIP.UItree, "gridui", "GridCom", "hello.txt"));
    }

    @Test
    public void uiFilesAreViewedRenamedAndRemoved() throws Exception {
        DataManager dm = open(gridCom("A"));
        dm.UIHOME.doClick(0);
        select(dm.UIP.UItree, "gridui", "GridCom", "hello.txt");
        click(dm.UIP.popup, "View");
        // shown() also closes the viewer window, leaving no frame behind for the later window
        // lookups.
        assertEquals("hello grid", shown("View file"));
        answer("Enter", "renamed.txt");
        click(dm.UIP.popup, "Rename");
        assertTrue(new File(UIDIR, "renamed.txt").exists());
        select(dm.UIP.UItree, "gridui", "GridCom", "renamed.txt");
        // "Remove" on a UI file needs no queued answer. It deletes the file both on disk and from
        // the tree.
        click(dm.UIP.popup, "Remove");
        assertFalse(new File(UIDIR, "renamed.txt").exists());
        assertNull(node(dm.UIP.UItree, "gridui", "GridCom", "renamed.txt"));
    }

    @Test
    public void failuresAreShownAsWarnings() throws Exception {
        GridCom gc = gridCom("A");
        DataManager dm = open(gc);
        sh("lfc-mkdir " + MAIN + "/twice");
        select(dm.tree, user());
        answer("Enter", "twice");
        click(dm.popup, "add directory");
        // The tool's own error text for an existing directory reaches the user as a warning.
        assertTrue(lastWarning().contains("File exists"));

        dm.gridCommand("no-such-grid-tool -l");
        assertTrue(lastWarning().contains("no-such-grid-tool"));
        // 600 missing paths of about 112 characters each make an argument list near 67,000
        // characters, and cat's error output is longer still. Running the command in its own
        // thread with a 30-second limit turns a hang on a full stderr pipe into a failure. Stdout
        // must be empty, and ERR must hold the message for the last path.
        StringBuilder many = new StringBuilder("cat");
        for (int i = 0; i < 600; i++)
            many.append(" /no/such/").append("d".repeat(100)).append(i);
        FutureTask<String> run = new FutureTask<String>(() -> dm.gridCommand(many.toString()));
        new Thread(run).start();
        assertEquals("", run.get(30, TimeUnit.SECONDS));
        assertTrue(dm.ERR.contains("d".repeat(100) + "599"));

        dm.closeDM();
        // With no NewgridDM row for the session, opening reports fatal errors and shows no window.
        update("DELETE FROM NewgridDM");
        DataManager none = open(gc);
        assertEquals("Data Management: Fatal errors, Close DM", lastWarning());
        assertFalse(none.isShowing());
    }

    @Test
    public void webModeRunsTreeAndUploadThroughLexor() throws Exception {
        // A gridRegister row lets LEXOR's register() find an ID and record its UI user and home.
        update("INSERT INTO gridRegister VALUES (1, ?, 'dteam', ?, ?, 'now', 'now', '', '')", DN, EMAIL, MAIN);
        waitFor("LEXOR's registration", 10, () -> lexor().registered);
        // Replaces what LEXOR wrote from its own system properties with the test's UI folder, so
        // LEXOR and the window share UIDIR.
        update("UPDATE gridRegister SET UIuser='gridui', UIhome=?", BASE + "/ui/gridui");
        sh("lfc-mkdir " + MAIN + "/web && lcg-cr --vo dteam -l lfn:" + MAIN + "/web/f1 file:" + UIDIR + "/hello.txt");
        // "W" runs the session in web mode, so the tree and upload go through LEXOR rather than
        // local tools.
        GridCom gc = gridCom("W");
        DataManager dm = open(gc);
        assertNotNull(node(dm.tree, user("web")));
        String guid = upload(dm, "web");
        assertEquals(guid, dm.GUID.getText());
        assertEquals(guid + "\n", sh("lcg-lg --vo dteam lfn:" + MAIN + "/web/hello.txt"));
        select(dm.tree, user("web", "f1"));
        // While this thread holds the monitor of LEXOR's exSQL object, the click is queued on the
        // event thread and the test waits for the expected Result in NewgridDM. A latch counted
        // down by a later event-thread task shows that the click's handler has returned before the
        // monitor is released.
        synchronized (lexor().DB) {  // LEXOR waits until the window is seen to go on
            SwingUtilities.invokeLater(() -> click(dm.popup, "get GUID"));
            waitValue("#####", "SELECT Result FROM NewgridDM");
            CountDownLatch handled = new CountDownLatch(1);
            SwingUtilities.invokeLater(handled::countDown);
            assertTrue(handled.await(5, TimeUnit.SECONDS));
        }
        // After the monitor is released, the GUID of f1 must arrive within 30 seconds.
        waitFor("the GUID of f1", 30, () -> dm.GUID.getText().startsWith("guid:"));
        answer("Enter", "se02.localhost");
        click(dm.popup, "del Replica");
        // f1 has no replica on the named SE, and the failure comes back as a warning.
        assertTrue(lastWarning().contains("no replica"));
        select(dm.UIP.UItree, "gridui", "GridCom", "hello.txt");
        click(dm.UIP.popup, "View");
        assertEquals("hello grid", shown("View file"));
    }
}

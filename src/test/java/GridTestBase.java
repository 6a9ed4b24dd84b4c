/*
 * Provides the shared base for the GUI tests. Before each test it drops every table and constructs
 * TableGenerate, clears recorded warnings and queued answers, and disposes every window. Tests
 * therefore share only the JDBC connection, the dialog thread and at most one LEXOR. Components
 * are found by walking container trees and menu elements, and clicks go straight to buttons and
 * menu items. Tests must queue answers in the order their question dialogs will appear. Polling
 * helpers fail with an AssertionError that names what they waited for.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Before;

/**
 * Shared test helpers: the real MariaDB database, one LEXOR for the test user, and a helper
 * thread that answers the modal dialogs the program opens (message dialogs get "OK" and are
 * recorded; question dialogs take the next queued answer).
 */
public abstract class GridTestBase {

    /**
     * The test user's DN. LFNUSER is its LFN name, used in paths such as /grid/dteam/LFNUSER.
     */
    static final String DN = "/C=RU/O=RDIG/OU=users/CN=Ivan Petrov";
    static final String LFNUSER = "I.Petrov";
    static final String EMAIL = "ivan.petrov@example.org";
    static final File BASE = new File(System.getProperty("user.dir"));
    /**
     * Synchronized because the dialog thread appends to it while test threads read it.
     */
    static final List<String> warnings = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Answers are added at the tail by answer() and taken from the head by the dialog thread, so
     * they are used first in, first out.
     */
    static final ConcurrentLinkedDeque<String[]> answers = new ConcurrentLinkedDeque<String[]>();
    /**
     * Static, so both the connection and the one LEXOR outlive each test and are reused by every
     * later test class in the same JVM.
     */
    static Connection db;
    static LEXOR lexor;

    @Before
    public void resetAll() throws Exception {
        // On the first test only, this connects with the db.* system properties and starts the
        // dialog thread. The thread is a daemon, so it does not keep the JVM alive.
        if (db == null) {
            db = DriverManager.getConnection("jdbc:mysql://" + System.getProperty("db.host") + "/"
                    + System.getProperty("db.name") + "?useSSL=false&user=" + System.getProperty("db.user")
                    + "&password=" + System.getProperty("db.password"));
            Thread t = new Thread(GridTestBase::answerDialogs);
            t.setDaemon(true);
            t.start();
        }
        // Every table is dropped and regenerated, so row IDs start again and tests can rely on IDs
        // such as 1 and 2.
        for (String t : new String[] {"gridTasks", "gridJobExe", "CEstatis", "jobData", "NewgridDM",
                "gridRegister", "gridCMD", "gridJobs"})
            update("DROP TABLE IF EXISTS " + t);
        new TableGenerate();
        warnings.clear();
        answers.clear();
        // Disposing leftover windows keeps window() and the dialog thread from matching frames of
        // an earlier test.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** The executor for DN and dteam, started once, as its main does. */
    static LEXOR lexor() {
        // Created lazily and started on a daemon thread running LEXOR.run(). Every later call
        // returns the same instance.
        if (lexor == null) {
            lexor = new LEXOR(DN, "dteam", "0");
            Thread t = new Thread(lexor::run);
            t.setDaemon(true);
            t.start();
        }
        return lexor;
    }

    static String q(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            // JDBC parameters are 1-based, hence i + 1.
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            ResultSet rs = ps.executeQuery();
            // Returns the first column of the first row, or null when there is no row. COUNT(*)
            // gives "0", not null.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static int update(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
    }

    static String job(String id, String column) throws Exception {
        // The column name is concatenated into the SQL, while the ID is bound as a parameter.
        return q("SELECT " + column + " FROM gridJobs WHERE ID=?", id);
    }

    static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is tested before any sleep, so one already true returns at once. Otherwise
        // it is polled every 300 ms, and a 10-second limit ends after about 10,000 ms plus one
        // poll.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the query gives the expected value (null: no row). */
    static void waitValue(String expected, String sql, Object... params) {
        waitFor(sql + " giving " + expected, 60, () -> {
            try {
                // A query that throws counts as "not yet", for example while a table is missing.
                // After 60 seconds waitFor fails.
                return java.util.Objects.equals(expected, q(sql, params));
            } catch (Exception e) {
                return false;
            }
        });
    }

    static void waitJob(String id, String column, String part, int seconds) {
        waitFor("job " + id + " " + column + " containing '" + part + "'", seconds, () -> {
            try {
                // A null value, from a missing row or column value, never matches.
                String v = job(id, column);
                return v != null && v.contains(part);
            } catch (Exception e) {
                return false;
            }
        });
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** Queues the answer to the next question dialog: a button label (null: the window's close control) and text to type (or "#N": list item N). */
    static void answer(String button, String value) {
        answers.add(new String[] {button, value});
    }

    static String lastWarning() {
        // Returns "" when no message dialog has been seen yet.
        return warnings.isEmpty() ? "" : warnings.get(warnings.size() - 1);
    }

    static void answerDialogs() {
        while (true) {
            // Runs for the whole JVM. Every 150 ms it scans all windows and looks at showing
            // JDialogs that contain a JOptionPane.
            try {
                Thread.sleep(150);
                JDialog question = null;
                boolean handled = false;
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing())
                        continue;
                    JOptionPane p = find((Container) w, JOptionPane.class);
                    if (p == null)
                        continue;
                    // A pane with no custom options and DEFAULT_OPTION counts as a message.
                    // Anything else counts as a question, and the last one found wins.
                    if (p.getOptions() == null && p.getOptionType() == JOptionPane.DEFAULT_OPTION) {
                        warnings.add(String.valueOf(p.getMessage()));
                        press(w, "OK");
                        handled = true;
                    } else {
                        question = (JDialog) w;
                    }
                }
                // If a message was handled in this pass, questions wait for the next pass. A
                // question with no queued answer is left open.
                if (handled || question == null || answers.isEmpty())
                    continue;
                String[] a = answers.poll();
                final JDialog d = question;
                if (a[0] == null) {
                    SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
                } else if (a[1] != null && a[1].startsWith("#")) {
                    JList list = find(d, JList.class);
                    SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(Integer.parseInt(a[1].substring(1))));
                } else {
                    if (a[1] != null) {
                        JTextField tf = find(d, JTextField.class);
                        SwingUtilities.invokeAndWait(() -> tf.setText(a[1]));
                    }
                    // The value is typed into the first JTextField before the button is pressed.
                    press(d, a[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void press(Window w, String label) throws Exception {
        for (JButton b : findAll(w, JButton.class))
            if (label.equals(b.getText())) {
                // The click runs on the event thread. Waiting up to about 3.2 seconds for the
                // dialog to go stops the next scan from answering it twice. With no matching
                // label, nothing happens.
                SwingUtilities.invokeLater(b::doClick);
                Thread.sleep(200);
                long end = System.currentTimeMillis() + 3000;
                while (w.isShowing() && System.currentTimeMillis() < end && b.isShowing())
                    Thread.sleep(50);
                return;
            }
    }

    static <T> T find(Container c, Class<T> type) {
        // Returns the first match in depth-first order, or null.
        List<T> all = findAll(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                out.add(type.cast(k));
            // Every Swing component is a Container, so matched components are searched too.
            // Parents come before their children.
            if (k instanceof Container)
                out.addAll(findAll((Container) k, type));
        }
        return out;
    }

    /** The visible frame of the given class, e.g. the window a menu item opened. */
    static <T extends Window> T window(Class<T> type) {
        return window(type, w -> true);
    }

    /** The first visible frame of the given class that passes the test, waited for. */
    static <T extends Window> T window(Class<T> type, Predicate<T> which) {
        List<T> found = new ArrayList<T>();
        // add() returns true, which ends the wait. found.get(0) is safe because waitFor throws on
        // timeout.
        waitFor(type.getName() + " window", 10, () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w)))
                    return found.add(type.cast(w));
            return false;
        });
        return found.get(0);
    }

    /** The text of the showFrame window whose title holds the given words; the window is closed. */
    static String shown(String title) {
        showFrame w = window(showFrame.class, f -> f.getTitle().contains(title));
        // The text is read after dispose. The text area still holds it.
        w.dispose();
        return w.JTA.getText();
    }

    /** Clicks the menu item reached by following the labels, as a user would. */
    static void click(MenuElement root, String... path) {
        MenuElement cur = root;
        for (String label : path) {
            MenuElement next = child(cur, label);
            if (next == null)
                throw new AssertionError("no menu item " + label);
            cur = next;
        }
        ((AbstractButton) cur).doClick(0);
    }

    static MenuElement child(MenuElement m, String label) {
        for (MenuElement e : m.getSubElements()) {
            // Buttons match by label and are not searched inside. Other elements, such as a menu's
            // pop-up, are searched through, so a path names only the menus and items.
            if (e instanceof AbstractButton && label.equals(((AbstractButton) e).getText()))
                return e;
            if (!(e instanceof AbstractButton)) {
                MenuElement r = child(e, label);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    static boolean hasItem(MenuElement m, String label) {
        // Unlike child(), this searches the whole element tree, including inside buttons.
        if (m instanceof AbstractButton && label.equals(((AbstractButton) m).getText()))
            return true;
        for (MenuElement e : m.getSubElements())
            if (hasItem(e, label))
                return true;
        return false;
    }

    /** The row whose first column holds id. */
    static int row(JTable t, String id) {
        for (int row = 0; row < t.getRowCount(); row++)
            if (id.equals(t.getValueAt(row, 0)))
                return row;
        throw new AssertionError("no row " + id);
    }

    /** A right click on the row whose first column holds id: the table's pop-up selects it. */
    static void rightClick(JTable t, String id) {
        Rectangle r = t.getCellRect(row(t, id), 1, true);
        // The press lands 2 pixels inside column 1 of the row, with the right button down.
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
    }

    /** GridCom started for the test user, logged in, Continue pressed and dteam chosen. */
    static GridCom gridCom(String mode) {
        // The UI home is BASE/ui/gridui, the parent of the UIDIR folder the data tests use.
        GridCom gc = new GridCom(mode, DN, "0", "gridui", BASE + "/ui/gridui");
        gc.Login();
        gc.Continue();
        // The email answer is only needed if the user is not yet registered. Clearing after setVO
        // drops it when unused, so it cannot answer a later question.
        answer("Enter", EMAIL);
        gc.setVO("dteam");
        answers.clear();
        return gc;
    }

    /** Right-clicks job id in gc's job table and clicks the pop-up item reached by path. */
    static void jobAction(GridCom gc, String id, String... path) {
        // Refreshing first makes sure the row for id exists before row() looks for it.
        gc.jobRefresh();
        jobPopupMenu popup = find(gc.JobPanel, jobPopupMenu.class);
        rightClick(gc.JobPanel.table, id);
        click(popup, path);
    }

    static void taskAction(GridCom gc, String id, String... path) {
        gc.taskReload();
        taskPopupMenu popup = find(gc.TaskPanel, taskPopupMenu.class);
        rightClick(gc.TaskPanel.table, id);
        // The pop-up shown by the right click is hidden, and its items are still reached through
        // its sub-elements.
        popup.setVisible(false);
        click(popup, path);
    }

    /** A job made through the Dummy job form, with its fields changed first: name, value, ... */
    static String dummyJob(GridCom gc, String... fields) throws Exception {
        click(gc.menuBar, "Jobs", "Dummy job");
        createNewJob form = window(createNewJob.class);
        // Fields come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2)
            ((JTextField) form.FLDS.get(fields[i])).setText(fields[i + 1]);
        form.create.doClick(0);
        // MAX(ID) is taken as the new job's ID. This holds while nothing else inserts jobs at the
        // same time.
        return q("SELECT MAX(ID) FROM gridJobs");
    }
}

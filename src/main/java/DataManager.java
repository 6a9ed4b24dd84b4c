/*
 * Shows a window for browsing and changing a tree of grid logical file names under /grid/VO/USER,
 * beside a panel of local UI files, by running command-line grid tools. Every tool call goes
 * through gridCommand: outside applet mode Run starts a local process, while in applet mode the
 * command is written to this manager's database row and its Result column is polled. The
 * constructor gets the row ID, builds the tree via CreateTree, then loads the SE hosts. The tree's
 * selection listener stores the chosen path, node type and popup menu in fields. Popup items and
 * buttons reach actionPerformed, whose operations read those fields, run a tool and usually call
 * refreshTree.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
* This class is the data management panel for GridCom
*/

class DataManager extends JFrame implements ActionListener {

	/**
	 * Context menu shown on right-click. The selection listener swaps in a new one from setPopup
	 * on each selection except for Main nodes, which keep the previous menu but never show it.
	 */
	JPopupMenu popup;
	JMenuItem mi;
	JButton UIHOME;
	JButton SE;
	JButton LOG;
	/**
	 * Process machinery used by Run: r starts each command, and p and in hold the current process
	 * and its standard output.
	 */
	Runtime r;
	Process p;
	DataInputStream in;
	PrintStream out;
	String currentLine;
	/**
	 * Standard error text of the last local command; Run copies it into ERR.
	 */
	String ERROR;
	/**
	 * Accumulates standard output in Run, one line plus a newline at a time.
	 */
	String result = "";
	JTree tree;
	JTree UItree;
	JTextField SELECT = null;
	JTextField LFNTF = null;
	JTextField LFNDIR = null;
	JTextField GUID = null;
	JTextField UIF = null;
	JTextField SES = null;
	JTextField FILTR = null;
	/**
	 * Text area of the log window SF. Command lines, their output and OK or ERR lines are appended
	 * only while fopen is true.
	 */
	JTextArea JTA = null;
	JList jlist = null;
	JScrollPane treeView = null;
	Timer timer;
	JPanel treePanel;
	JPanel UItreePanel;
	JPanel IPanel;
	JPanel CPanel;
	JPanel Butts;
	JPanel RightP;
	JPanel UI;
	JPanel emptyPanel;
	showFrame SF;
	/**
	 * Model of the current tree, replaced by each CreateTree call; removeDir uses it to take the
	 * selected node out of the display.
	 */
	DefaultTreeModel treeModel = null;
	DefaultMutableTreeNode parentNode = null;
	/**
	 * Last node passed to the selection listener; removeDir detaches it and reads its parent.
	 */
	DefaultMutableTreeNode SelectedNode = null;

	/**
	 * Panel over local UI files. It stays null until UITree succeeds, and superUpload and Download
	 * refuse to work without it.
	 */
	UIFileManager UIP = null;
	/**
	 * Logical path of the user's main directory, /grid/VO/USER, set by CreateTree before
	 * checkMainDir reads it.
	 */
	String MainLfnDir = "";
	String MainUIDir = "";
	/**
	 * Type string of the selected node's AliasNode. The code tests for Main, Owner, Alias and Link
	 * and treats other types as directories.
	 */
	String aType = "";
	String VO = "";
	String USER = "";
	/**
	 * Full logical path of the selected node, rebuilt by the selection listener from the names
	 * along its tree path.
	 */
	String LFN = "";
	/**
	 * UI subdirectory put in UIF at start and by Clear. UITree appends it directly to UIhome, so
	 * it begins with a slash.
	 */
	String defUIdir = "/GridCom";
	/**
	 * UIF text captured by the last UITree call; refreshUITree and Download put it back before
	 * reloading.
	 */
	String SHOWDIR;
	String UIuser;
	String UIhome;
	/**
	 * False while CreateTree runs and set true by createNodes. Only when it is true do gridCommand
	 * and Run log to JTA and treat a non-empty ERR as failure, by warning and returning an empty
	 * string; while it is false, checkMainDir still sees the raw output and ERR.
	 */
	boolean fopen = false;
	/**
	 * True when the selected node is neither Alias nor Link; superUpload and the RemoveDir action
	 * require it.
	 */
	boolean ifDir = false;
	boolean FOS = false;
	/**
	 * Question pane built by Request and shown by getRequest, so Request must be called first for
	 * each question.
	 */
	JOptionPane optionPane = null;
	CustomDialog CD;
	GridCom GC = null;
	SQL DB = null;
	/**
	 * Key of this manager's row in the database table; the constructor replaces the passed value
	 * with DB.getDM_ID().
	 */
	String ID = "";
	String[] UIfiles = null;
	/**
	 * SE host names from getSEs, offered by getSEList.
	 */
	String[] SEs = null;

	/**
	* Selected Logical File Name
	*/
	String LFClfn = "";
	/**
	* Short Logical File Name
	*/
	String Slfn = "";
	/**
	* Selected Logical File Name directory
	*/
	String LFCdir = "";
	/**
	 * Marker meaning no result yet. gridCommand writes it to the Result column in applet mode and
	 * keeps polling while the column still holds it.
	 */
	String empty = "#####";
	/**
	 * Returned by gridCommand only after applet-mode polling times out. Callers compare replies
	 * against it, while a local error shows up as an empty reply with ERR set.
	 */
	String fail = "$$$$$";
	/**
	 * Text of the last command's reply, shared by Run and gridCommand.
	 */
	String reply = "";
	/**
	 * Error text of the last command: standard error for local runs, the Error column in applet
	 * mode, or the exception text if starting or reading the process threw.
	 */
	String ERR;

	/**
	* Creates Data Management panel
	*/
	public DataManager(GridCom grid, SQL db, String VO, String USER, String id, String uiUser, String uiHome) {
		setTitle("GridCom 1.2. Data management");
		GC = grid;
		DB = db;
		this.VO = VO;
		this.USER = USER;
		UIuser = uiUser;
		UIhome = uiHome;
		ID = id;
		r = Runtime.getRuntime();
		popup = setPopup("lfn");
		// Only frames created after this call are decorated by the look and feel, so this window
		// itself is not affected.
		JFrame.setDefaultLookAndFeelDecorated(true);
		// The window's close box is ignored. Closing goes through Close or Exit, which call
		// closeDM so that the database row and GC are updated.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		emptyPanel = new JPanel();
		emptyPanel.setBackground(Color.black);
		treePanel = new JPanel();
		UItreePanel = new JPanel();
		// Log window kept hidden until the Log button shows it; its text area becomes JTA.
		SF = new showFrame("Data manager log", "");
		JTA = SF.getJTA();
		SF.hide();
		CPanel = new JPanel();
		CPanel.setLayout(new BorderLayout());
		Butts = new JPanel();
		UI = new JPanel();
		// Two cards: EMPTY, a black panel shown until UITree first succeeds, and UITree, which is
		// replaced each time UITree rebuilds the UI file panel.
		UI.setLayout(new CardLayout());
		UI.add("UITree", UItreePanel);
		UI.add("EMPTY", emptyPanel);
		UIHOME = new JButton("UI files");
		UIHOME.addActionListener(this);
		SE = new JButton("SE hosts");
		SE.addActionListener(this);
		SES = new JTextField(25);
		SES.setBackground(Color.yellow);
		UIF = new JTextField(20);
		UIF.setBackground(Color.yellow);
		UIF.setText(defUIdir);
		// UIhome is shown as a fixed label, and UIF holds the part appended to it.
		JLabel LB = new JLabel(UIhome);
		LB.setForeground(Color.red);
		CPanel.add("West", LB);
		CPanel.add("Center", UIF);
		JPanel JPL = new JPanel();
		JPL.setLayout(new GridLayout(0, 1));
		JPanel JPLAB = new JPanel();
		JPLAB.setLayout(new GridLayout(0, 1));
		JPanel LPanel = new JPanel();
		LPanel.setLayout(new BorderLayout());
		RightP = new JPanel();
		RightP.setLayout(new BorderLayout());
		RightP.add(UI, "Center");
		RightP.add(CPanel, "South");
		JPL.add(new JLabel("Selected:  ", JLabel.RIGHT));
		JPL.add(new JLabel("GUID:  ", JLabel.RIGHT));
		JPL.add(new JLabel("SE:  ", JLabel.RIGHT));
		SELECT = new JTextField(20);
		SELECT.setBackground(new Color(0x00E6E6FF));
		SELECT.setEditable(false);
		GUID = new JTextField(20);
		GUID.setBackground(new Color(0x00E6E6FF));
		GUID.setEditable(false);
		JPLAB.add(SELECT);
		JPLAB.add(GUID);
		JPLAB.add(SES);
		JPanel LPanelS = new JPanel();
		LPanelS.setLayout(new FlowLayout());
		LPanelS.add(JPL);
		LPanelS.add(JPLAB);
		JButton CL = new JButton("Close");
		CL.addActionListener(this);
		JButton RF = new JButton("Refresh");
		RF.addActionListener(this);
		JButton CR = new JButton("Clear");
		CR.addActionListener(this);
		JButton LG = new JButton("Log");
		LG.addActionListener(this);
		Butts.add(SE);
		Butts.add(RF);
		Butts.add(CR);
		Butts.add(CL);
		Butts.add(LG);
		Butts.add(new JLabel("                                       "));
		Butts.add(UIHOME);
		JMenuBar jMenuBar1 = new JMenuBar(); // Menu
		setJMenuBar(jMenuBar1);
		JMenu Fl = new JMenu("Files");
		jMenuBar1.add(Fl);
		JMenuItem ex = new JMenuItem("Exit");
		Fl.add(ex);
		ex.addActionListener(this);
		JMenu Hp = new JMenu("Help");
		jMenuBar1.add(Hp);
		Hp.addActionListener(this);
		// The id argument is overwritten by the database. With no ID the window closes before any
		// tree is built.
		ID = DB.getDM_ID();
		if (ID == null) {
			hide();
			ErrCloseDM();
			return;
		}
		else
			GC.ID_DM = ID;
		((CardLayout)(UI.getLayout())).show(UI, "EMPTY");
		// CreateTree runs grid commands before the window is laid out. If the main directory is
		// missing and not created, the window closes instead of showing.
		if (!CreateTree()) {
			hide();
			ErrCloseDM();
		}
		else {
			treeView = new JScrollPane(tree);
			treePanel.add(treeView);
			LPanel.add(treePanel, "Center");
			LPanel.add(LPanelS, "South");
			getContentPane().add(LPanel, "West");
			getContentPane().add(RightP, "Center");
			getContentPane().add(Butts, "South");
			Dimension minimumSize = new Dimension(200, 300);
			treeView.setMinimumSize(minimumSize);
			treeView.setPreferredSize(new Dimension(200, 400));
			setLocation(200, 100);
			pack();
			show();
			// Set after pack, so the final size is 700 by 400 regardless of the packed size.
			setSize(700, 400);
			setVisible(true);
			// SE hosts are loaded only after the window is visible, which runs one more grid
			// command.
			getSEs();
		}
	}

	/**
	* Close DataManager and show error message
	*/
	public void ErrCloseDM() {
		warning("Error", "Data Management: Fatal errors, Close DM");
		closeDM();
	}
	/**
	* Close DataManager
	*/
	public void closeDM() {
		// Clears this row's Result column, hides the window and hands control back to GC through
		// endDM; the frame is hidden, not disposed.
		DB.updateDMTable(ID, "Result", "");
		Log("Close Data manager");
		hide();
		GC.endDM();
	}


	/**
	 * Runs the SE query and splits the reply on commas. Run joins multi-line output with commas,
	 * so each output line becomes one host: lines "se1" and "se2" give {"se1","se2"}. An empty
	 * reply, as after a local error, gives an empty array.
	 */
	public void getSEs() {
		String Ses = gridCommand("lcg-infosites --vo " + VO + " -v 1 se");
		StringTokenizer st = new StringTokenizer(Ses, ",");
		SEs = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			String SE = st.nextToken();
			SEs[i++] = SE;
		}

	}
	/**
	 * Runs req as a local process and returns its standard output without the last newline, with
	 * lines joined by commas unless req starts with "cat". Runtime.exec(String) splits req on
	 * whitespace and uses no shell, so arguments cannot contain spaces and shell syntax is not
	 * interpreted. Completion is taken as the end of standard output; the exit status is not read.
	 */
	public String Run(String req) {
		// Only the first 40 characters of the reply are printed to the console.
		int DISPLAY = 40;
		result = "";
		ERROR = "";
		try {
			p = r.exec(req);
			in = new DataInputStream(p.getInputStream());
			// standard error is read beside standard output, so that neither pipe fills and blocks the command
			Process proc = p;
			// The stderr reader runs on its own thread, and get() below waits for it to end after
			// standard output is exhausted.
			FutureTask<String> SERR = new FutureTask<String>(() -> new String(proc.getErrorStream().readAllBytes()));
			new Thread(SERR).start();
			while ((currentLine = in.readLine()) != null) {
				result += currentLine + "\n";
			}
			in.close();
			ERROR = SERR.get();
			System.out.print(ERROR);
			ERR = ERROR;
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			// On an exception ERR holds its text, which the fopen branch below turns into a
			// warning and an empty reply.
			ERR = e + "\n";
		}
		// Drops the newline added after the last line: "a\nb\n" becomes "a\nb", which the next
		// step turns into "a,b". Single-line output keeps no separator.
		if (!result.equals(""))
			result = result.substring(0, result.length() - 1);
		if (!req.startsWith("cat"))
			if (result.indexOf("\n") > 0)
				result = result.replace('\n', ',');
		reply = result;
		if (reply.length() > DISPLAY) {
			String RE = reply.substring(0, DISPLAY);
			System.out.println(" DB res:" + "<" + RE + ">" + "ERR:<" + ERR + ">");
		} else
			System.out.println(" DB res:" + "<" + reply + ">" + "ERR:<" + ERR + ">");
		String SREPLY = "";
		// Turns commas back into lines for the log window. StringTokenizer skips empty pieces, so
		// ",," adds no blank lines.
		if (reply.indexOf(",") > 0) {
			StringTokenizer st = new StringTokenizer(reply, ",");
			while (st.hasMoreTokens()) {
				SREPLY += st.nextToken() + "\n";
			}
		}
		else
			SREPLY = reply;
		// With fopen set, any standard error text, even warnings printed beside normal output,
		// makes the call warn and return an empty string instead of the output.
		if (fopen) {
			JTA.append("\n" + SREPLY);
			if (!ERR.equals("")) {
				String DAT = SREPLY + "\nERR: " + ERR;
				JTA.append("\n" + DAT);
				warning(ERR);
				return "";
			}
			JTA.append("\n" + "OK");
		}
		return reply;
	}

	/**
	 * Logs and runs one grid command and returns its reply, or fail after an applet-mode timeout;
	 * locally it delegates to Run. In applet mode it polls Result and Error once a second for up
	 * to 100 polls, about 100 seconds, until Result changes. A reply present at the third poll
	 * returns after about three seconds. ERR is cleared first so that an earlier call's error
	 * cannot leak into this one.
	 */
	public String gridCommand(String req) {
		Log("gridCommand: " + req);
		ERR = "";
		if (fopen)
			JTA.append("\n " + getDate() + " " + req);
		reply = empty;
		if (!GC.ifApplet())
			return Run(req);
		// In applet mode the command is passed through the database and the result is polled
		DB.updateDMTable(ID, "Command", req);
		// The command is written before Result is reset, and the loop ends as soon as Result no
		// longer holds the empty marker.
		DB.updateDMTable(ID, "Result", empty);
		reply = empty;
		int i = 0;
		int DISPLAY = 40;
		while (reply.equals(empty)) {
			i++;
			// After 100 polls the manager closes itself and fail is returned.
			if (i > 100) {
				warning("Time out: connection to Lexor - failed");
				ErrCloseDM();
				return fail;
			}
			reply = DB.getDM_Data(ID, "Result");
			ERR = DB.getDM_Data(ID, "Error");
			if (reply.length() > DISPLAY) {
				String RE = reply.substring(0, DISPLAY);
				System.out.println(i + " DB res:" + "<" + RE + ">" + "ERR:<" + ERR + ">");
			} else
				System.out.println(i + " DB res:" + "<" + reply + ">" + "ERR:<" + ERR + ">");
			// pause keeps the window painted but disabled between polls.
			pause(1000);
		}
		String SREPLY = "";
		if (reply.indexOf(",") > 0) {
			StringTokenizer st = new StringTokenizer(reply, ",");
			while (st.hasMoreTokens()) {
				SREPLY += st.nextToken() + "\n";
			}
		}
		else
			SREPLY = reply;
		// Same logging and error rule as in Run: with fopen set, a non-empty Error turns the reply
		// into an empty string.
		if (fopen) {
			JTA.append("\n" + SREPLY);
			if (!ERR.equals("")) {
				String DAT = SREPLY + "\nERR: " + ERR;
				JTA.append("\n" + DAT);
				warning(ERR);
				return "";
			}
			JTA.append("\n" + "OK");
		}
		return reply;
	}

	/**
	 * Decides whether MainLfnDir can be used by listing it. The argument only appears in the
	 * question text; the field is what gets checked, so it must be set first. Non-empty output
	 * means the directory exists, and empty output with no error means an empty directory. Empty
	 * output with ERR set offers to create it, returning false if the user declines or creation
	 * times out. A reply of fail gives a warning and false. CreateTree calls this with fopen
	 * false, so ERR reaches the test unchanged.
	 */
	public boolean checkMainDir(String dirName) {
		Log("checkMainDir()");
		String res = "";
		res =  gridCommand("lfc-ls  " + MainLfnDir);
		Log("Result: <" + res + ">");
		if (!res.equals("") && !res.equals(fail))
			{
				Log(MainLfnDir + " exists!");
				return true;
			}
		else
			if (res.equals(""))
				if (ERR.equals("")) return true;
				else {
					Log(MainLfnDir + " not exists! Try create it");
					Request("You haven't  main directory for LFN\n " + dirName + ".\n Create it?");
					if (getRequest()) {
						String RES = gridCommand("lfc-mkdir " + MainLfnDir);
						if (RES.equals(fail))
							return false;
						else
							return true;
					}
					else
						return false;
				}
		else {
				warning("Data Management: Failure request execution!");
				return false;
			}

	}

		/**
		 * Only builds the yes/no pane; nothing is shown until getRequest.
		 */
		public void Request(String message) {
			optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION);
		}
	/**
	 * Shows the pane from the last Request in a modal dialog and blocks until the dialog is
	 * hidden; the listener hides it once the pane records a value. Returns true only for Yes.
	 * Answering No or closing the dialog with its close box leaves a value other than YES_OPTION,
	 * giving false.
	 */
	public boolean getRequest() {

		JDialog dialog = new JDialog(this, "Required reply", true);
		dialog.setContentPane(optionPane);
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if (dialog.isVisible()
					&& (e.getSource() == optionPane)
					&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
						prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					dialog.setVisible(false);
				}
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.show();

		Object value = optionPane.getValue();
		if ((value instanceof Integer) && ((Integer) value).intValue() == JOptionPane.YES_OPTION)
			return true;
		else return false;
	}

	/**
	 * Time of day as hours.minutes.seconds without zero padding, so 9:05:07 gives "9.5.7"; used in
	 * log lines.
	 */
	public String getDate() {
		Date dat = new Date();
		int h = dat.getHours();
		int m = dat.getMinutes();
		int s = dat.getSeconds();
		return "" + h + "." + m + "." + s;
	}

	/**
	 * Writes to the console only, not to the log window.
	 */
	public void Log(String message) {
		System.out.println("DM: " + getDate() + ": " + message);
	}

	/**
	* Waits ms milliseconds. On the event dispatch thread the window goes on being drawn meanwhile,
	* and takes no input, so that no second command starts before this one has its result.
	*/
	public void pause(int ms) {
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		javax.swing.Timer t = new javax.swing.Timer(ms, e -> loop.exit());
		t.setRepeats(false);
		setEnabled(false);
		GC.setEnabled(false);
		t.start();
		// enter returns once the timer, firing on the event dispatch thread, calls exit. Both
		// frames are then enabled again whatever their previous state.
		loop.enter();
		GC.setEnabled(true);
		setEnabled(true);
	}

	/**
	 * Modal message with no parent frame, so it is centred on the screen and blocks until
	 * dismissed.
	 */
	public void warning(String message) {
		JOptionPane.showMessageDialog(null,
			message,
			"Warning",
			JOptionPane.INFORMATION_MESSAGE);
	}
	public void warning(String caption, String message) {
		JOptionPane.showMessageDialog(null,
			message,
			caption,
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Loads the local UI file panel for UIhome plus the UIF text. The ls -dlg line must start with
	 * "drw", a directory its owner can read and write; otherwise only a warning appears. On
	 * success a new UIFileManager is built each time, and its panel replaces the UITree card,
	 * which is then shown. In applet mode the check goes through the database like any grid
	 * command.
	 */
	public void UITree() {
		Log("UITree()");

		SHOWDIR = UIF.getText();
		String res = gridCommand("ls -dlg " + UIhome + SHOWDIR);
		if (!res.startsWith("drw")) {
			warning("Please set correct UI directory");
		}
		else {
			UIP = new UIFileManager(this, GC, DB, USER, ID, UIuser, UIhome);
			UI.remove(UItreePanel);
			UItreePanel = UIP.getPanel();
			UI.add("UITree", UItreePanel);
			((CardLayout)(UI.getLayout())).show(UI, "UITree");
		}
	}
	/**
	 * Clears the UI panel reference, restores UIF to the last shown directory and reloads. UIP is
	 * set again only if the directory check passes.
	 */
	public void refreshUITree() {
		UIP = null;
		UIF.setText(SHOWDIR);
		UITree();
	}

	/**
	 * Builds a new tree model and JTree for the user's directory, with a fresh mouse listener and
	 * selection listener. Returns false without building a tree if checkMainDir fails. fopen is
	 * cleared first so the directory check sees raw output, and createNodes sets it again. The
	 * root is "grid" and createNodes adds VO and USER below it, so tree paths spell the same
	 * /grid/VO/USER prefix as MainLfnDir.
	 */
	public boolean CreateTree() {
		fopen = false;
		DefaultMutableTreeNode root =
			new DefaultMutableTreeNode(new AliasNode("grid", "Main"));
		treeModel = new DefaultTreeModel(root);
		MainLfnDir = "/grid/" + VO + "/" + USER;
		if (!checkMainDir(MainLfnDir)) {
			Log("Not exist main LFN directory: " + MainLfnDir);
			return false;
		}

		createNodes(MainLfnDir, root);

		tree = new JTree(root);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// A right-click first selects the row under the pointer. That runs the selection
				// listener below, which updates aType and popup before they are tested here. Main
				// nodes and clicks off any row get no menu.
				if (e.getButton() == MouseEvent.BUTTON3) {
					Log("Right mouse button");
					int row = tree.getRowForLocation(e.getX(), e.getY());
					System.out.println("row= " + row);
					tree.setSelectionRow(row);
					if (row >= 0 && !aType.equals("Main"))
						popup.show((JComponent)e.getSource(), e.getX(), e.getY());
				}
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Log("Changed node selection");
				SelectedNode = (DefaultMutableTreeNode)
					e.getPath().getLastPathComponent();

				// The path is built from each node's string form joined with slashes: grid, myvo,
				// alice, data and f1 give "/grid/myvo/alice/data/f1".
				TreePath path = tree.getSelectionPath();
				if (path != null) {
					Object[] p = path.getPath();
					int l = p.length;
					String LFN_ = "";
					for (int ii = 0; ii < l; ii++) {
						String pp = p[ii].toString();
						LFN_ += "/" + pp;
					}
					LFN = LFN_;
					AliasNode obj = (AliasNode) SelectedNode.getUserObject();
					aType = obj.getType();
					ifDir = false;
					// Last segment, e.g. "f1". Only Alias selections keep it in Slfn, where
					// addAlias uses it as the default name.
					String shortLfn = LFN.substring(LFN.lastIndexOf("/") + 1);
					Log("LFN:" + LFN + "short=" + shortLfn);
					// Alias and Link nodes fill LFClfn and clear LFCdir and GUID, so another
					// file's GUID does not carry over. Directory selections leave GUID alone,
					// which lets addAlias use a GUID fetched for a file in the directory picked
					// next.
					if (aType.equals("Alias")) {
						LFClfn = LFN;
						LFCdir = "";
						SELECT.setFont(new Font("Courier New", Font.PLAIN, 12));
						SELECT.setForeground(Color.black);
						SELECT.setText(LFN);
						GUID.setText("");
						popup = setPopup("lfn");
						Slfn = shortLfn;
					}
					else if (aType.equals("Link")) {
						LFClfn = LFN;
						LFCdir = "";
						SELECT.setText(LFN);
						GUID.setText("");
						popup = setPopup("alias");
					}
					else {
						Log(" (Is Directory)");
						// Main nodes keep the previous popup, which the mouse listener never shows
						// for them.
						if (!aType.equals("Main"))
							popup = setPopup("dir");
						ifDir = true;
						SELECT.setFont(new Font("Courier New", Font.BOLD, 12));
						if (aType.equals("Main"))
							SELECT.setForeground(Color.red);
						else

							SELECT.setForeground(Color.blue);
						// Directories fill LFCdir and clear LFClfn, so exactly one of the two is
						// set after a selection; the brackets in SELECT mark a directory.
						LFCdir = LFN;
						SELECT.setText("[" + LFN + "]");
						LFClfn = "";
					}
				}
				else {
					// With no selection both paths are cleared, which the operations read as
					// nothing selected.
					LFCdir = "";
					LFClfn = "";
					SELECT.setText("");
				}
			}
		});

		return true;
	}

	/**
	 * Shows the GUID for a logical name in the GUID field. A local error gives an empty reply,
	 * which clears the field.
	 */
	public void getGuid(String name) {
		String res = gridCommand("lcg-lg --vo " + VO + " lfn:" + name);
		if (res.equals(fail)) warning("Request to Lexor - failed");
		else GUID.setText(res);

	}
	/**
	 * Creates a subdirectory of the selected directory, does nothing when the selected node is
	 * Main, and rebuilds the tree on success.
	 */
	public void addDir() {
		String dirName = "";
		String res = "";
		String SS = null;
		String dir = LFCdir;
		if (dir.equals("")) warning("Please select LFN directory");
		else {
			SS = getDialogValue("Enter new directory name", "<new name>");
			if ((SS != null) && (!SS.equals(""))) {
				dirName = SS;
				if (!dir.equals("") &&
					!dirName.equals("")
					&& !aType.equals("Main")) {
					res = gridCommand("lfc-mkdir " + dir + "/" + dirName);
					// A timeout closes the whole manager, not just this operation.
					if (res.equals(fail)) ErrCloseDM();
					else refreshTree();
				}
			}
			else
				warning("Please enter new directory name");
		}
	}

	/**
	 * Adds another logical name under the selected directory for the GUID in the GUID field. The
	 * default name is the last file's short name plus "-A", so "f1" gives "f1-A". If a file rather
	 * than a directory is selected, LFCdir is empty and nothing happens.
	 */
	public void addAlias() {
		String alias = "";
		String res = "";
		String dir = "";
		String SS = null;
		String GUIDT = GUID.getText();
		dir = LFCdir;
		if (GUIDT.equals("")) warning("Please point GUID");
		else {
			SS = getDialogValue("Enter new alias name", Slfn + "-A");
			if ((SS != null) && (!SS.equals(""))) {
				if (!dir.equals("") &&
					!SS.equals("") && !aType.equals("Main") &&
					!GUIDT.equals("")) {
					alias = " " + "lfn:" + dir + "/" + SS;
					// The command gets the GUID, then lfn: followed by the new full path.
					res = gridCommand("lcg-aa --vo " + VO + " " + GUIDT + alias);
					if (res.equals(fail)) ErrCloseDM();else
						refreshTree();
				}
			}
			else
				warning("Please point alias name");
		}
	}
	/**
	 * Accepts a GUID or a name with an "lfn:" prefix. Replies joined with commas are turned back
	 * into lines for the dialog.
	 */
	public void listAliases(String GUID) {
		String res = gridCommand("lcg-la  --vo " + VO + " " + GUID);
		if (res.equals(fail)) warning("Request to Lexor - failed");
		else {
			if (res.indexOf(",") > 0)
				res = res.replace(',', '\n');
			warning("INFO", res);
		}
	}
	/**
	 * Does not rebuild the tree, so the removed alias stays visible until Refresh.
	 */
	public void removeAlias(String guid, String aLfn) {
		String res = gridCommand("lcg-ra  --vo " + VO + " " + guid + " lfn:" + aLfn);
		if (res.equals(fail)) warning("Request to Lexor - failed");
	}
	/**
	 * Deletes by GUID, clears the GUID field on success and rebuilds the tree only in local mode.
	 */
	public void removeGUID(String guid) {
		String res = "";
		String REQ = "lcg-del --vo " + VO + " -a " + guid;
		Log("Delete file: " + guid);
		res = gridCommand(REQ);
		if (res.equals(fail))
			warning("Request to Lexor - failed");
		else {
			GUID.setText("");
			if (!GC.ifApplet())
				refreshTree();
		}

	}
	/**
	 * Main and Owner nodes are left untouched. Otherwise the selected node, not one looked up from
	 * d, is taken out of the model before the recursive remove runs. The display therefore loses
	 * it even if the command then times out.
	 */
	public void removeDir(String d) {
		String REQ = "lfc-rm -r " + d;
		Log("Remove " + d);
		if ((aType.equals("Main"))       ||
			(aType.equals("Owner"))
			) ;
		else {
			MutableTreeNode parent =
				(MutableTreeNode) this.SelectedNode.getParent();
			Log("Parent: " + parent.toString());
			if (parent != null) {
				treeModel.removeNodeFromParent(this.SelectedNode);
				String res = gridCommand(REQ);
				if (res.equals(fail)) {
					warning("Request to Lexor - failed");
					return;
				}
				else {
					LFClfn = "";
					LFCdir = "";
					SELECT.setText("");
					if (!GC.ifApplet())
						refreshTree();
				}
			}
		}

	}
	/**
	 * The new path is a sibling of the old one: "/grid/vo/u/a/old" with "new" gives
	 * "/grid/vo/u/a/new".
	 */
	public void Rename(String path, String nn) {
		int pos = path.lastIndexOf("/");
		String p = path.substring(0, pos) + "/" + nn;
		String res = "";
		String REQ = "lfc-rename " + path + " " + p;
		Log("Rename command: " + REQ);
		res = gridCommand(REQ);
		if (res.equals(fail))
			warning("Request to Lexor - failed");
		else if (!GC.ifApplet())
			refreshTree();
	}
	/**
	 * Renames the selected file if LFClfn is set, else the selected directory. getDialogValue
	 * never returns null, so an empty answer only warns.
	 */
	public void Rename() {
		String l = LFClfn;
		String dir = LFCdir;
		String nn = getDialogValue("Enter new name", "<new name>");
		if ((nn != null) && (nn.equals("")))
			warning("Enter new name");
		else if (!l.equals("")) Rename(l, nn);
		else
			if (!dir.equals("")) Rename(dir, nn);
	}

	/**
	 * An empty SE host drops the -d option and leaves the target to the tool.
	 */
	public void Replica (String lfn, String sehost) {
		String REQ = "lcg-rep -v --vo " + VO + " -d " + sehost + " lfn:" + lfn;
		System.out.println("[" + lfn + "]");
		if (sehost.equals("")) REQ = "lcg-rep -v --vo " + VO + " lfn:" + lfn;
		String res = gridCommand(REQ);
		if (res.equals(fail)) warning("Request to Lexor - failed");
	}
	/**
	 * The default offered is the SE field. With no file selected, nothing runs and no warning is
	 * shown.
	 */
	public void addReplica() {
		String l = LFClfn;
		String nn = getDialogValue("Enter new SE name", SES.getText());
		if (!nn.equals("")) {
			if (!l.equals(""))  {
				Replica(l, nn);
				if (!GC.ifApplet())
					refreshTree();
			}
		}
		else warning("SE name required");
	}
	public void listReplica(String l) {
		String res = gridCommand("lcg-lr  --vo " + VO + " lfn:" + l);
		if (res.equals(fail)) warning("Request to Lexor - failed");
		else {
			if (res.indexOf(",") > 0)
				res = res.replace(',', '\n');
			warning("INFO", res);
		}
	}
	public void listReplicas() {
		String l = LFClfn;
		if (!l.equals("")) listReplica(l);
		else {
			warning("Enter LFN");
		}
	}
	/**
	 * Removes the replica on the named SE for the logical name; callers handle the refresh.
	 */
	public void delReplica(String lfn, String sehost) {
		String res = gridCommand("lcg-del  --vo " + VO + " -s " + sehost +
			" " + " lfn:" + lfn);
		if (res.equals(fail)) warning("Request to Lexor - failed");
	}

	/**
	 * Runs any command text and, unless it timed out, reloads the UI file panel.
	 */
	public void superCommand(String com) {
		String res = gridCommand(com);
		if (res.equals(fail))
			warning("Request to Lexor - failed");
		else
			refreshUITree();
	}

    /**
     * Uploads local file F under logical name lfn, adding -d with the SE field when it is set, so
     * "se1" gives " -d se1 ". A reply containing "guid:" is put in the GUID field. Returns "" on a
     * timeout, and also on a local error because gridCommand then returns "" itself.
     */
    public String execUpload(String F, String lfn) {
		String SE = " ";
		if (!SES.getText().equals(""))
			SE =  " -d " + SES.getText() + " ";
		String REQ = "lcg-cr --vo " + VO + SE + " -l lfn:" + lfn + " file:" + F;
		Log("Upload command: " + REQ);
		String res = gridCommand(REQ);
		if (res.equals(fail)) {
			warning("Request to Lexor - failed");
			return "";
		}
		else {
			if (res.indexOf("guid:") >= 0)
				GUID.setText(res);
		}
		return res;
	}

	/**
	 * Asks first. The tree is rebuilt only in local mode and only after a non-empty reply.
	 */
	public void Upload(String lfn, String F) {
		Log("UIFILE:" + F);
		Request("Upload UI file " + F + " into Grid " + " as " + lfn + "?");
		if (getRequest()) {
			String res = execUpload(F, lfn);
			if (res.equals("")) return;
			else {
				if (!GC.ifApplet())
					refreshTree();
			}
		}
	}

	/**
	 * Uploads the file chosen in the UI panel into the selected directory under its own base name:
	 * "/home/u/GridCom/data.txt" into "/grid/vo/u" gives "/grid/vo/u/data.txt". Needs a directory
	 * selection and a loaded UI panel. A UI path with no slash counts as no file chosen.
	 */
	public void superUpload() {
		String lfn = "";
		if ((ifDir) && (UIP != null))  {
			String dirName = LFCdir;
			if (dirName.equals(""))
				warning("Please select directory");
			else {
				String F = UIP.getUIfile();
				int pos = F.lastIndexOf("/");
				if (pos < 0) warning("Please select UI file");
				else {
					String f = F.substring(pos + 1);
					if (!dirName.equals("") &&
						!F.equals("") &&
						!aType.equals("Main")) {
						lfn = dirName + "/" + f;
						Log("lfn=" + lfn);
						Upload(lfn, F);
					}
				}

			}

		}
		else warning("Please select directory");

	}
	/**
	 * Copies lfn to the local path F and returns "" on a timeout.
	 */
	public String execDownload(String F, String lfn) {
		String REQ = "lcg-cp --vo " + VO + " lfn:" + lfn + " file:" + F;
		Log("Download command: " + REQ);
		String res = gridCommand(REQ);
		if (res.equals(fail)) {
			warning("Request to Lexor - failed");
			return "";
		}
		return res;
	}
	/**
	 * Downloads into the UI panel's current directory under the logical name's base name, then
	 * restores UIF and reloads the UI panel so the new file appears.
	 */
	public void Download(String lfn) {

		if (UIP != null) {
			String uidir = UIP.UIdir;
			if (uidir.equals(""))
				warning("Please select UI directory");
			else {
				int pos = lfn.lastIndexOf("/");
				String f = "";
				// A slash at index 0, or none at all, gives no download.
				if (pos > 0) {
					f = lfn.substring(pos + 1);
					if ((f != null) ||
						(!f.equals(""))) {
						f = uidir + "/" + f;
						Request("Download file " + lfn + " into UI as " + f + "?");
						if (getRequest()) {
							execDownload(f, lfn);
							UIF.setText(SHOWDIR);
							UITree();
						}
					}
				}
			}
		}
		else warning("Please, select home UNIX filename");
	}

	/**
	 * Clears every selection field and removes the old scroll pane. It then builds a new tree
	 * through CreateTree and wraps it in a new scroll pane. CreateTree's result is not checked, so
	 * when the main directory check fails the tree already held is wrapped again.
	 */
	public void refreshTree() {
		Log("Refresh tree");
		LFClfn = "";
		LFCdir = "";
		SELECT.setText("");
		GUID.setText("");
		treePanel.remove(treeView);
		tree.updateUI();
		JTA.append("\nRefresh " + getDate());
		CreateTree();
		treeView = new JScrollPane(tree);
		Dimension minimumSize = new Dimension(200, 300);
		treeView.setMinimumSize(minimumSize);
		treeView.setPreferredSize(new Dimension(200, 300));
		treePanel.add(treeView);
		treePanel.updateUI();
	}
	/**
	 * Builds one of three menus: "lfn" for Alias nodes, "dir" for directories, and any other value
	 * for Link nodes. The first item is a coloured title without a listener; each other item sends
	 * its action command to actionPerformed. A new menu is built on every call.
	 */
	public JPopupMenu setPopup(String md) {
		JPopupMenu pop = new JPopupMenu();
		if (md.equals("lfn")) {

			mi = new JMenuItem("LFN");
			mi.setForeground(Color.blue);
			pop.add(mi);

			pop.addSeparator();
			mi = new JMenuItem("Download from Grid");
			mi.addActionListener(this);
			mi.setActionCommand("Download");
			pop.add(mi);
			mi = new JMenuItem("get GUID");
			mi.addActionListener(this);
			mi.setActionCommand("GUID");
			pop.add(mi);

			mi = new JMenuItem("list Aliases");
			mi.addActionListener(this);
			mi.setActionCommand("Alias");
			pop.add(mi);
			mi = new JMenuItem("Remove");
			mi.addActionListener(this);
			mi.setActionCommand("RemoveLFN");
			pop.add(mi);
			mi = new JMenuItem("Rename");
			mi.addActionListener(this);
			mi.setActionCommand("Rename");
			pop.add(mi);
			mi = new JMenuItem("add Replica");
			mi.addActionListener(this);
			mi.setActionCommand("Replica");
			pop.add(mi);
			mi = new JMenuItem("list Replicas");
			mi.addActionListener(this);
			mi.setActionCommand("listReplica");
			pop.add(mi);
			mi = new JMenuItem("del Replica");
			mi.addActionListener(this);
			mi.setActionCommand("delReplica");
			pop.add(mi);
			mi = new JMenuItem("Refresh");
			mi.addActionListener(this);
			mi.setActionCommand("Refresh");
			pop.add(mi);

		}
		else if (md.equals("dir")) {
			mi = new JMenuItem("Directory");
			mi.setForeground(Color.blue);
			pop.add(mi);
			pop.addSeparator();

			mi = new JMenuItem("add alias");
			mi.addActionListener(this);
			mi.setActionCommand("addalias");
			pop.add(mi);
			mi = new JMenuItem("add directory");
			mi.addActionListener(this);
			mi.setActionCommand("Add Dir");
			pop.add(mi);

			mi = new JMenuItem("Remove");
			mi.addActionListener(this);
			mi.setActionCommand("RemoveDir");
			pop.add(mi);

			mi = new JMenuItem("Rename");
			mi.addActionListener(this);
			mi.setActionCommand("Rename");
			pop.add(mi);

		}
		else {
			mi = new JMenuItem("Alias");
			mi.setForeground(Color.blue);
			pop.add(mi);
			pop.addSeparator();
			mi = new JMenuItem("get GUID");
			mi.addActionListener(this);
			mi.setActionCommand("GUID");
			pop.add(mi);

			mi = new JMenuItem("Remove alias");
			mi.addActionListener(this);
			mi.setActionCommand("aremove");
			pop.add(mi);
		}
		pop.setOpaque(true);
		pop.setLightWeightPopupEnabled(true);
		return pop;
	}


	public void getUIHomeList() {
		String SELL = null;
		int s = selectDialogList("Choice file", UIfiles);
		if (s >= 0) {
			SELL = UIfiles[s];
			UIF.setText(SELL);
		}
	}
	/**
	 * Fills the SE field from the chosen host; a negative index means nothing was chosen.
	 */
	public void getSEList() {
		String SELL = null;
		int s = selectDialogList("Choice SE", SEs);
		if (s >= 0) {
			SELL = SEs[s];
			SES.setText(SELL);
		}
	}

	/**
	 * Returns the index CustomDialog reports after show returns.
	 */
	public int selectDialogList(String caption, String[] lst) {
		CD = new CustomDialog(this);
		CD.showCmdChoiceDialog(caption, lst);
		CD.pack();
		CD.setLocationRelativeTo(this);
		CD.show();
		int ii = CD.getValidatedIndex();
		System.out.println("index=" + ii);
		return ii;
	}

	/**
	 * A null answer becomes "", so callers cannot tell a cancelled dialog from an empty entry.
	 */
	public String getDialogValue(String caption, String Default) {
		CD = new CustomDialog(this);
		CD.showAnyDialog(caption, Default);
		CD.pack();
		CD.setLocationRelativeTo(this);
		CD.show();
		String f = CD.getValidatedText();
		if (f == null) f = "";
		return f;
	}

	//==============================================================================================
	//     Menu, pop-up menu and button actions
	//==============================================================================================
	public void actionPerformed(ActionEvent e) {
		// Each test is separate and compares the action command. Popup items set theirs in
		// setPopup, while buttons and the Exit item use their label text, so "Refresh" comes from
		// both the button and the popup.
		if (e.getActionCommand().equals("Refresh")) {
			Log("Refresh");
			refreshTree();
		}

		if (e.getActionCommand().equals("Rename")) {
			Log("Rename");
			Rename();
		}
		if (e.getActionCommand().equals("Replica")) {
			Log("Replica");
			addReplica();
		}
		if (e.getActionCommand().equals("listReplica")) {
			Log("listReplica");
			listReplicas();
		}
		// Deletes one replica of the selected file on the SE typed in, which defaults to the SE
		// field.
		if (e.getActionCommand().equals("delReplica")) {
			Log("listReplica");
			String l = LFClfn;
			String nn = getDialogValue("Enter  SE name", SES.getText());
			if (!nn.equals("")) {
				if (!l.equals(""))  {
					delReplica(l, nn);
					if (!GC.ifApplet())
						refreshTree();
				}
				else {
					warning("Enter LFN");
				}
			}
		}
		// Removal needs a GUID in the GUID field, fetched first with get GUID; a selected name
		// alone only gives a hint.
		if (e.getActionCommand().equals("RemoveLFN")) {

			Log("Remove file");
			String g = GUID.getText();
			String l = LFClfn;
			if (!g.equals("")) {
				Request("Remove GUID " + g + "?");
				if (getRequest()) {
					removeGUID(g);
					if (!GC.ifApplet())
						refreshTree();
				}
			}
			else if (!l.equals(""))
				warning("Use GUID name for remove Grid file");
		}
		if (e.getActionCommand().equals("RemoveDir")) {
			Log("Remove Dir");

			String dirName = LFCdir;
			// Asks for confirmation, and the tree is rebuilt afterwards in every mode.
			if (ifDir && !dirName.equals("")) {
				Request("Remove dir " + dirName + "?");
				if (getRequest()) {
					removeDir(dirName);
					refreshTree();
				}
			}
		}
		if (e.getActionCommand().equals("GUID")) {
			Log("GUID");
			String l = LFClfn;
			if (!l.equals(""))
				getGuid(l);
			else warning("Please select LFN");
		}
		// Lists aliases by GUID when one is shown, else by the selected name with an lfn: prefix.
		if (e.getActionCommand().equals("Alias")) {
			Log("Alias");
			String l = LFClfn;
			String G = GUID.getText();
			if (G.equals("") && l.equals(""))
				warning("Please point LFN or GUID");
			else {
				if (!G.equals("")) listAliases(G);
				else listAliases("lfn:" + l);
			}
		}
		// Removes the selected name as an alias of the GUID in the field.
		if (e.getActionCommand().equals("aremove")) {
			Log("Remove alias");
			String l = LFClfn;
			String G = GUID.getText();
			if (!G.equals("")) {
				removeAlias(G, l);
			}
			else
				warning("Please point GUID");
		}
		// Download uses only the selected name; a GUID alone passes the check but does nothing
		// more.
		if (e.getActionCommand().equals("Download")) {
			Log("Download");
			String lfn = LFClfn;
			String guid = GUID.getText();
			if (lfn.equals("") && guid.equals(""))
				warning("Please point LFN or GUID");
			else if (!lfn.equals("")) Download(lfn);
		}

		if (e.getActionCommand().equals("Add Dir")) {
			Log("Add Dir");
			addDir();
		}
		if (e.getActionCommand().equals("addalias")) {
			Log("add alias");
			addAlias();
		}
		if (e.getActionCommand().equals("Close")) {
			System.out.println("Close");
			closeDM();
		}
		if (e.getActionCommand().equals("Exit")) {
			System.out.println("Close");
			closeDM();
		}
		if (e.getActionCommand().equals("Log")) {
			System.out.println("Log");
			SF.show();
		}
		if (e.getActionCommand().equals("UI files")) {
			Log("GridCom UI home");
			UITree();
		}
		if (e.getActionCommand().equals("SE hosts")) {
			Log("GridCom UI home");
			getSEList();
		}
		// Resets UIF and the selection fields. The tree's own selection stays, and SES keeps its
		// value.
		if (e.getActionCommand().equals("Clear")) {
			Log("Clear");
			UIF.setText(defUIdir);
			LFCdir = "";
			LFClfn = "";
			SELECT.setText("");
			GUID.setText("");
		}
	}

	//=========================================================================================
	private void createNodes(String mainLfnDir, DefaultMutableTreeNode topLfs) {
		DefaultMutableTreeNode VONode = null;
		DefaultMutableTreeNode USERNode = null;

		VONode = new DefaultMutableTreeNode(
			new AliasNode(VO, "Main"));
		topLfs.add(VONode);
		USERNode = new DefaultMutableTreeNode(
			new AliasNode(USER, "Owner"));
		VONode.add(USERNode);
		new TreeNode(this, mainLfnDir, USERNode, null, 0);
		fopen = true;
	}

}

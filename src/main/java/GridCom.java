/*
 * A Swing main window for managing grid tasks, jobs and shell-style commands, with each record
 * kept in database tables reached through DB. The constructor parses the run mode and the user's
 * DN and shows a CardLayout with a login card and a VO-prompt card; actionPerformed then
 * dispatches on menu text. "Login" connects DB and derives UNAME and LFNUSER, the same button
 * renamed "Continue" builds the task and job tables and menus, and a VO choice registers the user
 * and resets the command and DM rows. Job operations mostly write request markers such as "Queue"
 * or "Request:..." into job columns rather than acting here, and they share the selected job held
 * in jobID, id and tid.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

/**
 GridCom main Frame
 */
public class GridCom  extends JFrame implements ActionListener, ItemListener  {
	
	/**
	 * LFNUSER is derived in checkCertificate, LFNDIR is built from VO and LFNUSER in setVO, ID_DM
	 * comes from DB.getDM_ID in setVO, and GRID is written into DM and job rows.
	 */
	String LFNDIR = "", VO = "", UNAME = "", GRID = "gLite", ID_DM = "", LFNUSER = "";
	JScrollPane scrollPane;
	TaskTables  TTABLES = null;
	JobTables   JTABLES = null;
	JPanel main;
	JPanel empty = new JPanel();
	ScrollTaskTable TaskPanel = null;
	ScrollJobTable  JobPanel = null;
	SQL             DB = null;
	DataManager		DM = null;
	createTaskMyJDL CTMJ = null;
	createTask CT = null;
	createJob  CJ = null;
	createNewJob  CNJ = null;
	createDummyJob  CDJ = null;
	cloneTask  CLT = null;
	cloneJob   CLJ = null;
	Polling    POLL = null;
	CustomDialog  CD = null;
	JOptionPane optionPane = null;
	/**
	 * jnames and pnames hold the job and task table column names without the first column, and
	 * jvalid flags which jobTitles columns are shown; all of them are filled in Continue and stay
	 * null before it runs.
	 */
	String[] jobTitles, jnames, jvalues, titles, pnames, values;
	String UIuser = "user", UIhome = "home", newJDL = "";
	/**
	 * filter and filterStatus use "#" for no filter, and the filter dialogs reset them to "#" on
	 * empty input. jobID and id hold the last job chosen by checkJobSelect; tid holds the TaskID
	 * read by checkSpecJob.
	 */
	String pict = "", DN, CMD, jobID, id, tid, filter="#", filterStatus="#";
	boolean[] jvalid;
	/**
	 * applet is true for mode "" or "W". login is true when the DN has no "/", so a short user
	 * name was given and Login must look up the full DN.
	 */
	boolean applet = true, login;
	/**
	 * closeDM is set by endDM so that DataManagement may build a fresh DataManager.
	 */
	boolean trace = false, poll = false, fexpired = true, closeDM = false;
	boolean closeFM = false;
	JPanel LOGIN;
	loginPanel logPanel;
	JMenuBar menuBar;
	JMenu menu, submenu, menuVO, tasks, cmds, files, jobs, info;
	JLabel    choiceVO;
	/**
	 * One button serves both startup steps: it reads "Login" first, and Login renames it
	 * "Continue", so the next click reaches Continue through actionPerformed.
	 */
	JButton   blog = new JButton("Login");
	JMenuItem menuItem, mexit, mtasks;
	JCheckBoxMenuItem cbMenuItem;
	JRadioButtonMenuItem rbMenuItem;

   /**
     Create the GUI and show it.
    */
   public GridCom(String mode, String dn, String debug, String user, String home) {
		setTitle("GridCom  3.2. Job Management");

		System.out.println(mode);
		System.out.println(dn);
		System.out.println(debug);
		System.out.println(user);
		System.out.println(home);
		
		UIuser = user;
		UIhome = home;
		
		DN = dn;
		
		// A DN without any "/" is treated as a plain login name rather than a certificate subject.
		int k = dn.indexOf("/");
		
		login = false;
		if( k < 0) {
			login = true;
			System.out.println("Login: " + dn);
			} /* endif */

		if ( mode.equals("") || mode.equals("W")  ) {
			applet =true;
			}	/* endif */
		else {
			applet = false;
			} /* endelse */
		
		if( !applet ) {
			
			// Outside applet mode a proxy suffix is cut: "/O=Grid/CN=Ann Lee/CN=proxy" becomes
			// "/O=Grid/CN=Ann Lee".
			int kp = DN.indexOf("/CN=proxy");
 
			if( kp > 0) {
				DN = DN.substring(0, kp);
				} /* endif */
		
			// The text from the last space on is cut only when there are at least two spaces, as
			// in "/CN=Ann Lee 42", which becomes "/CN=Ann Lee"; with one space k equals kp and the
			// name is kept whole.
			k = DN.indexOf(' ');
			kp = DN.lastIndexOf(' ');
			if( k > 0 && kp > 0) {
				if( kp > k) {
					DN = DN.substring(0, kp);
					} /* endif */
				} /* endif */
		
			System.out.println("DN=" + DN);
			} /* endif */
		
		UNAME = DN; /* by default */
		
		if( debug.equals("1") ) {
			trace = true;
			
			} /* endif */
		
		JFrame.setDefaultLookAndFeelDecorated(true);

		//Create and set up the window.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Closing the window is ignored, so the program ends only through Files > Exit (shutdown)
		// or through EXIT.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// closing the window is ignored
 					} /* windowClosing */
				} /* WindowAdapter */
			);
		
    	// Create the menu bar.
    	menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		// The bar stays hidden until Continue has added the remaining menus.
		menuBar.setVisible(false);
		
		files = new JMenu("Files");
    	menuBar.add(files);
		// mexit is reused for both items, so after this block the field refers to the Exit item.
		mexit = new JMenuItem("Data Management");
    	files.add(mexit);
		mexit.addActionListener(this);

		mexit = new JMenuItem("Exit");
    	files.add(mexit);
		mexit.addActionListener(this);

		// The text of each VO item is the action command that actionPerformed passes to setVO.
		menuVO = new JMenu("VO");
    	menuBar.add(menuVO);
		menuItem = new JMenuItem("dteam");
    	menuVO.add(menuItem);
		menuItem.addActionListener(this);
		
		menuItem = new JMenuItem("atlas");
    	menuVO.add(menuItem);
		menuItem.addActionListener(this);
		
		menuItem = new JMenuItem("alice");
    	menuVO.add(menuItem);
		menuItem.addActionListener(this);
		
		menuItem = new JMenuItem("cms");
    	menuVO.add(menuItem);
		menuItem.addActionListener(this);
		
		menuItem = new JMenuItem("edu");
    	menuVO.add(menuItem);
		menuItem.addActionListener(this);
    	
		// DB is only built here; the database connection is made later in Login.
		DB = new SQL(this);
		LOGIN = new JPanel();
		LOGIN.setLayout(new BorderLayout());
		logPanel = new loginPanel(pict);
		LOGIN.add("Center", logPanel);
		blog.addActionListener(this);
		LOGIN.add("South", blog);

		choiceVO = new JLabel("Please choice your VO");
		choiceVO.setFont( new Font("Helvetica", Font.BOLD, 24));
		choiceVO.setForeground(Color.blue);
		empty.add(choiceVO);

		// The cards are "PICTURE" for login and "EMPTY" for the VO prompt; Continue adds "TASK"
		// and "JOB", which the reload methods later replace.
		main = new JPanel();
		main.setLayout(new CardLayout() );
		main.add("PICTURE", LOGIN);
		main.add("EMPTY", empty);
		
		// Set content pane.
		getContentPane().add("Center", main);	

		setSize(600, 400);
		setLocation(150, 150);
		setVisible(true);
		}

	public boolean ifApplet( ){
		return applet;
		} /* ifApplet */

	/**
	 * Every branch is a separate if, so one command can run more than one handler only if two
	 * strings match; commands with no branch, such as the Help items, are only logged.
	 */
	public void actionPerformed(ActionEvent evt) {
		Log(evt.getActionCommand());
		
		String  nm = evt.getActionCommand();
		if( nm.equals("Exit") ) {
			Log("shutdown GridCom");
			shutdown();
			}	/* EXIT */
		if( nm.equals("dteam") ) {
			setVO( "dteam");
			}	/* dteam */
		if( nm.equals("atlas") ) {
			setVO( "atlas");
			}	/* atlas */
		if( nm.equals("cms") ) {
			setVO( "cms");
			}	/* cms */
		if( nm.equals("alice") ) {
			setVO( "alice");
			}	/* alice */
		if( nm.equals("edu") ) {
			setVO( "edu");
			}	/* edu */

		if( nm.equals("Login") ) {
			Login();
			}	/* SignIn */
		// The button sends "Continue" only after Login has renamed it.
		if(evt.getActionCommand().equals("Continue")){
			Continue();
		}
		if( nm.equals("New") ) {
			taskCreate(false);
			}	/* New task */
		if( nm.equals("MyJDL") ) {
			CTMJ = new createTaskMyJDL(this, DB);
			}	/* New MyJDL task */
		 
		if( nm.equals("Dummy job") ) {
			newJobCreate();
			}	/* new Dummy Job */

		if( nm.equals("Data Management") ) {
			DataManagement();
			}	/* Data Management */

		if( nm.equals("Job status") ) {
			setStatusFilter();
			}	/* status filter */

		if( nm.equals("Clear") ) {
			clearStatusFilter();
			}	/* clear status filter */
		
		if( nm.equals("Get result") ) {
			CmdGetResult();
			}	/* command result */

		if( nm.equals("Enter") ) {
			CmdEnter();
			}	/* enter command */

		if( nm.equals("Select") ) {
			CmdSelect();
			}	/* select command */

		if( nm.equals("Cancel") ) {
			CmdCancel();
			}	/* cancel command */
		
		if( nm.equals("Status") ) {
			CmdStatus();
			}	/* command status */

		if( nm.equals("Filter") ) {
			setFilter();
			}	/* filter */

		if( nm.equals("getInfo") ) {
			INFOSHOW( );
			}	/* show INFO */

		if( nm.equals("CE used") ) {
			CESHOW( "Used" );
			}	/* show CE */
		if( nm.equals("CE statis") ) {
			CESHOW( "statis" );
			}	/* show CE statistics */
		}	/* actionPerformed */
		

	/**
	 * A JMenu fires item events when it is selected, so opening the "Jobs" or "Templates" menu
	 * reloads that table; JMenu extends JMenuItem, so the cast holds for these sources.
	 */
	public void itemStateChanged(ItemEvent evt) {
		JMenuItem source = (JMenuItem) (evt.getSource());
		String s = source.getText();
		if( s.equals("Jobs") &&
			evt.getStateChange() == ItemEvent.SELECTED) {
			jobRefresh();
			}	/* Job Refresh */
		if( s.equals("Templates") &&
			evt.getStateChange() == ItemEvent.SELECTED) {
			taskReload();
			}	/* Task Reload */
		
		} /* ItemListener method */

	/** Returns the class name without its package. */
	protected String getClassName(Object o) {
    	// "a.b.Grid" gives "Grid"; with no dot lastIndexOf returns -1 and the whole name is kept.
    	String classString = o.getClass().getName();
    	int dotIndex = classString.lastIndexOf(".");
    	return classString.substring(dotIndex+1);
    	}
	
	 /**
      * SelectColumn
      */
	public void selectJobColumn( String name, int t) {
		// t equal to 0 shows the column and any other value hides it; "ID" cannot be toggled, and
		// an unknown name changes nothing but still refreshes the job table.
		boolean p;
		if( name.equals("ID") ) return;
		p = false;
		if( t == 0 ) p = true;
        else p = false;
		for( int i=0, n=jobTitles.length; i<n; i++) {
			if( jobTitles[i].equals(name) ) {
				jvalid[i] = p;
				break;
				}
			}
		jobRefresh( );
		} /* SelectColumn */
	
	public void DataManagement(){
		
		Log("Start DM");
		
		// A new DataManager is built only when none exists or endDM has closed the last one; the
		// user must confirm, and ID_DM from setVO must be non-empty.
		if( DM == null || closeDM == true ) {
			DM = null;
			closeDM = false;
			optionPane = new JOptionPane("Is started Executor on UI machine?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			if( getRequest() ) {
				if( ID_DM == null || ID_DM.equals("") ) {
					warning("Problem database and Data Manager"); 
					return;
					}
				 DM = new DataManager(this, DB, VO, LFNUSER, ID_DM, UIuser, UIhome);
				}
				
			}
		else {
			warning("Data Manager started yet!"); 
			} 
 		} /* DataManagement */
		
		/**
		 * optionPane must be assigned before each call. The modal dialog blocks at show() until
		 * the listener hides it after the pane's value changes; a value that is not an Integer, as
		 * when the dialog window is closed, counts as CLOSED_OPTION, so only YES returns true.
		 */
		public boolean getRequest(){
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
			int result = (value instanceof Integer) ? ((Integer)value).intValue() : JOptionPane.CLOSED_OPTION;
			if(result== JOptionPane.YES_OPTION ){
				return true;
				} 
			else {
				return false;
				}
		} /* getRequest */ 
		
		/**
		 * Callback that clears DM and sets closeDM so the next DataManagement call may start a new
		 * manager.
		 */
		public void endDM(){
			Log("End DataManagement, null DM");
			DM = null;
			closeDM = true;
		} 
	

   /**
    * Needs five arguments in order: mode, DN, debug flag, UI user and UI home; fewer throw
    * ArrayIndexOutOfBoundsException.
    */
   public static void main(String[] args) {
	    String modeApp 		= args[0] ;
		String Root 	= args[1] ;
		String debug 		= args[2] ;
		String UI 	 		= args[3] ;
		String Home	 		= args[4] ;
				
		System.out.println("1=" + modeApp + ", " + Root + ", " + debug +"," + UI + "," + Home);
        new GridCom( modeApp, Root, debug, UI, Home);
        }

	public void setVO( String V) {
		VO = V; /* by default */
		filterStatus = "#";
		// LFNUSER is set by checkCertificate during Login; VO "atlas" and LFNUSER "A.Lee" give
		// "/grid/atlas/A.Lee".
		LFNDIR = "/grid/" + VO + "/" + LFNUSER;
		String ID = DB.getRegisterID( VO );
		Log("User RID:" + ID);
		// An empty register ID marks a user with no registration row, who is asked for an email;
		// empty input calls shutdown, which exits the process only outside applet mode.
		if( ID.equals("") ) { /* new user */
			CD = new CustomDialog(this);
			CD.showDialog(); 
			CD.pack();
			CD.setLocationRelativeTo(this);
			CD.show();
			String s = CD.getValidatedText();
						   
			if (!s.equals("")) {
				Log("Congratulations!  You entered email:" + s);
				}
			else {
				shutdown();
				} /* endif */
			
			// The registration row holds name, VO, email, LFN directory, two copies of the current
			// time, and two empty fields.
			String[] fields = new String[8];
			fields[0] = UNAME;
			fields[1] = VO;
			fields[2] = s;
			fields[3] = LFNDIR;
			Date d = new Date();
			fields[4] = d.toString();
			fields[5] = d.toString();
			fields[6] = "";
			fields[7] = "";
			if( !DB.insertRegister( fields ) ) { /* ERROR */
				Log("Error insert registration data" );
				shutdown();
				} /* endif */	
			}	/*	endif */
		
		// Once a VO is chosen the work menus appear and the VO menu is hidden, so a VO can be
		// chosen once per session.
		jobs.setVisible(true);
		tasks.setVisible(true);
		files.setVisible(true);
		cmds.setVisible(true);
		menuVO.setVisible(false);
		Date d = new Date();
		
		DB.DM_Clear();
		// create first command for this user
		DB.CMD_Clear();
		// The command row starts at "Wait...", the idle state that CmdEnter and CmdSelect require
		// before they accept a new command.
		String[] fields = new String[6];
		fields[0] = UNAME;
		fields[1] = VO;
		fields[2] = (new Date()).toString();
		fields[3] = "Wait...";
		fields[4] = "";
		fields[5] = "";
		if( !DB.insertCMD( fields ) ) {
			Log("Error init CMD");
			} /* endif */
		
		// LoginDate
		DB.updateRegisterTable(ID, "LoginDate", d.toString() );
		// In applet mode the UI user and home come from the registration row instead of the
		// command-line values.
		if( ifApplet( ) ) {
			UIuser = DB.getRegisterData(ID, "UIuser");
			UIhome = DB.getRegisterData(ID, "UIhome");
			} /* endif */
		Log("USER: " + UIuser + ", HOME=" + UIhome );
		
		// create first DM for this user
		DB.DM_Clear();
		String[] adm = new String[6];
		adm[0] = UNAME;
		adm[1] = VO;
		adm[2] = GRID;
		adm[3] = "";
		adm[4] = "";
		adm[5] = "";
		
		if( !DB.insertDM( adm ) ) {
			Log("Not created DM record, exit");
			} /* endif */
		// A null ID_DM calls endDM, which leaves DataManagement free to rebuild; DataManagement
		// also rejects an empty ID_DM.
		ID_DM = DB.getDM_ID( ); 
		if (ID_DM == null) {
			endDM();
			}
		
		choiceVO.setText("");
		((CardLayout)main.getLayout()).show(main, "TASK");
		} /* setVO */
	
	public void register(boolean b) {
		if( b ) {
			jobs.setVisible(true);
			tasks.setVisible(true);
			files.setVisible(true);
			menuVO.setVisible(false);
			}
		else { /* false */
			shutdown();
			} /* endelse */
		}	

	/* paint screen */
	public void changePanel( String name) {
		((CardLayout)main.getLayout()).show(main, name);
		} /* changePanel */

	/**
	 * Deletes the first job whose TaskID is "7777" (the dummy job, per the code's comments),
	 * clears the command and DM rows, and hides the frame; only outside applet mode does it exit,
	 * with status 0, while EXIT uses status 1.
	 */
	public void shutdown( ) {
		String[] jobID;
 		jobID = DB.getJobListCondition("TaskID", "7777" );
		if( jobID.length != 0 ) { // remove dummy job
			DB.jobDelete( jobID[0] );
			} /* endif */
		DB.CMD_Clear(); 
		DB.DM_Clear();
		hide();
		if( !applet ) {
			System.exit(0); 		
			} /* endif */
		} /* shutdown */
	
	 public void setHelp() {
		// The three Help items send commands that actionPerformed has no branch for, so they are
		// only logged.
		menu = new JMenu("Help");
		menuBar.add(menu);
	
		menuItem = new JMenuItem("GRID");
		menuItem.addActionListener(this);
		menu.add(menuItem);
	
		menuItem = new JMenuItem("About");
		menuItem.addActionListener(this);
		menu.add(menuItem);
	
		menuItem = new JMenuItem("Help");
		menuItem.addActionListener(this);
		menu.add(menuItem);
	} /* setHelp */
	
	public void Continue() {
		
		// set menu
		Log("CONTINUE");
		// Must run after Login; the visible titles and default values come from logPanel.
		jobTitles = logPanel.getJobTitles();
		jvalid = logPanel.getJobValidTitles();
		jvalues = logPanel.getJobValues();
		titles = logPanel.getTaskTitles();
		values = logPanel.getTaskValues();
		// The first column name is dropped: columns {ID, Name, VO} give jnames {Name, VO}. A
		// result with no columns makes N-1 negative and throws NegativeArraySizeException.
		String[] s = DB.getJobTableColumnes();
		int N = s.length;
		jnames = new String[N-1];
		for( int i = 1; i < N; i++) {
			jnames[i-1] = s[i];
			} /* endfor */
		s = DB.getTaskTableColumnes();
		N = s.length;
		pnames = new String[N-1];
		for( int i=1; i<N; i++) {
			pnames[i-1] = s[i];
			} /* endfor */
		// Create the JTable models.
		TTABLES = new TaskTables(this, DB, titles);
		Table tTable = TTABLES.getTable();
		
		JTABLES = new JobTables(this, DB, jobTitles);
		Table jTable = JTABLES.getTable();
		
		// These panels become the "TASK" and "JOB" cards; taskReload and jobRefresh remove and
		// replace them under the same names.
		TaskPanel = new ScrollTaskTable(this, tTable);
		JobPanel  = new ScrollJobTable(this, jTable);

   		main.add("TASK", TaskPanel);
		main.add("JOB", JobPanel);
		
	    tasks = new JMenu("Templates");
		menuItem = new JMenuItem("New");
		menuItem.addActionListener(this);
		tasks.add(menuItem);
		menuItem = new JMenuItem("MyJDL");
		menuItem.addActionListener(this);
		tasks.add(menuItem);

        // All three menus share the mnemonic VK_N.
        tasks.setMnemonic(KeyEvent.VK_N);
        tasks.getAccessibleContext().setAccessibleDescription(
                                "This menu does nothing");
        menuBar.add(tasks);
		tasks.addItemListener(this);
		// Templates, Jobs, Files and Command stay hidden until setVO shows them; the CEs and Help
		// menus are visible as soon as the bar appears.
		tasks.setVisible(false);
		
		jobs = new JMenu("Jobs");
        jobs.setMnemonic(KeyEvent.VK_N);
        jobs.getAccessibleContext().setAccessibleDescription(
                                "This menu does nothing");
 		menuItem = new JMenuItem("Dummy job");
		menuItem.addActionListener(this);
		jobs.add(menuItem);
		  
        JMenu filterS = new JMenu("Filter");
		JMenuItem menuItemF;
 		menuItemF = new JMenuItem("Job status");
 		menuItemF.addActionListener(this);
 		JMenuItem menuItemC;
 		menuItemC = new JMenuItem("Clear");
 		menuItemC.addActionListener(this);

		filterS.add(menuItemF);
 		filterS.add(menuItemC);
 		jobs.add(filterS);
 		menuBar.add(jobs);
		jobs.addItemListener(this);
		jobs.setVisible(false);
		
		files.setVisible(false);
		
		cmds = new JMenu("Command");
		cmds.setMnemonic(KeyEvent.VK_N);
		cmds.getAccessibleContext().setAccessibleDescription("This menu does nothing");
	
		menuItem = new JMenuItem("Enter");
		menuItem.addActionListener(this);
 		cmds.add(menuItem);
		
		menuItem = new JMenuItem("Select");
		menuItem.addActionListener(this);
 		cmds.add(menuItem);
		
		menuItem = new JMenuItem("Status");
		menuItem.addActionListener(this);
 		cmds.add(menuItem);
		
		menuItem = new JMenuItem("Cancel");
		menuItem.addActionListener(this);
 		cmds.add(menuItem);
		
		menuItem = new JMenuItem("Get result");
		menuItem.addActionListener(this);
 		cmds.add(menuItem);
		
 		menuBar.add(cmds);
		cmds.setVisible(false);
		
		JMenu ces = new JMenu("CEs");
 		menuBar.add(ces);

		menuItem = new JMenuItem("CE used");
		menuItem.addActionListener(this);
 		ces.add(menuItem);
		ces.addSeparator();
		
		menuItem = new JMenuItem("CE statis");
		menuItem.addActionListener(this);
 		ces.add(menuItem);
		
		setHelp();
		
		((CardLayout)main.getLayout()).show(main, "EMPTY");
		// The VO prompt card is shown and the login card removed, so the login step cannot be
		// reached again.
		main.remove(LOGIN);
		menuBar.setVisible(true);
		} /* Continue */
	
	public void Login() {
		
		Date d = new Date( );
		Log("Start Grid Commander" + d.toString());
	
		// A failed connection ends the program through EXIT, which exits or hides depending on the
		// mode.
		if (!DB.Connect("FAKE")) {
			Log("DB connection - failure!");
			logPanel.connect("No connection to database, exit");
			warning("No connection to database, exit");
			EXIT( );
			return;
			} /* endif */
		// For a short login name the full DN is read from the registration table; an empty answer
		// means no earlier login with the full DN, so the program stops.
		if( login ) {
			String UNAME_old = DB.getRegisterLogin( UNAME );
			System.out.println("username=" +UNAME_old);
			warning("username=" +UNAME_old);
			if( UNAME_old.equals("") ) {
				logPanel.connect("Use full DN user name at first login, exit");
				warning("Use full DN user name at first login");
				EXIT( );
				return;
				} /* endif */
			else {
				UNAME = UNAME_old;
				DN = UNAME_old;
				} /* endelse */
			} /* endif */
		
		// checkCertificate derives LFNUSER and UNAME from DN; as written it always returns true.
		if( !checkCertificate() ) {
			logPanel.chkCert("User DN problem!");
			EXIT( );
			return;
			} /* endif */
	
		logPanel.connect("Connection to database successful");
		
		DB.setUNAME( UNAME );	
		// Renaming the button is what lets the next click reach Continue.
		blog.setText("Continue");
		} /* Login */
	
	public void EXIT( ) {
		
      	if( !applet ) {
        	System.exit(1);
    		} 
		else {
			hide();
			} /* endelse */
		} /* EXIT */
	
    public void RefreshJobList() {
		jobRefresh();
		} /* RefreshJobList */
	
	/**
	 * At most one Polling instance is kept; enabling twice keeps the running one, and disabling
	 * switches it off and drops the reference so a later enable starts a new one.
	 */
	public void PollingJob( boolean p) { 
		Log("Polling = " +p);
		poll = p;
		if( p ) {
			if( POLL == null ) {
				POLL = new Polling(this, 10000);
				POLL.ON();
				POLL.start();
				} /* endif */
			}
		else {
			if( POLL != null ) {
				POLL.OFF();
				POLL = null;
				} /* endif */
			} /* endif */
		} /* PollingJob */
		
    	
/**
 * The getters return the stored arrays themselves, so callers share them with this frame; they are
 * null before Continue.
 */
public String[] getTaskParameters() {
	return pnames;
} /* getTaskParameters */

public String[] getTaskValues() {
	return values;
} /* getTaskValues */

public String[] getTaskHelloValues() {
	return logPanel.getHelloValues();
} /* getTaskHelloValues */

public String[] getTaskMyJDLValues() {
	return logPanel.getJDLValues();
} /* getTaskMyJDLValues */

public String[] getJobParameters() {
	return jnames;
} /* getJobParameters */

public String[] getJobTitles() {
	return jobTitles;
} /* getJobTitles */

public String[] getJobValues() {
	return jvalues;
} /* getJobValues */

public boolean[] getValidJobs() {
	return jvalid;
} /* getValidJobs */

public void warning(String s){
	// A null parent centres the modal message on the screen, and the caller blocks until it is
	// dismissed.
	JOptionPane.showMessageDialog(null, s, "Warning", JOptionPane.INFORMATION_MESSAGE);
} /* warning */

/* Tasks */
public void taskClone() {
	String ID = "";
	// checkRowSelect gives a negative row when nothing is selected; the selected row's ID is then
	// looked up.
	int row = TaskPanel.checkRowSelect();
	Log("Task select=" + row);
	if( row >= 0 ) {
		ID = TaskPanel.getSelectedID( row );
		Log("Selected ID=" + ID);
		CLT = new cloneTask(this, DB, ID, pnames);
		// A constructor never yields null, so the task list is always reloaded after the clone
		// object is built.
		if (CLT != null) {
			taskReload();
			} /* endif */
		}
	else {
		warning("Task not selected");
		} /* endelse */
	} /* taskClone */

public void taskShow() {
	String ID = "";
	int row = TaskPanel.checkRowSelect();
	Log("Task show select=" + row);
	if( row >= 0 ) {
		ID = TaskPanel.getSelectedID( row );
		Log("Selected ID=" + ID);
		new showTask(this, DB, ID, pnames);
		}
	else {
		warning("Task not selected");
		} /* endelse */
	} /* taskShow */

public void taskDelete() {
	int row = TaskPanel.checkRowSelect();
	Log("Task select=" + row);
	if( row >= 0 ) {
		String ID = TaskPanel.getSelectedID( row );
		Log("Selected ID=" + ID);
		String u = DB.getTaskData( ID, "Username" );
		// Only the user whose UNAME equals the task's Username may delete it.
		if( UNAME.equals(u) ) {	
			DB.taskDelete( ID );
			taskReload( );
			}
		else { /* not the same owner */
			warning("You are not owner of this task" );
			} /* endelse */
		}
	else {
		warning("Task not selected");
		} /* endelse */
	} /* taskDelete */
	
public void taskCreate(boolean f) {
	CT = new createTask(this, DB, f);
	if (CT != null) {
		taskReload();
		} /* endif */
	} /* taskCreate */

/**
 * Callback after a task is created; it drops the reference and reloads the list.
 */
public void createTask() {
	Log("Was created new task");
	CT = null;
	taskReload();
	} /* createTask */

/*--------------------------------INFO show-----------------------------*/

public void INFOSHOW( ) {

	String s2, jobID;

	// Only the first job whose Info column is "Ready" is shown; an empty list gives a warning.
	String[] ids = DB.getJobListCondition("Info", "Ready" );
	int N = ids.length;
	System.out.println(ids + ", " + N);
	if( ids == null || N == 0 ) {
		warning("No result yet");
		return;
		} /* endif */

	jobID = ids[0];

	// The text shown comes from that job's INFO BLOB; the Info column value only marks readiness.
	String s1 = DB.getBLOBData( jobID, "INFO");
	Log(s1);
		
	s2 = "Result of execution INFO GRID command:\n\n " + s1;
 	new showFrame("Show GRID command result file", s2 );

	} /* INFOSHOW */
	
public void infoShow() {
	String s2;

	// Unlike INFOSHOW, readiness here is read from the selected job's Gridcommand column.
	if( !checkJobSelect() ) return;
	String stat = DB.getJobData(jobID, "Gridcommand");
	
	if( !stat.equals("Ready") ) {
		warning("No result yet");
		return;
		} /* endif */

	Log("INFO: =" + stat);

	String s1 = DB.getBLOBData( jobID, "INFO");
	Log(s1);
		
	s2 = "Result of execution INFO GRID command:\n\n " + s1;
 	new showFrame("Show GRID command result file", s2 );
	} /* infoShow */
	
public void CESHOW( String s) {
	new CEframe(this, DB, s);
	} /* CESHOW */

public void resultShow() {
	String s2;

	// Both JobStatus and Result must be non-empty before the STATUS BLOB is shown; the dummy job
	// is refused.
	if( !checkJobSelect() ) return;
	if( checkSpecJob( jobID ) ) {
		warning("Operation denied");
		return;
		}	/* endif */
	
	String ress = DB.getJobData(jobID, "JobStatus");
	
	if( ress.equals("") ) {
		warning("No status result yet");
		return;
		} /* endif */

	ress = DB.getJobData(jobID, "Result");

	if( ress.equals("") ) {
		warning("No status result yet");
		return;
		} /* endif */

	Log("RESULT: =" + ress);
	
	String s1 = DB.getBLOBData( jobID, "STATUS");
	Log(s1);
		
	s2 = "Result of execution GRID command:\n\n " + s1;
 	new showFrame("Show GRID command result file", s2 );
	} /* resultShow */
	
/**
 * On success both jobID and id are set to the selected job, and callers use either field
 * afterwards.
 */
boolean checkJobSelect() { 
	String ID = "";
	int row = JobPanel.checkRowSelect();
	Log("Job select=" + row);
	if( row >= 0 ) {
		ID = JobPanel.getSelectedID( row );
		jobID = id = ID;
		Log("Selected jobID=" + jobID);
		return true;
		}
	else {
		warning("Job not selected");
		return false;
		 } /* endelse */
	 } /* checkJobSelect */
	
public void requestOutput( String mode ) { 

	String s = "";

	if( !checkJobSelect() ) return;
	
	if( checkSpecJob( jobID ) ) {
		warning("Operation denied");
		return;
		}	/* endif */
	
	Log("Selected ID=" + jobID);
	s = DB.getJobData(jobID, "Output");
	String stat = DB.getJobData(jobID, "JobStatus");
	// The request is allowed only when Output is empty and JobStatus contains "Done": JobStatus
	// "Done (Success)" with empty Output sets Output to "Request" followed by mode.
	int p1 = stat.indexOf("Done");
	if( !s.equals("") ||
		 stat.equals("") ||
		 p1 < 0
		) {
		warning("Non correct Request");
		return;
		} /* endif */

	DB.updateJobTable( jobID, "Output", "Request"+mode);
		
	} /* requestOutput */

public void getAllOutput( ) { 

	String jobID;
	int n;

	// Each listed job with an empty Output gets "Request"; jobs that already have an Output value
	// are left alone and not counted in k.
	String[] ids = DB.getJobListCondition("JobStatus", "%Done (S" );
	n = ids.length;
	if( n > 0 ) {
		int k = 0;
		for(int i=0; i<n; i++) {
			jobID = ids[i];
			if( DB.getJobData(jobID, "Output").equals("") ) {
				DB.updateJobTable( jobID, "Output", "Request");
				k++;
				} /* endif */
			} /* endfor */
		warning("Sent " + k + " requests");
		} /* endif */
	else {
		warning("No finished (Done (Success) jobs");
		} /* endelse */
	} /* getAllOutput */

public void outputShow() {
	String s2;

	if( !checkJobSelect() ) return;
		if( checkSpecJob( jobID ) ) {
		warning("Operation denied");
		return;
		}	/* endif */
	String ress = DB.getJobData(jobID, "Output");
	
	// "Request" means output was asked for but has not arrived; any other non-empty value is the
	// directory shown to the user.
	if( ress.equals("Request") || ress.equals("") ) {
		Log("no OUTPUT file");
		warning("Please ask  'get OUTPUT'  before or look 'view Result' ");
		return;
		} /* endif */

	Log("OUTPUT file =" + ress);
		
	s2 = "Output files (OutputSandbox) stored into directory: \n" + ress;
	
 	new showFrame("Show output data", s2 );
	} /* outputShow */
	
	
public void readOutput( String fname) {
	String s = null, s2;

	if( !checkJobSelect() ) return;
		if( checkSpecJob( jobID ) ) {
		warning("Operation denied");
		return;
		}	/* endif */
	String ress = DB.getJobData(jobID, "JobStatus");
	// Output files are read only when JobStatus contains "Cleared"; fname names the BLOB field to
	// read.
	int p = ress.indexOf("Cleared");
	
	if( p >= 0 ) { // ok
		s = DB.getBLOBData(jobID, fname);
		if( s == null ) System.out.println("NULL BLOB");
		Log(s);
		String L = fname+"\n\n ";
		s2 = L + s;
 		new showFrame("Show Output: "+fname, s2); 
		} /* endif */
	else {
		Log("no OUTPUT file");
		warning("Please ask  'get OUTPUT'  before or look 'view Result' ");
		return;
 		} /* endelse */
 	} /* readOutput */
    
public void clearJobField( String id) {
	Log("ClearJobField()");
	DB.jobClear( id);
	// Construct the arrays
	String[] col = DB.getJobTableColumnes();
 	int size = col.length;
 	// The first six columns keep their values and the rest are rewritten: with 10 columns, 4 are
 	// updated. CreateDate gets the full date, EventTime an unpadded time such as "9:5:3", Grid the
 	// GRID value, and all others become empty.
 	String[] column = new String[size-6];
 	String[] args = new String[size-6];
	Date d = new Date();
	String T = "" + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds();
 
 	for(int i = 6; i < size; i++) {
 		System.out.println(col[i]);
 		column[i-6] = col[i];
		args[i-6] = "";
		if( column[i-6].equals("CreateDate") )
			args[i-6] = d.toString();
		if( column[i-6].equals("EventTime") )
			args[i-6] = T;
		if( column[i-6].equals("Grid") )
			args[i-6] = GRID;
 		} /* endfor */
		
	DB.updateJobs( id, column, args);
	} /* clearJobField */
    
public void createNewJDL( ) {
	new frameJDL( this );
	} /* createNewJDL */

public void storeOldJDL() {
	new createMyJDLJob( this, DB, "old");
	} /* storeOldJDL */
	
public void createdJDL( String s){
	Log("Created JDL: \n" + s);
	// newJDL must be stored before createMyJDLJob runs, because createdMyJDLJob writes it into the
	// new job's JDL BLOB.
	newJDL = s;
	new createMyJDLJob( this, DB, "new");
	}
	
public void createdMyJDLJob(String jobID){
	// An empty jobID means no job was created, so no BLOB record is made, but the table is still
	// refreshed.
	if( !jobID.equals("") ) {
		DB.insertBLOBRecord( jobID );
		if( !DB.insertBLOBString( jobID, "JDL", newJDL) ) warning("JDL not stored");
		} /* endif */
	jobRefresh();
	} /* createdMyJDLJob */
	
	public void JDLShow() {
	String s2;

	if( !checkJobSelect() ) return;
		if( checkSpecJob( jobID ) ) {
		warning("Operation denied");
		return;
		}	/* endif */
	// The JDL column holds where the file is stored, while the JDL BLOB holds its text; both are
	// shown together.
	String ress = DB.getJobData(jobID, "JDL");
	
	if( ress.equals("") ) {
		Log("no LDL file");
		warning("JDL file not exist");
		return;
		} /* endif */

	Log("JDL file =" + ress);
	
	String s1 = DB.getBLOBData( jobID, "JDL");
	Log(s1);
		
	s2 = "JDL file stored into file: \n" + ress + "\n" + s1;
	
 	new showFrame("Show JDL", s2);
		
	} /* JDLShow */

public void jobShow() {
	if( !checkJobSelect() ) return;
		new showJob( this, DB, jobID, jnames );
		
		} /* jobShow */

	/**
	 * Sets tid as a side effect, and jobClone reads it right after this call.
	 */
	public boolean checkSpecJob( String jobID ) {
	tid = DB.getJobData(jobID, "TaskID"); 	
	if( tid.equals("7777") ) return true;
	return false;
	} /* checkSpecJob */
	
public void jobClone() { 
	if( !checkJobSelect() ) return;

	if( checkSpecJob( jobID ) ) {
		warning("Operation denied");
		return;
		}	/* endif */

	// Task IDs starting with "999" are personal JDL jobs, per the code's comments, and cannot be
	// cloned.
	if( !tid.startsWith("999") ) { // not personal JDL
		CLJ = new cloneJob(this, DB, jobID, jnames);
		if (CLJ != null) {
			jobRefresh();
			} /* endif */
		}	/* endif */
	else {
		warning("Sorry, this option for generated JDL only");
		} /* endelse */
		
	}	/* jobClone */

public void newJobCreate() {
	CNJ = new createNewJob( this, DB );
	} /* newJobCreate */

public void jobCreate() {
	String ID = "";
	int row = TaskPanel.checkRowSelect();
	Log("Task select=" + row);
	if( row >= 0 ) {
		ID = TaskPanel.getSelectedID( row );
		Log("Selected ID=" + ID);
		CJ = new createJob(this, DB, ID, false);
		}
	else {
		warning("Task not selected");
		} /* endelse */
	} /* jobCreate */

public void MultiJobs(int N) {
	String ID = "";
	int row = TaskPanel.checkRowSelect();
	Log("Task select=" + row);
	if( row >= 0 ) {
		ID = TaskPanel.getSelectedID( row );
		Log("Selected ID=" + ID);
		// Builds N createJob objects with the flag set to true; N of zero or less builds none, and
		// CJ is cleared afterwards.
		for(int i=0; i<N; i++) {
			CJ = new createJob(this, DB, ID, true);
			} /* endfor */
		CJ = null;
		}
	else {
		warning("Task not selected");
		} /* endelse */
	} /* MultiJobs */

/**
 * Callback after a job is created; an empty id means nothing was created, otherwise a BLOB record
 * is added for the new job before the refresh.
 */
public void createJob(String id) {
	CJ = null;
	CNJ = null;
	Log("Was create new Job: "+ id);
	if ( !id.equals("") ) {
		DB.insertBLOBRecord(id);
		} /* endif */
	jobRefresh();
	} /* createJob */

public void cloneJob(String id) {
	Log("Was clone new Job: "+ id);
	if ( !id.equals("") ) {
		DB.insertBLOBRecord(id);
		} /* endif */
	jobRefresh();
	} /* cloneJob */

public void AllJobsDelete() {
	String[] ids = DB.getJobID();
	int n = ids.length;
	String ID;
	if( n > 0 ) {
		// The user is asked once with the total count, and the dummy job is skipped inside the
		// loop.
		optionPane = new JOptionPane("Delete all ("+n+") jobs anyway?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		if( getRequest() ) {
			for(int i=0; i<n; i++) {
				ID = ids[i];
				if( checkSpecJob( ID ) ) continue;
				DB.jobDelete( ID );
				} /* endfor */
			jobRefresh( );
			} /* endif */
		} /* endif */
	} /* AllJobsDelete */

public void jobDelete() {
	if( !checkJobSelect() ) return;
	// The owner check comes first; for the owner the dummy job is refused but the table is
	// refreshed in both cases.
	String s = DB.getJobData( id, "Username" );
		if( UNAME.equals(s) ) {
			if( checkSpecJob( id ) ) {
			warning("Operation denied");
			} /* endif */
			else {
				DB.jobDelete( id );
				} /* endelse */
			jobRefresh();
			}
		else { /* not the same owner */
			warning("You are not owner of this job" );
			return;
			} /* endelse */
	} /* jobDelete */

public void jobSubmit() {
	if( !checkJobSelect() ) return;
	if( checkSpecJob( id ) ) {
			warning("Operation denied");
			return;
			} /* endif */
	String s = DB.getJobData(id, "JobStatus");
	// An empty JobStatus means the job has not been submitted; it is set to "Queue", and for jobs
	// not from personal JDL the JDL column is emptied.
	if( s.equals("") ) {
		DB.updateJobTable( id, "JobStatus", "Queue");
		s = DB.getJobData( id, "Taskid" );
		if( !s.startsWith("999") ) // not personal JDL
			DB.updateJobTable( id, "JDL", "");
		} /* endif */
	else {
		warning("The job is already submitted");
		} /* endelse */
	} /* jobSubmit */

public void jobSubmitAll() {
	int k = 0, N;
	String id;
	String[] ids = DB.getJobID();
	if( ids != null) {
		N = ids.length;
		if( N > 0 ) {
			for(int i=0; i<N; i++){
				id = ids[i];
				// Only jobs with empty JobStatus are queued, the dummy task "7777" is skipped, and
				// k counts the jobs queued.
				if( !DB.getJobData(id, "JobStatus").equals("") ) continue;
				String s = DB.getJobData( id, "Taskid" );
				if( s.equals("7777") ) continue; // dummy task
				DB.updateJobTable( id, "JobStatus", "Queue");
				if( !s.startsWith("999") ) // not personal JDL
					DB.updateJobTable( id, "JDL", "");
				k++;
				} /* endfor */
			warning("Submitted "+k+" jobs");
			} /* endif */
		else {
			warning("No Jobs for submission");
			} /* endif */
		} /* endif */
	else {
		warning("No Jobs for submission");
		} /* endelse */
	} /* jobSubmitAll */

public void jobMatchList() {
	if( !checkJobSelect() ) return;
	if( checkSpecJob( id ) ) {
			warning("Operation denied");
			return;
			} /* endif */
	String s = DB.getJobData(id, "Gridcommand");
	// An empty or "Ready" Gridcommand means no request is pending. With filter "#" the request
	// written is "Request:match:#:#".
	if( s.equals("") || s.equals("Ready") ) {
		s = DB.getJobData(id, "JobStatus"); 
		if( s.equals("") ) {
			s = DB.getJobData(id, "Taskid");
			if( s.startsWith("999") ) {
				warning("Sorry, this option for generated JDL only");
				return;
				} /* endif */
			DB.updateJobTable( id, "Gridcommand", "Request:match:#:"+filter);
			} /* endif */
		else {
			warning("The job is already submitted");
			} /* endelse */
		} /* endif */
	else {
		warning("The request is already submitted");
		} /* endelse */
	} /* jobMatchList */


public void loggingInfo( String mode ) {
	if( !checkJobSelect() ) return;
	if( checkSpecJob( id ) ) {
			warning("Operation denied");
			return;
			} /* endif */
	Log("Selected ID=" + id);
	String s = DB.getJobData(id, "Gridcommand");
	if( s.equals("") || s.equals("Ready") ) {
		// Logging info needs the job to have a non-empty Jobid; the request carries mode and the
		// current filter.
		s = DB.getJobData(id, "Jobid"); 
		if( !s.equals("") ) { 
			DB.updateJobTable( id, "Gridcommand", "Request:logging:"+mode+":"+filter); 
			}
		else {
			warning("No Job ID yet");
			} /* endelse */
		} /* endif */
	else {
		warning("The request is already submitted");
		} /* endelse */
	} /* loggingInfo */

// Command command

public void CmdEnter() {
	Log("CmdEnter()");

	// A single command row is used, and "Wait..." in its Command column means idle.
	String id = DB.getCMD_ID();
	Log("ID="+id);

	String c = DB.getCMD_Value(id, "Command");
	Log("Command="+c);

	if( c.equals("Wait...") ) {
		CD = new CustomDialog(this);
		CD.showCmdDialog();
		CD.pack();
		CD.setLocationRelativeTo(this);
		CD.show();
		String s = CD.getValidatedText();

		// A null result leaves the row unchanged, and empty text is only logged; otherwise RunTime
		// and Command are written to the command row.
		if( s != null ) {
			if (s.equals("")) {
				Log("Run empty command: ");
				return;
				}
			CMD = s;
 			Log("Run command: "+CMD);
			String[] args = new String[2];
			String[] fields = new String[2];
			fields[0] = "RunTime"; fields[1] = "Command";
			args[0] = (new Date()).toString(); args[1] = CMD;
			DB.updateCMD( id, fields, args);
			} /* endif */
		} /* endif */
			
	else {
		Log("PLease, wait...");
		warning("Command running, Please, try later again");
 		return;
		} /* endelse */
	} /* CmdEnter */	
	
public void CmdSelect() {
	Log("CmdSelect()");
	// The list is built on each call, so the VO and LFNUSER in the entries are the current values.
	String[] cmds = {"ls -la", "ps aux", "grid-cert-info",
			"glite-voms-proxy-info -all", 
			"lcg-info --vo "+VO+" --list-ce",
			"lcg-info --vo "+VO+" --list-se",
			"lcg-infosites --vo "+VO+" ce", 
			"lcg-infosites --vo "+VO+" se",
			"lcg-infosites --vo "+VO+" -v 1 se",
			"lcg-infosites --vo "+VO+" lfc",
			"lcg-infosites --vo "+VO+" closeSE",
			"lcg-infosites --vo "+VO+" all",
			"lfc-ls -l  /grid/"+VO+"/"+LFNUSER
			};

	String id = DB.getCMD_ID();
	Log("ID="+id);

	String c = DB.getCMD_Value(id, "Command");
	Log("Command="+c);

	if( c.equals("Wait...") ) { // select
		CD = new CustomDialog(this);
		CD.showCmdChoiceDialog("Choice command", cmds);
		CD.pack();
		CD.setLocationRelativeTo(this);
		CD.show();
		// A negative index means no choice, and the command row is then left unchanged.
		int ind = CD.getValidatedIndex();
		if( ind >= 0) {
			String s = cmds[ind];
			Log("Command="+s);
			Log("Run command: "+s);
			String[] args = new String[2];
			String[] fields = new String[2];
			fields[0] = "RunTime"; fields[1] = "Command";
			args[0] = (new Date()).toString(); args[1] = s;
			DB.updateCMD( id, fields, args);
			} /* endif */
		} /* endif */
	} /* CmdSelect */	
	
public void CmdGetResult() {
	Log("CmdGrtResult()");

	String id = DB.getCMD_ID();
	Log("ID="+id);

	String c = DB.getCMD_Value(id, "Command");
	Log("Command="+c);

	// "Ready" means a result is stored, "Wait..." means no command was run, and any other value is
	// the command still running.
	if( !c.equals("Ready") ) {
		if( c.equals("Wait...") ) { /* not run command */
			warning("Please, run command before");
			}
		else {
			warning("No result");
			} /* endelse */
		} /* endif */

	else {
		Log("Try to get command result");
		String res = DB.getCMD_Value(id, "Result");
		String err = DB.getCMD_Value(id, "Error");
		Log("Result: "+res);
		// After the result is shown the row is reset to "Wait..." so a new command can be entered.
		new showFrame("Show Command result", "STDOUT:\n"+res+"\n\nSTDERROR:\n"+err);
		// clear
		String[] fields = new String[2];
		String[] args = new String[2];
		fields[0] = "RunTime"; fields[1] = "Command";
		args[0] = (new Date()).toString(); args[1] = "Wait...";
		DB.updateCMD( id, fields, args); // change status only
		} /* endelse */
	Log("Get command "+CMD + " result");
	} /* CmdGetResult */	
	
public void CmdCancel() {
	Log("CmdCancel()");

	String id = DB.getCMD_ID();
	
	String[] fields = new String[2];
	String[] args = new String[2];
	fields[0] = "RunTime"; fields[1] = "Command";
	args[0] = (new Date()).toString(); args[1] = "Wait...";
	// Resets the row to "Wait..." whatever its current state.
	DB.updateCMD( id, fields, args); // change status only
	
	} /* CmdCancel */	
	

public void CmdStatus() {
	Log("CmdStatus()");

	String id = DB.getCMD_ID();
	String c = DB.getCMD_Value(id, "Command");

	// Shows the raw Command column, which is "Wait...", "Ready" or the running command.
	warning(c);
	} /* CmdStatus */	
	


public void setFilter(){
	CD = new CustomDialog(this);
	CD.showFDialog( filter);
	CD.pack();
	CD.setLocationRelativeTo(this);
	CD.show();
	// A null result keeps the old filter and empty text resets it to "#"; filter is appended to
	// the match, logging and infosites requests.
	String s = CD.getValidatedText();
						   
	if( s != null ) {	
		if (s.equals("")) {
			filter = "#";
			}
		else {
			filter = s;
			} /* endelse */
		} /* endif */
	} /* setFilter */
	
public void setStatusFilter(){
	CD = new CustomDialog(this);
	CD.showFDialog( filterStatus);
	CD.pack();
	CD.setLocationRelativeTo(this);
	CD.show();
	String s = CD.getValidatedText();
						   
	if( s != null ) {	
		if (s.equals("")) {
			filterStatus = "#";
			}
		else {
			filterStatus = s;
			} /* endelse */
		} /* endif */
	// filterStatus is passed to renewJobList, so the refresh applies it at once.
	jobRefresh();
	} /* setStatusFilter */
	

public void clearStatusFilter(){
	filterStatus = "#";
	jobRefresh();
	} /* clearStatusFilter */

public void infosites( String option ) {
	// The dummy job is created if missing, and the list is read again so the new job is found.
	if( DB.getJobListCondition("TaskID", "7777").length == 0 ) { /* create dummy first */
		new createDummyJob( this, DB );
		} /* endif */
	String jobID = DB.getJobListCondition("TaskID", "7777")[0]; /* always first job */
	String s = DB.getJobData(jobID, "Gridcommand");
	if( s.equals("") || s.equals("Ready") ) {
		// Both Gridcommand and Info are set; INFOSHOW later looks for an Info value of "Ready".
		DB.updateJobTable( jobID, "Gridcommand", "Request:infosites:"+option+":"+filter);
		DB.updateJobTable( jobID, "Info", "Request:infosites:"+option+":"+filter);
		}
	else {
		warning("The request is already submitted");
		} /* endelse */
	} /* infosites */


public void jobTestSubmit() {
	if( !checkJobSelect() ) return;
	if( checkSpecJob( id ) ) {
			warning("Operation denied");
			return;
			} /* endif */
	String s = DB.getJobData(id, "JobStatus");
	// Only an unsubmitted job that is not from personal JDL is marked "Test JDL"; an already
	// submitted job is left as is with no message.
	if( s.equals("") ) {
		s = DB.getJobData(id, "Taskid");
		if( s.startsWith("999") ) {
			warning("Sorry, this option for generated JDL only");
			return;
			} /* endif */
		DB.updateJobTable( id, "JobStatus", "Test JDL");
		} /* endif */
	} /* TestSubmit */

public void jobCancel() {
	if( !checkJobSelect() ) return;
	if( checkSpecJob( id ) ) {
			warning("Operation denied");
			return;
			} /* endif */
	String s = DB.getJobData(id, "JobStatus");

	// Cancel is allowed only when JobStatus starts with a space and lacks "Done", and Cancel is
	// still empty: " Running" qualifies, "" and " Done (Success)" do not.
	if( s.startsWith(" ") && s.indexOf("Done") <0 ) { 
		s = DB.getJobData(id, "Cancel");
		if( s.equals("") ) {
			DB.updateJobTable( id, "Cancel", "Cancel");			
			return;
			}
		}	/* endif */
		
	warning("Noncorrect Cancel request");
	} /* jobCancel */

public void taskReload() {
	// The task list is renewed before the model is built, and the old panel is removed before its
	// replacement is added under the same "TASK" name.
	DB.renewTaskList();
	
	// Create the JTable models.
		TTABLES = new TaskTables(this, DB, titles);
		Table tTable = TTABLES.getTable();
		
		main.remove(TaskPanel);
		TaskPanel = new ScrollTaskTable(this, tTable);

		main.add("TASK", TaskPanel);
		((CardLayout)main.getLayout()).show(main, "TASK");
		} /* taskReload */ 

public void jobRefresh() {
	
	// Renews the job list with the status filter, then swaps in a new "JOB" card and shows it.
	DB.renewJobList(filterStatus);
		
	// Create the JTable models.
		JTABLES = new JobTables(this, DB, jobTitles);
		Table jTable = JTABLES.getTable();
		
		main.remove(JobPanel);
		JobPanel = new ScrollJobTable(this, jTable);

		main.add("JOB", JobPanel);
		((CardLayout)main.getLayout()).show(main, "JOB");
		} /* jobRefresh */	
	 	
	public boolean checkCertificate() {
	/* Get DN string and parse it */
		
		String V = DN;/* temporary */
		// dn keeps the DN up to any proxy suffix and becomes UNAME.
		int k = V.indexOf("/CN=proxy");
		String dn = "";
		if( k > 0) dn = V.substring(0, k);
		else dn = V;
		/* source DN format .../CN=First Last (N)/D=X/O */
		
		int l = V.indexOf("CN=");
		// The name is taken from the text after the first "CN="; if there is none, l is -1 and
		// only the first two characters are dropped.
		V = V.substring(l+3);
		
		// get UserName 
		if (V.indexOf(' ') > 0) {
			// The first name's initial joins the second token, cut to 8 characters:
			// "/O=Grid/CN=Ann Robertson" gives "A.Robertson", then "A.Robert".
			StringTokenizer st = new StringTokenizer(V," ");
			Vector vars = new java.util.Vector();
			while(st.hasMoreTokens())
				vars.addElement(st.nextToken());
			String res[] = new String[vars.size()];
			vars.copyInto(res);
			LFNUSER = res[0].substring(0, 1) + "." + res[1];
			if( LFNUSER.length() > 8 )
				LFNUSER = LFNUSER.substring(0, 8);
				} /* endif */
		else
			LFNUSER = V;

		Log("LFNUSER:"+LFNUSER);
		
		UNAME = dn;
		
		return true;
	}

	/**
	 * The time is not zero-padded: 9:05:03 gives "9.5.3".
	 */
	public String getDate() {
		Date d = new Date();
		int h = d.getHours();
		int m = d.getMinutes();
		int s = d.getSeconds();
		return ""+h+"."+m+"."+s;
	}
/**
 * Writes only when trace is on, which happens when the debug argument is "1".
 */
public void Log(String s) {
	if( trace )
		System.out.println(getDate()+": "+s);
	}

	} /* GridCom */

/*
 * Shows a Swing tree of the user's local files, with a right-click menu to upload, view, remove or
 * rename the selected file. Commands go through gridCommand. When GridCom is not an applet it runs
 * them directly; otherwise it hands them to a database row keyed by ID and polls that row for the
 * answer. CreateUITree builds the fixed top branches, and FileTreeNode fills the rest from
 * recursive "ls -l" calls. The selection listener records the chosen path in UIfile or UIdir and
 * shows it in DM.UIF, and the menu actions read it from there.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class UIFileManager extends JPanel implements ActionListener
{
	JPopupMenu popup;
	JMenuItem mi;
	JTree UItree;
	GridCom GC;
	Runtime r;
	Process p;
	DataInputStream in;
	PrintStream out;
	String currentLine;
	String ERROR;
	String result = "";
	SQL DB = null;
	DataManager DM = null;
	String VO, USER, ID, UIuser, UIhome;
	/**
	 * Full path of the selected file. It is empty when a directory or nothing is selected, and
	 * View, Remove and Rename act only when it is set.
	 */
	String UIfile = "";
	String UIdir = "";
	JPanel treePanel;
	JList jlist = null;
	JScrollPane treeView = null;
    Timer timer;
    String SHOWDIR = "";
    String USR = "";
    String HOME = "";
    DefaultTreeModel treeModel = null;
    DefaultMutableTreeNode parentNode = null;
    DefaultMutableTreeNode SelectedNode = null;
    String MainLfnDir = "";
    String aType = "";
    boolean ifDir = false;
    /**
     * When true, the next Run or gridCommand returns its output unchanged, without dropping
     * "total" entries; both methods clear it once used.
     */
    boolean raw = false;
    JOptionPane optionPane = null;
    CustomDialog CD;
	String[] UIfiles = null;
	/**
	 * Marker kept in the Result column while a command is pending; the polling loops wait until
	 * the column no longer holds it.
	 */
	String empty = "#####";
	/**
	 * Returned by gridCommand when database polling gives up; FileTreeNode checks for it.
	 */
	String fail = "$$$$$";
	String reply = "";
	String ERR;

 /**
  * SHOWDIR is read from DM.UIF before the tree is built because CreateUITree and createNodes use
  * it to choose the listed subdirectory.
  */
 public UIFileManager(DataManager dm, GridCom gc, SQL lsql, String usr, String id, String uiu, String hom)
  {
  DM = dm;
  GC = gc;
  DB = lsql;
  USER = usr;
  ID = id;
  UIuser = uiu;
  UIhome = hom;
  SHOWDIR = DM.UIF.getText();
  r = Runtime.getRuntime();
  popup = setPopup("file");
  treePanel = new JPanel();
  if ( CreateUITree() )
  {
   treeView = new JScrollPane(UItree);
   treePanel.add(treeView);
   Dimension minimumSize = new Dimension(200, 250);
   treeView.setMinimumSize(minimumSize);
   treeView.setPreferredSize(new Dimension(200, 300));
  }
  }
 public JPanel getPanel() {return treePanel;}
 public String getUIfile() {return UIfile;}


 /**
  * Runs the command as a local process and reads all of standard output before standard error,
  * keeping the error text in ERR. An IOException shows a warning, clears raw and returns an empty
  * string.
  */
 public String Run(String command)
 {
 String head;
 int max = 40;
 result = "";
        System.out.println("Yes, application");
        ERROR = "";
  try
  {
                p = r.exec(command);
                in = new DataInputStream(p.getInputStream());
                BufferedReader error = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((currentLine=in.readLine()) != null ){result += currentLine+"\n";}
                in.close();
		while ((currentLine=error.readLine()) != null )
		{
		 ERROR += currentLine+"\n";
		 System.out.println(currentLine);
		}
		error.close();
                ERR = ERROR;
  }
   catch (IOException igErr) {System.out.println(igErr); igErr.printStackTrace(); raw = false; warning("" + igErr); return "";}

  // Drops the newline that the read loop appended after the last line.
  if ( !result.equals("") ) result = result.substring(0,result.length()-1);
  // Multi-line output becomes comma-separated, except for cat, whose text keeps its lines: "total
  // 8\n-rw a\n-rw b" becomes "total 8,-rw a,-rw b".
  if ( !command.startsWith("cat") )
  if ( result.indexOf("\n") > 0 )
    result = result.replace('\n', ',');
  reply = result;
  if ( reply.length() > max )
  {
          head = reply.substring(0,max);
          System.out.println(" DB res:<"+head+">"+"ERR:<"+ERR+">");
  }
  else
  System.out.println(" DB res:<"+reply+">"+"ERR:<"+ERR+">");
  if ( raw )
  {
  raw = false;
  return reply;
  }
  String res = "";
  // Tokens containing "total" are dropped and the rest keep a trailing comma, so the example above
  // returns "-rw a,-rw b,". A single line with no comma is kept only if it has no "total".
  if (reply.indexOf(",") > 0)
  {
   StringTokenizer dir = new StringTokenizer(reply, ",");
   while (dir.hasMoreTokens())
   {
    String ff = dir.nextToken();
    if (ff.indexOf("total") < 0) res += ff + ",";
   }
  }
  else if (reply.indexOf("total") < 0) res = reply;
  return res;
 }


 /**
  * Logs the command and the time to DM.JTA, then runs it locally through Run or, under an applet,
  * passes it through the database row for ID.
  */
 public String gridCommand(String command)
  {
	Log("gridCommand: "+command);
	ERR = "";
	int n, k;
	String head;
	DM.JTA.append("\n "+getDate()+" "+command);
  // Check if user is Application
        System.out.println("Check if UNIX application ");
        if ( !GC.ifApplet() ) return Run(command);


	// Polls once a second for the previous command's result to leave the pending state. The
	// twenty-first read returns fail whatever it holds.
	k = 0;
	String res = empty;
	while ( res.equals(empty) )
 	{
          res = DB.getDM_Data(ID, "Result");
	  if ( ++k > 20 ) return fail;
          DM.pause(1000);
	}

	// Result is reset to the marker after the command is written, so the loop below waits for this
	// command's answer rather than reading the previous one.
	DB.updateDMTable(ID, "Command", command);
	DB.updateDMTable(ID, "Result", empty);

	n=0;
	res = empty;
	// Makes at most twenty reads, two seconds apart. An error is reported only once Result has
	// left the pending state, and it then ends the call with an empty string.
	while ( res.equals(empty) )
 	{
	if ( ++n > 20 )
	{
	 warning("Time outed: connection to Lexor - failed");
	 return fail;
	}
        res = DB.getDM_Data(ID, "Result");
	ERR = DB.getDM_Data(ID, "Error");
	if ( !res.equals(empty) && !ERR.equals("") )
	{
	DM.JTA.append(ERR);
        warning(ERR);
        return "";
	}
        if ( res.length() > 40 )
        {
        head = res.substring(0, 39);
        System.out.println(""+n+" DB res:<" + head +">"+"ERR:<"+ERR+">");
        }
        else
        System.out.println(""+n+" DB res:<" + res +">"+"ERR:<"+ERR+">");
	DM.pause(2000);
       }
  // Filters the same way as Run: raw returns the text unchanged, otherwise tokens containing
  // "total" are removed.
  if (raw)
  {
   raw = false;
   return res;
  }
  String reply = "";
  if (res.indexOf(",") > 0)
  {
   StringTokenizer dir = new StringTokenizer(res, ",");
   while (dir.hasMoreTokens())
   {
    String ff = dir.nextToken();
    if (ff.indexOf("total") < 0) reply += ff + ",";
   }
  }
  else if (res.indexOf("total") < 0) reply = res;
	return reply;
 }

 //---------------------------- System part -----------------------------
 public String getDate()
 {
  // Built from the Date hour, minute and second getters with no zero padding, so 9:05:03 gives
  // "9.5.3".
  Date dt = new Date();
  int hours = dt.getHours();
  int minutes = dt.getMinutes();
  int seconds = dt.getSeconds();
  String DT = ""+hours+"."+minutes+"."+seconds;
  return  DT;
 }

 public void Log(String cc)
 {
  System.out.println("DM: "+getDate()+": " + cc);
 }

 public void warning(String message)
 {
  JOptionPane.showMessageDialog(null, message, "Warning",  JOptionPane.INFORMATION_MESSAGE);
 }

// ------------------------- Tree Model Object --------------------------

    public boolean CreateUITree()
    {

    // Length of the home prefix, which is cut from selected paths so DM.UIF shows them relative to
    // the home directory.
    int UIlen = UIhome.length();
    // Main is the part of UIhome before the separator that precedes UIuser: "/home/bob" with user
    // "bob" gives "/home". UIhome must contain UIuser after its first character, or substring
    // throws.
    String Main = UIhome.substring(0,UIhome.indexOf(UIuser)-1);

     DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(new FileAliasNode(Main, "Main"));
    // Создаем модель дерева
      treeModel = new DefaultTreeModel(topNode);

      MainLfnDir = UIhome+SHOWDIR;
      createNodes(MainLfnDir, topNode);

    // Создаем JTree
    UItree = new JTree(topNode);

    UItree.addMouseListener(new MouseAdapter()
    {
	 public void mouseClicked(MouseEvent e)
	 {
	  if (e.getButton() == MouseEvent.BUTTON3)
	  {
              Log("Right mouse button");
              int nRow = UItree.getRowForLocation(e.getX(), e.getY());
              System.out.println("row= "+nRow);
              // Selects the row under the pointer first, which fires the selection listener, so
              // aType and popup already match the clicked node. No menu appears off any row (-1)
              // or on a Main node.
              UItree.setSelectionRow(nRow);
              TreePath path = UItree.getSelectionPath();
              System.out.println("path= "+path);
	      if ( nRow >= 0 && !aType.equals("Main") )
               popup.show((JComponent)e.getSource(), e.getX(), e.getY());
	  }
	 } 
    });



// Обработчик событий выбора узла дерева
      UItree.addTreeSelectionListener(new TreeSelectionListener()
      {
       public void valueChanged(TreeSelectionEvent e)
       {
          Log("Changed node selection");
          SelectedNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
	  TreePath path = UItree.getSelectionPath();
	  if ( path != null )
	  {
	    // Joins each node's name along the path with "/": "/home", "bob", "docs", "a.txt" give
	    // "//home/bob/docs/a.txt", and dropping the first character leaves "/home/bob/docs/a.txt".
	    Object nodes[] = path.getPath();
	    String control = "";		
	    for (Object n: nodes)
	    {
             String mc = n.toString();
             control += "/" + mc;
	    }
	    String name = control.substring(1);
	    Log("LFN:"+name);
	   FileAliasNode anode = (FileAliasNode)SelectedNode.getUserObject();
           aType = anode.getType();

	   ifDir = false;
	   // Alias nodes are files and every other type is a directory. DM.UIF shows the path after
	   // the home prefix, so with UIhome "/home/bob" it shows "/docs/a.txt".
	   if ( aType.equals("Alias") )
	   {
	   DM.UIF.setForeground(Color.black);
	   DM.UIF.setFont(new java.awt.Font("Courier New",java.awt.Font.PLAIN,12));
	   DM.UIF.setText(name.substring(UIlen));
	   UIfile = name;
	   UIdir = "";
	   popup = setPopup("file");
	   }
	   else
	   {
            Log(" (Is Directory)");
            // Main nodes keep the previous popup and leave DM.UIF's text unchanged. The Owner node
            // shows in red and other directories in blue.
            if ( !aType.equals("Main") ) popup = setPopup("dir");
	    ifDir = true;
	    DM.UIF.setFont(new java.awt.Font("Courier New",java.awt.Font.BOLD,12));
	    if ( !aType.equals("Main") )
	    if ( aType.equals("Owner") ) {DM.UIF.setForeground(Color.red);DM.UIF.setText(name.substring(UIlen));}
	    else {DM.UIF.setForeground(Color.blue);DM.UIF.setText(name.substring(UIlen));}
	    UIfile = "";
	    UIdir = name;
	   }
	 }
	 else
	 {
	  DM.UIF.setText("");
	  UIfile = "";
	  UIdir = "";
	 }
       }
      });

    return true;
    }


    /**
     * Returns the dialog's validated text, with null turned into an empty string so callers can
     * compare it with equals.
     */
    public String getDialogValue(String title, String mes)
    {
    CD = new CustomDialog(DM);

    CD.showAnyDialog(title, mes);
    CD.pack();
    CD.setLocationRelativeTo(this);
    CD.show();
    String rc = CD.getValidatedText();
    if (rc == null) rc = "";
    return rc;
   }
    public void Remove()
    {
     if ( !UIfile.equals("") )
     {
      String com = "rm "+UIfile;
      DM.superCommand(com);
     }
    }

    public void View()
    {
     // Set before the call so the cat output comes back unfiltered; Run also keeps the newlines
     // for cat.
     raw = true;
     if ( !UIfile.equals("") )
     {
	 String rep = gridCommand("cat "+UIfile);
	 if ( !rep.equals("") )
	 new showFrame("View file "+UIfile, rep);
     }
     else
     warning("Please select UI file");
    }

    public void Rename()
    {
     if ( !UIfile.equals("") )
     {
     String rep = getDialogValue("Enter new name", "<new name>");
     if ( !rep.equals("") )
     {
     // Keeps the directory part, so renaming "/home/bob/docs/a.txt" to "b.txt" runs "mv
     // /home/bob/docs/a.txt /home/bob/docs/b.txt".
     int index = UIfile.lastIndexOf("/");
     String newFile = UIfile.substring(0,index)+"/"+rep;
     String com = "mv "+UIfile+" "+newFile;
     System.out.println(com);
     DM.superCommand(com);
     }
     }
    }

    /**
     * Builds a fresh menu on each call. "file" gives a header item with no listener plus four
     * actions whose commands actionPerformed matches; any other type gives only a "Directory"
     * header.
     */
    public JPopupMenu setPopup(String type)
    {
     JPopupMenu menu = new JPopupMenu();

     if (type.equals("file"))
     {
     mi = new JMenuItem("File");
     mi.setForeground(Color.blue);
     menu.add(mi);
     menu.addSeparator();
     mi = new JMenuItem("Upload into GRID");
     mi.addActionListener(this);
     mi.setActionCommand("Upload");
     menu.add(mi);
     mi = new JMenuItem("View");
     mi.addActionListener(this);
     mi.setActionCommand("View");
     menu.add(mi);
     mi = new JMenuItem("Remove");
     mi.addActionListener(this);
     mi.setActionCommand("Remove");
     menu.add(mi);
     mi = new JMenuItem("Rename");
     mi.addActionListener(this);
     mi.setActionCommand("Rename");
     menu.add(mi);
     }
     else
     {
     mi = new JMenuItem("Directory");
     mi.setForeground(Color.red);
     menu.add(mi);
     }
     menu.setOpaque(true);
     menu.setLightWeightPopupEnabled(true);
    return menu;
    }

    public void actionPerformed(ActionEvent e)
    {
     if ( e.getActionCommand().equals("Upload") )
     {Log("Upload"); DM.superUpload();}

     if ( e.getActionCommand().equals("View") )
     {Log("View"); View();}
     if ( e.getActionCommand().equals("Rename") )
     {Log("Rename"); Rename();}
     if ( e.getActionCommand().equals("Remove") )
     {Log("Remove"); Remove();}
    }

// ------------------------- Tree Model Object --------------------------


    private void createNodes(String sub, DefaultMutableTreeNode topNode)
    {

          // Создаем ветвь и добавляем ее к вершине.
          DefaultMutableTreeNode amdTopNode = new DefaultMutableTreeNode(new FileAliasNode(UIuser,"Main"));
          // Fixed branches: the parent of home, then the user's directory (both Main), then the
          // SHOWDIR node marked Owner. FileTreeNode fills that node from a fresh listing because
          // res is null.
          topNode.add(amdTopNode);
          // Drops SHOWDIR's first character, so "/docs" gives "docs"; SHOWDIR must therefore be
          // non-empty.
          DefaultMutableTreeNode amdNode= new DefaultMutableTreeNode(new FileAliasNode(SHOWDIR.substring(1), "Owner"));
          amdTopNode.add(amdNode);
          new FileTreeNode(this, sub, amdNode, null, 0);
    }

	
    /**
     * Tree user object with a name and a type (Main, Owner, Directory or Alias) that the selection
     * listener uses to tell files from directories. toString returns the name, so JTree displays
     * it and the selected path joins it.
     */
    class FileAliasNode
    {
     // Полям данных присваиваются значения переданные конструктору
      public String fileName;
      public String fileType;
  
      public FileAliasNode(String fileName, String fileType)
      {
       this.fileName = fileName;
       this.fileType = fileType;
      }
 
      public String getName() {return fileName;}
      public String getType() {return fileType;}
      	
      // Следующий метод используется для более удобного отображения
      // информации об этой ветви (нужна для создаваемого по умолчанию
      // рисователя ветвей, то же что и метод getName)
       public String toString() {return fileName;}
    }
	
    /**
     * Fills a parent node from a comma-separated "ls -l" listing, fetching it through gridCommand
     * when res is null. Entries starting with "d" become Directory nodes, which are listed and
     * filled one level deeper. All other entries, links included, become Alias nodes named by the
     * text after their last space.
     */
    class FileTreeNode
    {
	 DefaultMutableTreeNode newNode= null;
	 String [] Flist;
	 String res = "";
	 String com = "";
	int level;

	 public FileTreeNode(UIFileManager fm, String MainLfnDir, DefaultMutableTreeNode parentNode, String res, int n)
	 {
	
	   level = n;
	   fm.Log("Check UI tree level: " + level);
	   if ( res == null )
	   {
		com = "ls -l "+MainLfnDir;
		res = fm.gridCommand(com);
		// A timed-out fetch is reported and treated as an empty listing, so the node gets no
		// children.
		if ( res.equals(fail) ) {fm.warning("Get result - failed"); res = "";}
		if ( !res.equals("None") )
	 	fm.Log("Check if dir: {" + res.substring(0, Math.min(10, res.length())) + "}");
	   }
	   this.res = res;
	   StringTokenizer dir = new StringTokenizer(res, ",");
	   String[] MainLfnArray = new String[dir.countTokens()];
            int i = 0;
	   int flag = 0;
           while (dir.hasMoreTokens())
           {
	    String name = dir.nextToken();
	    flag = 0;
            if (name.startsWith("d")) flag = 1;
            String LFN = name.substring(name.lastIndexOf(" ") + 1);
            MainLfnArray[i++] = LFN;
	    if ( flag == 0 ) 
	    newNode = new DefaultMutableTreeNode(new FileAliasNode(LFN,"Alias"));
	    else
	    newNode = new DefaultMutableTreeNode(new FileAliasNode(LFN, "Directory"));
            parentNode.add(newNode);
            if (flag != 0) {
            String Dir = MainLfnDir + "/" + LFN;
	    com = "ls -l "+Dir;
            String sub = fm.gridCommand(com);
            // Subdirectories whose listing timed out or came back empty are left without children.
            if ( sub.equals(fail) )
            {fm.warning("Get result - failed");}
	    else if ( !sub.equals("") )
 	    new FileTreeNode(fm, Dir, newNode, sub, level+1);
            }
	  }
	 }
     }
}

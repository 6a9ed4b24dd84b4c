/*
 * Opens a window with one button per job row read from the SQL job tables, a hidden detail panel
 * above the buttons and a Close button below. The constructor loads five parallel column arrays
 * and builds each button label from the CE value's text before its first colon. When the title is
 * "statis", the frame shows one uncoloured button per distinct CE with its job count and handles
 * no clicks on those buttons. For any other title, each button is coloured by its job state, and a
 * click looks the label up in Buttons to recover the row index. That index then fills every detail
 * label from the same row of each array.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//=================================================================
//  	Show CE button console
//=================================================================
class CEframe extends JFrame implements ActionListener {

    GridCom GC = null;

    JButton close;
    JPanel  CPanel;
    JPanel  CEinfo;  // panel for current CE parameters

    /**
     * Button being built in the constructor loop; setButtonColor colours this field, so it must
     * run after the new button is assigned.
     */
    JButton but = null;

    JLabel LCE;       // Name of CE
    JLabel LCEcont;
    JLabel LCE1;      // Job Name
    JLabel LCE1cont;
    JLabel LCE2;      // Check:     Status= Scheduled,Waiting,Finish,Abord,etc.
    JLabel LCE2cont;
    JLabel LCE3;      // When?
    JLabel LCE3cont;
    JLabel LCE4;      // Job ID.    
    JLabel LCE4cont;  

    /**
     * Number of entries in CEs; checkDouble scans this many.
     */
    int LEN;

    /**
     * True only when the title is "statis"; chooses the counting layout over the clickable,
     * coloured one.
     */
    boolean statis =true; 

    /**
     * Rows are parallel: index i of CEs, IDs, Jnames, STATEs and DATEs describes the same job, and
     * setButtonColor and actionPerformed assume each array is at least as long as CEs.
     */
    String CEs[];
    String IDs[];
    String Jnames[];
    String STATEs[];
    String DATEs[];
    /**
     * Label given to each button, stored by row index so a click can be mapped back to its row;
     * entries skipped in counting mode stay null.
     */
    String Buttons[];


    public CEframe(GridCom gc, SQL lsql, String namef) {

       setTitle(namef);

       if( namef.equals("statis")) statis=true;
       else                        statis=false;

       setLayout(new BorderLayout());

       setResizable(true);
       JFrame.setDefaultLookAndFeelDecorated(true);
       // The window's close box does nothing; the frame is hidden only through the Close button.
       setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

       CPanel = new JPanel(false); 
       // Zero rows means as many rows as needed, four buttons per row, with 3-pixel horizontal and
       // 5-pixel vertical gaps.
       CPanel.setLayout(new GridLayout(0,4,3,5));

       IDs    = lsql.getJobData("Jobid");
       CEs    = lsql.getJobData("CE");
       Jnames = lsql.getJobData("Jobname");
       STATEs = lsql.getJobData("JobStatus");
       DATEs  = lsql.getJobData("CreateDate");

       // A null result is treated as no jobs, which leaves Buttons null and the button panel
       // empty.
       int len = (CEs==null) ? 0 : CEs.length;
       LEN = len;
       
       System.out.println ("Jobs number:, "+len);	

       if(CEs==null || len==0) {
	   System.out.println ("CEs , "+len);	
           
       } else {

       	Buttons = new String [len];

	for(int i=0; i<len; i++) {

          String ce =CEs[i];
          System.out.println ("CE: ["+i+"]"+ce);

	  int num = i;
	  // Counting mode: a CE blanked by an earlier checkDouble call is skipped, so each distinct CE
	  // gets exactly one button.
	  if(statis) {
	     if(ce.equals("")) continue;
	     num =checkDouble(ce);        // get number of Jobs for curr CE
	  }

	  // Label is the text before the first colon plus the count or the row index, e.g.
	  // "ce01.site:2119/q" at row 3 gives "ce01.site  3"; a CE with no colon becomes "No CE3".
	  int pos=ce.indexOf(":");
	  String nodename=null;
	  if(pos<0) nodename="No CE"+i; 
	  else nodename = ce.substring(0,pos)+"  "+num;
	  System.out.println ("CE="+nodename);	
	  Buttons[i]=nodename;
	 
          but = new JButton (nodename); 
	  // Only the non-counting layout colours buttons and listens for clicks; in counting mode the
	  // only handled button is Close.
	  if(!statis) {
           setButtonColor(i);
           but.addActionListener(this);
	  }
          CPanel.add(but);
       }

      }

	// combine the Button panel together with the scroll bar

       JScrollPane jsp = new JScrollPane(CPanel); 
       jsp.setPreferredSize(new Dimension (500,250));
       jsp.setViewportBorder(BorderFactory.createLineBorder(Color.black));

       CEinfo = new JPanel(false); 
       // Six rows of caption and value pairs; setLabels fills five of them in add order.
       CEinfo.setLayout(new GridLayout(6,2));
       setLabels();

	// close button

       JPanel panel = new JPanel(false);
       close = new JButton ("Close");
       close.addActionListener(this);
       panel.add(close);

       getContentPane().add("North",  CEinfo);  // Panel with current CEinfo
       getContentPane().add("Center", jsp   );  // CE buttons
       getContentPane().add("South",  panel );     // Close button
       // Detail panel stays hidden until the first job button is clicked.
       CEinfo.setVisible(false);

       this.setLocation(200, 200 );
       setSize(500, 200);
       setVisible(true);
   }


  /**
   * Counts the entries of CEs equal to ce and blanks each match, including the caller's own row.
   * Example: CEs {"a:1","b:2","a:1"} and ce "a:1" return 2 and leave {"","b:2",""}, so the
   * constructor loop skips the repeat at index 2.
   */
  public int checkDouble(String ce) {
	 int num=0;
	 int k;
	 for(k=0; k<LEN; k++) {
           if(!ce.equals(CEs[k])) {
	   } else {
	     num++; 
	     CEs[k]="";
	   }
	 }
	 return(num);
   }

  /**
   * Creates the caption and value labels and adds them in pairs; GridLayout fills left to right,
   * row by row, so this add order fixes the display order CE, job, job ID, status, date.
   */
  public void setLabels() {

        // Captions sit right-aligned against their values.
        LCE = new JLabel("CE:  ",JLabel.RIGHT);
        LCE.setFont(new Font("Courier", Font.BOLD,12)); 
        LCEcont = new JLabel("                             ");
	LCEcont.setFont(new Font("Courier", Font.PLAIN,12)); 
        LCEcont.setForeground(Color.blue);

		// 1. Job name
        LCE1 = new JLabel("Job:  ",JLabel.RIGHT);
	LCE1.setFont(new Font("Courier", Font.BOLD,12)); 
        LCE1cont = new JLabel("               ");
	LCE1cont.setFont(new Font("Courier", Font.PLAIN,12)); 
        LCE1cont.setForeground(Color.blue);

		// 2. Job ID
        LCE4 = new JLabel("Job ID:  ",JLabel.RIGHT);
	LCE4.setFont(new Font("Courier", Font.BOLD,12)); 
        LCE4cont = new JLabel("               ");
	LCE4cont.setFont(new Font("Courier", Font.PLAIN,12)); 
        LCE4cont.setForeground(Color.blue);

		// 3. Status
        LCE2 = new JLabel("Job status:  ",JLabel.RIGHT);
	LCE2.setFont(new Font("Courier", Font.BOLD,12)); 
        LCE2cont = new JLabel("                             ");
	LCE2cont.setFont(new Font("Courier", Font.PLAIN,12)); 
        LCE2cont.setForeground(Color.blue);

		// 4. Create Date
        LCE3 = new JLabel("Date:  ",JLabel.RIGHT);
	LCE3.setFont(new Font("Courier", Font.BOLD,12)); 
        LCE3cont = new JLabel("           ");
	LCE3cont.setFont(new Font("Courier", Font.PLAIN,12)); 
        LCE3cont.setForeground(Color.blue);


        CEinfo.add(LCE);
        CEinfo.add(LCEcont);

        CEinfo.add(LCE1);
	CEinfo.add(LCE1cont);

	CEinfo.add(LCE4);
	CEinfo.add(LCE4cont);

	CEinfo.add(LCE2);
	CEinfo.add(LCE2cont);

	CEinfo.add(LCE3);
	CEinfo.add(LCE3cont);

  }

  /**
   * Sets the current button's background from substring matches in STATEs[i]. Each test is
   * independent, so when a status contains several keywords the last matching test wins; a status
   * with none keeps the default colour.
   */
  public void setButtonColor(int i) {

	   if(STATEs[i].indexOf("Aborted")>=0) {
	      but.setBackground(Color.red); }
		
	   if(STATEs[i].indexOf("Done (S")>=0) {
	      but.setBackground(Color.green); }

	   if(STATEs[i].indexOf("Running")>=0) {
	      but.setBackground(new Color(0,190,255)); }

	   if(STATEs[i].indexOf("Scheduled")>=0) {	
	      but.setBackground(Color.yellow); }
		
	   if(STATEs[i].indexOf("Done (F")>=0) {
	      but.setBackground(Color.red); }

	   if(STATEs[i].indexOf("Waiting")>=0) {
	      but.setBackground(Color.cyan); }

	   if(STATEs[i].indexOf("Ready")>=0) {
	      but.setBackground(Color.pink); }

	   if(STATEs[i].indexOf("Cancel")>=0) {
	      but.setBackground(Color.red); }

	   if(STATEs[i].indexOf("ERROR")>=0) {
	      but.setBackground(Color.red); }

	   if(STATEs[i].indexOf("Cleared")>=0) {
	      but.setBackground(new Color(255, 215, 0)); }

	   if(STATEs[i].indexOf("Wait Subm")>=0) {
	      but.setBackground(Color.blue); }
  }

  public void actionPerformed(ActionEvent ev) {

       String command = ev.getActionCommand();

       // A JButton's action command defaults to its text, so this matches the Close button by its
       // label.
       if(command.equals("Close")) {

               hide();

       } else if(!statis) {

          CEinfo.show();
          CEinfo.setVisible(true);
          JButton b = (JButton)ev.getSource();
          String btext = b.getText();
 	 
          LCEcont.setText(b.getText()); 
	  // Finds the row whose stored label equals the clicked button's text; labels in this mode end
	  // with their own row index, so they are distinct.
	  int i=0;
	  while ( i<LEN) {
	   if(btext.equals(Buttons[i])) break;
	   i++;
	  }

	  // Replaces the label text set above with the full CE string, then shows every column of that
	  // same row.
	  LCEcont.setText(CEs[i]); 
	  LCE1cont.setText(Jnames[i]);
	  LCE2cont.setText(STATEs[i]);
          LCE3cont.setText(DATEs[i]);
          LCE4cont.setText(IDs[i]);
       }
  }
}

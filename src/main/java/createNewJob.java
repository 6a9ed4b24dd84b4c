/*
 * Shows a form for a new job, with one labelled text field for each job parameter name from GC.
 * Each field starts from GC's parallel value array, and known names then get their own content.
 * The constructor fills FLDS through setFields, adjusts fields by name, lays labels and fields out
 * in two one-column grids inside a scroll pane, and shows the frame. Create hands the field map
 * and the name order to DB.insertJob, passes its result to GC.createJob and hides the window.
 * Close only hides it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class createNewJob extends JFrame implements ActionListener
{
   GridCom GC=null;
   SQL DB=null;
  /**
   * Maps each parameter name to its text field. Names must be unique, since a repeated name leaves
   * only one field in the map for both rows.
   */
  Hashtable FLDS;
  JPanel CPanel;
  /**
   * pnames and values are parallel: values[i] is the starting text for pnames[i], so values must
   * hold at least COUNT entries.
   */
  String pnames[];
  String values[];
  int COUNT;
  JButton create,close;


  public createNewJob(GridCom gc,SQL db)
   {
	
	GC=gc;
        DB=db;
	setTitle("Create job");
        pnames = GC.getJobParameters();
	values=GC.getJobValues();

        GC.Log("CreateNewJob() ");
	
	setDefaultLookAndFeelDecorated(true);
	// The window's own close button does nothing, so the frame is hidden only through the Close or
	// Create buttons.
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	
	COUNT=pnames.length;
	// setFields reads pnames, values and COUNT, so it must run after they are set.
	setFields();
	CPanel = new JPanel (false);
	CPanel.setLayout (new BorderLayout ());     

	JPanel lPanel = new JPanel (false);
	lPanel.setLayout (new GridLayout (0, 1));  // 1 column unlimited rows

	JPanel rPanel = new JPanel (false);
	rPanel.setLayout (new GridLayout (0, 1));  // 1 column unlimited rows

      
      	
        for(int i=0;i<COUNT;i++)
        {
          GC.Log("add list "+pnames[i]);
	  lPanel.add (new JLabel (pnames[i] + ":  ", SwingConstants.RIGHT));
	  JTextField JTF= (JTextField) FLDS.get(pnames[i]);
	

 
	   // Each test below is a separate, case-sensitive exact match, so JobID and Jobid are
	   // different names. A name not matched here keeps its text from values and stays editable.
	   if(pnames[i].equals("Jobname")) {JTF.setText("New_job");} 
	   if(pnames[i].equals("Username")) {JTF.setText(GC.UNAME);JTF.setEditable(false);} 
	   if(pnames[i].equals("Taskid"))  {JTF.setText("7000");JTF.setEditable(false);} 
	   if(pnames[i].equals("CreateDate")) {JTF.setText(new java.util.Date ().toString());JTF.setEditable(false);} 

	   if(pnames[i].equals("EventTime")) 
           {
		 java.util.Date dd = new java.util.Date ();
		// The parts are not zero-padded, so a time of 09:05:03 shows as 9:5:3.
		JTF.setText(""+dd.getHours()+":"+dd.getMinutes()+":"+dd.getSeconds()); 
	    	JTF.setEditable(false);
          } 

	   if(pnames[i].equals("VO"))      {JTF.setText(GC.VO);JTF.setEditable(false);} 
	   if(pnames[i].equals("Grid"))    {JTF.setText(GC.GRID);JTF.setEditable(false);} 

	   // The escaped quotes become part of the field text, so the field shows "/bin/echo" with its
	   // quotes.
	   if(pnames[i].equals("Executable"))      {JTF.setText("\"/bin/echo\"");JTF.setEditable(true);} 
	   if(pnames[i].equals("Arguments"))      {JTF.setText("\"This is a dummy job\"");JTF.setEditable(true);} 
	   if(pnames[i].equals("StdOutput"))      {JTF.setText("\"std.out\"");} 
	   if(pnames[i].equals("RetryCount"))      {JTF.setText("3");} 
	   if(pnames[i].equals("StdError"))      {JTF.setText("\"std.err\"");} 
	   if(pnames[i].equals("OutputSandbox"))      {JTF.setText("{  \"std.out\", \"std.err\" }");} 

	   if(pnames[i].equals("CE"))      {JTF.setEditable(false);} 
	   if(pnames[i].equals("JDL"))    {JTF.setEditable(false);} 
	   if(pnames[i].equals("JobID"))   {JTF.setEditable(false);} 
	   if(pnames[i].equals("Info"))    {JTF.setEditable(false);} 
	   if(pnames[i].equals("Jobid"))   {JTF.setEditable(false);} 

	   if(pnames[i].equals("Output"))  {JTF.setEditable(false);} 
	   if(pnames[i].equals("Result"))  {JTF.setEditable(false);} 
           if(pnames[i].equals("Cancel"))  {JTF.setEditable(false);} 
	   if(pnames[i].equals("JobStatus"))     {JTF.setEditable(false);} 
           if(pnames[i].equals("Gridcommand")) {JTF.setEditable(false);} 

	   // Puts back the same field object already stored under this name, so the map is left
	   // unchanged.
	   FLDS.put(pnames[i], JTF);

	   rPanel.add(JTF);
          }  
       
         CPanel.add ("West", lPanel);  
      CPanel.add ("Center", rPanel);  

     JPanel bPanel = new JPanel (false);
     create = new JButton ("Create");   create.addActionListener (this);
     close = new JButton ("Close");     close.addActionListener (this);
 
     bPanel.add (create);
     bPanel.add (close);

     JScrollPane Spane = new JScrollPane (CPanel);
     Spane.setPreferredSize (new Dimension (500, 250));
     Spane.setViewportBorder (BorderFactory.createLineBorder (Color.black));      
 
     getContentPane().add ("Center", Spane);
     getContentPane().add ("South", bPanel);
     setLocation (200, 100);  
     setSize (600, 400);  
     setVisible (true);     
   }

 public void setFields()
 {
    FLDS= new Hashtable();
    JTextField img;
    GC.Log("Count = "+COUNT);
    for(int i=0;i<COUNT;i++)
    {
      img= new JTextField(values[i]);
      FLDS.put(pnames[i],img);
    }
   
 }

  public void actionPerformed (ActionEvent e)
  {
     
    // Matches on the button label, which Swing uses as the action command. hide only hides the
    // frame and does not dispose it.
    if (e.getActionCommand ().equals ("Close")) { hide(); } 


   if (e.getActionCommand ().equals ("Create")) 
   {
     // insertJob receives the text fields themselves, holding whatever the user typed, with pnames
     // giving their order. The string it returns goes straight to GC.createJob.
     String jid=DB.insertJob(FLDS,pnames);
     GC.createJob(jid);
     hide();
   } 

  
  }

}

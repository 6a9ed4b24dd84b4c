/*
 * Shows a reduced task form in which the user gives the location of a JDL file instead of editing
 * every task parameter. Every field is built from GC's task names and MyJDL values and locked, but
 * only five names get a row. The Comments field is relabelled JDL, unlocked and kept in COM.
 * Create refuses a path that does not start with /afs; otherwise it stores all fields, hidden ones
 * included, through DB.insertTask and then calls GC.createTask.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class createTaskMyJDL extends JFrame implements ActionListener
{
   GridCom GC=null;
   SQL DB=null;
  Hashtable FLDS;
  JPanel CPanel;
  String pnames[];
  String values[];
  int COUNT;
  JButton create,close;
  /**
   * Holds the Comments field, the only editable one. It stays null if pnames has no Comments
   * entry, and Create then fails on COM.getText.
   */
  JTextField COM;

  public createTaskMyJDL(GridCom gc,SQL db)
   {
	
	GC=gc;
        DB=db;

	setTitle("Create task MyJDL");

        GC.Log("createTaskMyJDL()");
	pnames = GC.getTaskParameters();
        values=GC.getTaskMyJDLValues();

	
	setDefaultLookAndFeelDecorated(true);
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	
	COUNT=pnames.length;
	setFields();
	CPanel = new JPanel (false);
	CPanel.setLayout (new BorderLayout ());     

	JPanel lPanel = new JPanel (false);
	lPanel.setLayout (new GridLayout (0, 1));  // 1 column unlimited rows

	JPanel rPanel = new JPanel (false);
	rPanel.setLayout (new GridLayout (0, 1));  // 1 column unlimited rows
       	
        for(int i=0;i<COUNT;i++)
        {
          GC.Log(pnames[i]+"="+i);

	  JTextField JTF= (JTextField) FLDS.get(pnames[i]);
           // Locks every field first; the Comments field is unlocked again further down.
           JTF.setEditable(false);
	   // Only Taskname, Username, CreateDate, VO and Comments get a row. Other fields stay in FLDS
	   // with their starting values but are not shown.
	   if(pnames[i].equals("Taskname"))  
           	   {lPanel.add (new JLabel (pnames[i] + ":  ", SwingConstants.RIGHT));rPanel.add(JTF);}
	   if(pnames[i].equals("Username")) 
           	   {lPanel.add (new JLabel (pnames[i] + ":  ", SwingConstants.RIGHT));JTF.setText(GC.UNAME);rPanel.add(JTF);} 

           if(pnames[i].equals("CreateDate"))
                 {lPanel.add (new JLabel (pnames[i] + ":  ", SwingConstants.RIGHT)); JTF.setText(new java.util.Date ().toString());rPanel.add(JTF);}

	   if(pnames[i].equals("VO"))     
		{lPanel.add (new JLabel (pnames[i] + ":  ", SwingConstants.RIGHT)); JTF.setText(GC.VO);rPanel.add(JTF);} 
	   if(pnames[i].equals("Comments"))    
		 {lPanel.add (new JLabel ("JDL:  ", SwingConstants.RIGHT)); JTF.setText("Enter here JDL location (full path)");rPanel.add(JTF);JTF.setEditable(true);  COM=JTF;}

	   FLDS.put(pnames[i], JTF);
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
     // Shorter than the other forms because at most five rows are shown.
     setSize (600, 200);  
     setVisible (true);     
   }

 public void setFields()
 {
    FLDS= new Hashtable();
    JTextField img;

    for(int i=0;i<COUNT;i++)
    {
      img= new JTextField(values[i]);
      FLDS.put(pnames[i],img);
    }
   
 }

  public void actionPerformed (ActionEvent e)
  {
     
    if (e.getActionCommand ().equals ("Close")) { hide(); } 


   if (e.getActionCommand ().equals ("Create")) 
   {
	
    
          // This is only a prefix check. "/afs/x" and even "/afsx" pass, while "afs/x" or a blank
          // field raise the warning and leave the window open with nothing stored.
          if(!COM.getText().startsWith("/afs"))
                { // Not correct filename
                  JOptionPane.showMessageDialog (null, "Non correct path to JDL file","Warning",JOptionPane.INFORMATION_MESSAGE);
                }
         else{
	       // FLDS still holds the fields that are not shown, so their MyJDL starting values are
	       // stored too.
	       DB.insertTask(FLDS,pnames);
               GC.createTask();
              hide();
        }

   } 

  
  }

}

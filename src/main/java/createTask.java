/*
 * Shows a form for a new task template, built like the job form, with one labelled text field for
 * each task parameter from GC. The fields start from either the regular or the hello-world value
 * array. Four names get fixed content, and three of them are locked. Create passes the field map
 * and the name order to DB.insertTask, then calls GC.createTask and hides the window; Close only
 * hides it.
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

class createTask extends JFrame implements ActionListener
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
   * Set at construction. When true, getTaskHelloValues supplies the starting text instead of
   * getTaskValues.
   */
  boolean HW;

  public createTask(GridCom gc,SQL db,boolean HelloWorld)
   {
	
	GC=gc;
        DB=db;
        HW=HelloWorld;
	setTitle("New template");

        GC.Log("createTask()");
	pnames = GC.getTaskParameters();
        // Whichever array is chosen must have an entry for each name in pnames, or setFields fails
        // with an index error.
        if(!HW) values=GC.getTaskValues();
        else    values=GC.getTaskHelloValues();

	
	setDefaultLookAndFeelDecorated(true);
	// Ignores the window close button, so only the two buttons hide the frame.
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
	  lPanel.add (new JLabel (pnames[i] + ":  ", SwingConstants.RIGHT));
	  JTextField JTF= (JTextField) FLDS.get(pnames[i]);

	   // Tests are exact string matches. A parameter not named here keeps its starting value and
	   // stays editable.
	   if(pnames[i].equals("Username")) {JTF.setText(GC.UNAME);JTF.setEditable(false);} 
	   if(pnames[i].equals("CreateDate")) {JTF.setText(new java.util.Date ().toString());JTF.setEditable(false);} 
	   if(pnames[i].equals("VO"))      {JTF.setText(GC.VO);JTF.setEditable(false);} 
	   // Comments always starts empty, whatever the chosen value array held for it.
	   if(pnames[i].equals("Comments"))      {JTF.setText("");JTF.setEditable(true);} 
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
     // Stores the fields through DB before calling GC.createTask. The frame is then hidden, not
     // disposed.
     DB.insertTask(FLDS,pnames);
     GC.createTask();
     hide();
   } 

  
  }

}

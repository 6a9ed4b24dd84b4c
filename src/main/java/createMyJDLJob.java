/*
 * Shows a job form for a user-supplied JDL instead of one built from a task. GC's default job
 * values are wrapped in locked text fields. Only the job name, and the JDL path when jdl is not
 * "new", are then made editable. Create inserts the job through DB.insertJob and reports to
 * GC.createdMyJDLJob, passing the new id only in the new-JDL case.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class implements HBPM createMyJDLJob action to generate jdl job request     
 */
class createMyJDLJob extends JFrame implements ActionListener
{
  GridCom  GC = null;
  SQL      DB = null;
  JPanel   CPanel;
  JButton  create,close;
  /**
   * The jdl argument: the literal "new" selects new-JDL mode, and any other value selects path
   * mode. It must not be null, since equals is called on it.
   */
  String   FJDL;
  String   pnames[],values[];
  Hashtable FLDS;
  int COUNT;

  public createMyJDLJob(GridCom gc,SQL db,String jdl)
    {
     GC=gc;
     DB=db;
     FJDL=jdl;
     this.setTitle("Create my JDL job");
     pnames=GC.getJobParameters();
     values=GC.getJobValues();
     GC.Log("createMyJDLJob() ");
     JFrame.setDefaultLookAndFeelDecorated(true);       
     setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
     COUNT=pnames.length;
     this.setFields();
     CPanel=new JPanel(false);
     CPanel.setLayout(new BorderLayout());
     JPanel p=new JPanel(false);p.setLayout(new GridLayout(0,1));
     JPanel p1=new JPanel(false);p1.setLayout(new GridLayout(0,1));
     for(int i=0;i<COUNT;i++)
    	{
    	  p.add(new JLabel(pnames[i]+":  ",SwingConstants.RIGHT));            	  
        JTextField jt=(JTextField)FLDS.get(pnames[i]);
        // Locking every field first and then unlocking the exceptions means any column not listed
        // below is read-only.
        jt.setEditable(false);
        if(pnames[i].equals("Jobname")){jt.setText("MyJDL_job");jt.setEditable(true);}           
        if(pnames[i].equals("Username"))
        	{
        		jt.setText(GC.UNAME);
        	}
        if(pnames[i].equals("Taskid"))
           {
            if(!FJDL.equals("new")){
        	  jt.setText("9999"); // denotes myJDL
        	  }else{
        	  jt.setText("9998"); // denotes newJDL
        	  }
        }
        if(pnames[i].equals("CreateDate")){jt.setText((new Date()).toString());}
        if(pnames[i].equals("EventTime"))
         {
           Date d=new Date();
           jt.setText(""+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds());
         }
        if(pnames[i].equals("VO")){jt.setText(GC.VO);}      
        if(pnames[i].equals("Grid")){jt.setText(GC.GRID);}      
        if(pnames[i].equals("JDL")){
          // In path mode the field starts with a path prefix for the user to edit; in new mode it
          // shows a fixed marker and stays locked.
          if(FJDL.equals("new")){jt.setText("New JDL");jt.setEditable(false);}else{jt.setText("/afs/site.example/user/...");jt.setEditable(true);}
        }      
        FLDS.put(pnames[i], jt);
    	  p1.add(jt);
    	}
    	CPanel.add("West",p);
      CPanel.add("Center",p1);
      JPanel pb=new JPanel(false);
    	create=new JButton("Create");create.addActionListener(this);
    	close=new JButton("Close");close.addActionListener(this);
    	pb.add(create);pb.add(close);
      JScrollPane scrollPane = new JScrollPane(CPanel);
      scrollPane.setPreferredSize( new Dimension( 500, 250 ) );
      scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
      getContentPane().add("Center",scrollPane);
      getContentPane().add("South",pb);
      setLocation(200,100);
      setSize(600,400);
      setVisible(true);
    }

    public void setFields(){
    FLDS=new Hashtable();
    for(int i=0; i<COUNT; i++)
    {
        JTextField JF=new JTextField(values[i]);
        FLDS.put(pnames[i], JF);
    }
    }
    public void actionPerformed(ActionEvent evt) 
    {
    // hide keeps the frame object and its FLDS, unlike the dispose used by the other job windows.
    if(evt.getActionCommand().equals("Close")){hide();}
    	if(evt.getActionCommand().equals("Create"))
    		{String id=DB.insertJob(FLDS, pnames);
     	   if(!FJDL.equals("new"))
    		   {
   		   id="";// not a new jdl: no job id is passed on
    		   }
         GC.createdMyJDLJob(id);hide();}
    }
}

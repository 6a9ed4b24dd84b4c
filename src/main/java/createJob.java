/*
 * Builds a job request from a stored task. GC's default job values are wrapped in text fields,
 * then the task's name, id and file and argument columns are copied in, and the user, time and
 * run-state columns are locked. With make false the form is shown and the Create button inserts
 * the job; with make true the job is inserted at once from the prefilled fields and the frame is
 * never shown. In both cases DB.insertJob reads the FLDS table of fields, and the id it returns
 * goes to GC.createJob.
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
 * This class implements HBPM createJob action to build a job request
 * from the data of a task.
 */
class createJob extends JFrame implements ActionListener
{
  GridCom  GC = null;
  SQL      DB = null;
  JPanel   CPanel;
  JButton  create,close;
  /**
   * exp holds the task value most recently fetched by the loop; it serves only as scratch space
   * between the column checks.
   */
  String   pnames[],values[],exp="";
  Hashtable FLDS;
  int COUNT;
/**
 * Create job builds fields and values table 
 */
  public createJob(GridCom gc,SQL db,String tid,boolean make)
    {
     GC=gc;
     DB=db;
     this.setTitle("Create job");  
     pnames=GC.getJobParameters();
     values=GC.getJobValues();
     GC.Log("CreateJob() "+tid);
     JFrame.setDefaultLookAndFeelDecorated(true);       
     setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
     COUNT=pnames.length;
     // Must follow the COUNT assignment, and it needs values to hold at least COUNT entries.
     this.setFields();
     CPanel=new JPanel(false);
     CPanel.setLayout(new BorderLayout());
     JPanel p=new JPanel(false);p.setLayout(new GridLayout(0,1));
     JPanel p1=new JPanel(false);p1.setLayout(new GridLayout(0,1));
     // Fetched once before the loop because both the job name and the MPI check below use it.
     String taskname=DB.getTaskData(tid,"Taskname");    
     for(int i=0;i<COUNT;i++)
    	 {
     		GC.Log("add list "+pnames[i]);
        p.add(new JLabel(pnames[i]+":  ",SwingConstants.RIGHT));            	  
        JTextField jt=(JTextField)FLDS.get(pnames[i]);
        // For a task named Sim the job name becomes Sim_job, and the field stays editable.
        if(pnames[i].equals("Jobname"))
             {jt.setText(taskname+"_job");}           
        if(pnames[i].equals("Username"))
        	{
        		jt.setText(GC.UNAME);
        		jt.setEditable(false);
				  }
        if(pnames[i].equals("Taskid"))
         {
           jt.setText(tid);
           jt.setEditable(false);
         }
        if(pnames[i].equals("CreateDate"))
         {
           jt.setText((new Date()).toString());
           jt.setEditable(false);
         }
        if(pnames[i].equals("EventTime"))
         {
           Date d=new Date();
           jt.setText(""+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds());
           jt.setEditable(false);
         }
        if(pnames[i].equals("VO"))
          {
            jt.setText(GC.VO);
            jt.setEditable(false);
          }      
        if(pnames[i].equals("Grid"))
          {
            jt.setText(GC.GRID);
            jt.setEditable(false);
          }      
        // Task values that are neither quoted nor lists are wrapped in double quotes: a.out
        // becomes "a.out", while "a.out" and {"x","y"} are kept as they are. An empty task value
        // leaves GC's default in place.
        if(pnames[i].equals("Executable"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
               if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
        if(pnames[i].equals("StdOutput"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
               if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
        if(pnames[i].equals("RetryCount"))
         {
           // Always 3 for a new job, replacing GC's default, though the user can still change it.
           jt.setText("3");
         }
        if(pnames[i].equals("StdError"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
              if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
        // Applies only when the task name contains MPI; the fixed expression then replaces the
        // default requirements and stays editable.
        if(pnames[i].equals("Requirements") && (taskname.indexOf("MPI")>=0))
         {
           jt.setText("other.GlueCEHostingCluster == \"gridgate.cs.tcd.ie\" && Member(\"MPI-START\", other.GlueHostApplicationSoftwareRunTimeEnvironment)"+
                      " && Member(\"OPENMPI\", other.GlueHostApplicationSoftwareRunTimeEnvironment)");
         }
        if(pnames[i].equals("OutputSandbox"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
              if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
        if(pnames[i].equals("InputSandbox"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
              if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
        if(pnames[i].equals("StdInput"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
              if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
        if(pnames[i].equals("Arguments"))
         {
           exp=DB.getTaskData(tid,pnames[i]);
           if(!exp.equals(""))
            {
              if(!checkParam(exp)){jt.setText("\""+exp+"\"");}else{jt.setText(exp);}
            }  
         }
               
        // These columns keep GC's default text and are locked; unlike the clone window, they are
        // neither cleared nor coloured.
        if(pnames[i].equals("CE")){jt.setEditable(false);}
        if(pnames[i].equals("JDL")){jt.setEditable(false);}
        if(pnames[i].equals("JobID")){jt.setEditable(false);}            	  
        if(pnames[i].equals("Info")){jt.setEditable(false);}            	  
        if(pnames[i].equals("Jobid")){jt.setEditable(false);}            	  
        if(pnames[i].equals("Output")){jt.setEditable(false);}            	  
        if(pnames[i].equals("Result")){jt.setEditable(false);}            	  
        if(pnames[i].equals("Cancel")){jt.setEditable(false);}            	  
        if(pnames[i].equals("JobStatus")){jt.setEditable(false);}            	  
        if(pnames[i].equals("Gridcommand")){jt.setEditable(false);}         	 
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
	    // With make true the frame is built but never shown, and the job is inserted at once from
	    // the prefilled fields, with no user edits.
	    if(!make)
	     {
	      setLocation(200,100);setSize(600,400);setVisible(true);
	    }
	    else
	     {
	      String id=DB.insertJob(FLDS, pnames);
	      GC.createJob(id);
	    }
    }
// true if the parameter already starts with a quote or is a {} list
    public boolean checkParam(String exp){
    	boolean t=false;
    	if(exp.startsWith("\"")||(exp.indexOf("{")>=0)){t=true;}
    	return t;
    }
/**
 * Creates the job text fields with their default values
 */
    public void setFields()
    {
    	// Creates a fresh table on each call; the constructor calls it once, before building the
    	// form.
    	FLDS=new Hashtable();
	    GC.Log("Count = "+COUNT);
	    for(int i=0; i<COUNT; i++)
	      {
	        JTextField JF=new JTextField(values[i]);
	        FLDS.put(pnames[i], JF);
	      }
    }
/**
 * Creates job process on job button action
 */
    public void actionPerformed(ActionEvent evt) 
    {
    // Dispatch is by button label. With make true the buttons are never shown, so this path does
    // not run.
    if(evt.getActionCommand().equals("Close")){dispose();}
    	// Inserts whatever the fields hold at the moment Create is pressed, including the user's
    	// edits.
    	if(evt.getActionCommand().equals("Create"))
    		{String id=DB.insertJob(FLDS, pnames);
        
    	GC.createJob(id);dispose();}
    }
}

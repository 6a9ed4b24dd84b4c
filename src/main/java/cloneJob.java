/*
 * Shows a window prefilled with an existing job's stored values so the user can save an edited
 * copy as a new job. The constructor loads the values by id, and setFields wraps each one in a
 * text field in FLDS, keyed by column name. The layout loop then replaces the user, VO, grid and
 * time fields with current values and blanks the run-state fields. On Create, actionPerformed
 * passes FLDS and the column names to DB.insertJob, hands the returned id to GC.cloneJob, and
 * closes the window.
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
 * This class implements HBPM cloneJob
 */
class cloneJob extends JFrame implements ActionListener
{
  /**
   * Supplies the locked values through its UNAME, VO and GRID fields, and its cloneJob method
   * receives the id of the new job.
   */
  GridCom  GC = null;
  SQL      DB = null;
  JPanel   CPanel;
  JButton  create,close;
  /**
   * jnames fixes the column order; values[i] is the stored value for jnames[i], so the two arrays
   * are read in step.
   */
  String   jnames[],values[];
  /**
   * Maps each column name to its JTextField; setFields fills it and DB.insertJob reads it back on
   * Create.
   */
  Hashtable FLDS;
  int COUNT;

  /**
   * Builds the clone window with the values of the given job.
   */
  public cloneJob(GridCom gc,SQL db,String id,String cnames[])
    {
    	GC=gc;
    	DB=db;
    	this.setTitle("Clone job");
      jnames=cnames;
      COUNT=jnames.length;
    	// values must hold at least COUNT entries, or setFields throws
    	// ArrayIndexOutOfBoundsException.
    	values=DB.getJobValues(id,COUNT);
      JFrame.setDefaultLookAndFeelDecorated(true);       
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Must run after jnames, COUNT and values are set, since it reads all three, and before the
      // loop, which fetches every field from FLDS.
      this.setFields();
      CPanel=new JPanel(false);
      CPanel.setLayout(new BorderLayout());
      // Labels go in p and fields in p1, two one-column grids filled in the same order, so row i
      // of each lines up.
      JPanel p=new JPanel(false);p.setLayout(new GridLayout(0,1));
      JPanel p1=new JPanel(false);p1.setLayout(new GridLayout(0,1));
      create=new JButton("Create");create.addActionListener(this);
      close=new JButton("Close");close.addActionListener(this);
      JPanel pb=new JPanel(false);
      pb.add(create);pb.add(close);
      for(int i=0;i<COUNT;i++)
    	{
    	  p.add(new JLabel(jnames[i]+":  ",SwingConstants.RIGHT));            	  
        JTextField jt=(JTextField)FLDS.get(jnames[i]);
        if(jnames[i].equals("Username"))
         {
           // Pink with editing turned off marks a locked value; this one comes from GC.UNAME
           // rather than from the source job.
           jt.setText(GC.UNAME);
           jt.setEditable(false);
           jt.setBackground(Color.pink);
         }
        if(jnames[i].equals("VO"))
          {
            jt.setText(GC.VO);
            jt.setEditable(false);
            jt.setBackground(Color.pink);
          }      
        if(jnames[i].equals("Grid"))
          {
            jt.setText(GC.GRID);
            jt.setEditable(false);
            jt.setBackground(Color.pink);
          }      
        if(jnames[i].equals("CreateDate"))
         {
           jt.setText((new Date()).toString());
           jt.setEditable(false);
           jt.setBackground(Color.pink);
         }
        if(jnames[i].equals("EventTime"))
         {
           // Hours, minutes and seconds are not zero-padded, so at 9:05:07 the text is 9:5:7.
           Date d=new Date();
           jt.setText(""+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds());
           jt.setEditable(false);
           jt.setBackground(Color.pink);
         }
        // From here down, run-state columns are emptied and locked, so the new row starts without
        // the source job's CE, output, status or id.
        if(jnames[i].equals("CE"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("Info"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("Gridcommand"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("JDL"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("JobID"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }                 
        if(jnames[i].equals("Jobid"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("Output"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("Result"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("Cancel"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        if(jnames[i].equals("JobStatus"))
        {
          jt.setText("");
          jt.setBackground(Color.pink);
          jt.setEditable(false);
        }            	  
        FLDS.put(jnames[i], jt);
    	  p1.add(jt);
    	}
    	CPanel.add("West",p);
      CPanel.add("Center",p1);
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
        FLDS.put(jnames[i], JF);
    }
    }
    public void actionPerformed(ActionEvent evt) 
    {
    // The action command defaults to the button label, so renaming a button breaks this check.
    if(evt.getActionCommand().equals("Close")){dispose();}
    if(evt.getActionCommand().equals("Create")){
    	String id=DB.insertJob(FLDS, jnames);
    	GC.cloneJob(id);dispose();}
    }
}

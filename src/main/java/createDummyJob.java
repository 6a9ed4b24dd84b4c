/*
 * Inserts a placeholder job without showing any window. It builds text fields from GC's default
 * job values only so that it can reuse DB.insertJob, which reads a name-to-field table. The name,
 * user, task id 0, time stamps, VO and grid are filled in, and the new id then goes to
 * GC.createJob.
 */
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JTextField;

/**
 * This class implements HBPM createDummyJob 
 * action to create dummy job request in given param fields.
 */
class createDummyJob 
{
  GridCom  GC = null;
  SQL      DB = null;
  String   FJDL;
  String   pnames[],values[];
  Hashtable FLDS;
  int COUNT;
  public createDummyJob(GridCom gc,SQL db)
    {
     GC=gc;
     DB=db;
     pnames=GC.getJobParameters();
     values=GC.getJobValues();
     GC.Log("createDummyJob() ");
     COUNT=pnames.length;
     this.setFields();
     // Every field is made editable, though none is ever shown; only the listed columns differ
     // from GC's defaults.
     for(int i=0;i<COUNT;i++)
    	{
        JTextField jt=(JTextField)FLDS.get(pnames[i]);
        jt.setEditable(true);
        if(pnames[i].equals("Jobname")){jt.setText("Dummy_job");}           
        if(pnames[i].equals("Username")){jt.setText(GC.UNAME);}           
        if(pnames[i].equals("Taskid"))
         {
           jt.setText("0");
         }
        if(pnames[i].equals("CreateDate"))
         {
           jt.setText((new Date()).toString());
         }
        if(pnames[i].equals("EventTime"))
         {
           Date d=new Date();
           jt.setText(""+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds());
         }
        if(pnames[i].equals("VO"))
          {
            jt.setText(GC.VO);
          }      
        if(pnames[i].equals("Grid"))
          {
            jt.setText(GC.GRID);
          }      
        FLDS.put(pnames[i], jt);
    	}
      // Runs inside the constructor, so each new createDummyJob adds one job row.
      String id=DB.insertJob(FLDS, pnames);
      GC.createJob(id);
    }
    public void setFields(){
    FLDS=new Hashtable();
    for(int i=0; i<COUNT; i++)
    {
        JTextField JF=new JTextField(values[i]);
        FLDS.put(pnames[i], JF);
    }
    }
}

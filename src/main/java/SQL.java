/*
 * Reads and writes the grid client's tables (gridJobs, gridTasks, gridRegister, NewgridDM,
 * gridCMD, jobData and gridDM) over one JDBC connection, on behalf of the user name held in UNAME.
 * Connect must run first, because it fetches the connection and the shared Statement from
 * DB_Connection that every other method relies on. Most reads go through the public execute (plain
 * SQL text on the shared Statement) or the private execute (a PreparedStatement with string
 * parameters bound in order). Writes go through the Update overloads, which send a "commit"
 * statement on the shared Statement afterwards. New rows take their ID from the table's current
 * maximum ID plus one, and the data methods are synchronized so calls share the statement and
 * result fields one at a time.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;



class SQL
{
  GridCom GC;  //Global client common data

  /**
   * Supplies the connection and statement; it is created in the constructor and used only by
   * Connect.
   */
  DB_Connection DBC=null;
  Connection    con=null; //DB connection handler
  /**
   * Shared statement for text queries, column lookups and the commit after each write. Under JDBC,
   * executing anything on it closes the ResultSet it returned before.
   */
  Statement     stmt=null;

  /**
   * Result of the latest lookup. Methods set it to null before querying, so after a failed query
   * it never holds stale rows.
   */
  ResultSet        rs=null; //DB dynamically open/close
  PreparedStatement pstmt=null; //last parameterized query, closed by the next one
  int            ntask;
  int             njob;
  String      SQLEX="";

  String        UNAME="";  //Requesting user 
  /**
   * Results cached by the last getTaskList, getJobList or getRegisterList call. Note that
   * getRegisterList also overwrites jobList.
   */
  String[]   taskList;
  String[]    jobList;
  /**
   * Status filter used by getJobList and getJobID. The value "#" means no filter; any other value
   * is matched anywhere inside JobStatus.
   */
  String  filterStatus="#";

  /**
   * Set by insertTask and insertJob to the table they receive, which maps field names to
   * JTextField objects.
   */
  Hashtable FLDS;   //Hashtable for all fields

  
  SQL(GridCom gc)
   {GC=gc; DBC = new DB_Connection();}

  /**
   * Stores the user name, then fetches the connection and statement. It returns false if either
   * one is null, and no other method may run unless this returned true.
   */
  public boolean Connect(String username)
  {
    UNAME=username;
    con=DBC.getConnection();  
    if(con==null) return false;
    stmt=DBC.getStatement();  
    if(stmt==null) return false;
    return true; 
   }
  
/*-----------------------------------------------*/
   public void setUNAME(String username)
    {UNAME=username;}

/*-----------------------------------------------*/
   public void Disconnect()
   {
    // Closes the statement before its connection. A failure is only logged, so the caller cannot
    // tell that the close failed.
    try
      {
	stmt.close();
	con.close(); 
      }
  catch(Exception ev)
     { GC.Log("Connect(): Exception"+ev); }
    
   }

/*----------- SQL exec a query ------------------*/

public synchronized ResultSet execute(String query_str) 
  {
    GC.Log("SQL: execute(): "+query_str);
   
    try   
      {
       // The return value of executeQuery is ignored and the same ResultSet is fetched again
       // through getResultSet. That ResultSet stays open only until the next use of stmt, so
       // callers must read it before calling again.
       stmt.executeQuery(query_str);
       ResultSet OUTPUT=stmt.getResultSet();
       return OUTPUT;
      }
    catch (SQLException ev) 
       {GC.Log("execute(): "+ev); return null;}
    catch (Exception ev) 
       {GC.Log("execute(): "+ev); return null;}
   }
 

/**
 * Binds each entry of params as a string to the ? placeholders in order, so params[0] fills the
 * first one. It returns null after logging any failure.
 */
private synchronized ResultSet execute(String query_str, String[] params)
  {
    GC.Log("SQL: execute(): "+query_str);

    try
      {
       // Closing the previous PreparedStatement also closes the ResultSet it produced. A result
       // returned by the prior call therefore becomes unreadable once the next parameterized query
       // starts.
       if(pstmt!=null) pstmt.close();
       pstmt=con.prepareStatement(query_str);
       for(int i=0; i<params.length; i++) pstmt.setString(i+1,params[i]);
       return pstmt.executeQuery();
      }
    catch (Exception ev)
       {GC.Log("execute(): "+ev); return null;}
   }

/**
 * Runs a parameterized write on a statement of its own, then commits through the shared stmt. It
 * returns true only when both steps succeed; if the write throws, the commit is skipped.
 */
private synchronized boolean Update(String query_str, String[] params)
  {
    GC.Log("Update() - "+query_str);
    try
      {
       PreparedStatement pstmt=con.prepareStatement(query_str);
       for(int i=0; i<params.length; i++) pstmt.setString(i+1,params[i]);
       pstmt.executeUpdate();
       pstmt.close();
       stmt.executeUpdate("commit");
       return true;
      }
    catch (Exception ev)
       {GC.Log("SQL: Update() Exception: "+ev); return false;}
   }

/*----------- Get column labels of gridJobs ----------------*/

public synchronized String[]  getJobTableColumnes()
  {
    GC.Log("SQL: getJobTableColumnes()");
    // The whole table is selected only so its column labels can be read from the metadata; no rows
    // are read.
    String        sq="SELECT * FROM gridJobs";
    String[] colname=null;

    try   
      {
       stmt.executeQuery(sq);
       ResultSetMetaData metaResultSet=stmt.getResultSet().getMetaData(); 
       int ncol=metaResultSet.getColumnCount();
       colname=new String[ncol];
       for(int in=0; in<ncol; in++)
        colname[in]=metaResultSet.getColumnLabel(in+1);
       return colname;
      }
    catch (SQLException ev) 
       {GC.Log("getJobTableColumnes(): "+ev); return null;}
    catch (Exception ev) 
       {GC.Log("getJobTableColumnes(): "+ev); return null;}

  }


/*----------- Get column labels of gridTasks -------------- */

public synchronized String[]  getTaskTableColumnes()
  {
    // Works the same way as getJobTableColumnes, but over gridTasks.
    GC.Log("SQL: getTaskTableColumnes()");
    String        sq="SELECT * FROM gridTasks";
    String[] colname=null;

    try   
      {
       stmt.executeQuery(sq);
       ResultSetMetaData metaResultSet=stmt.getResultSet().getMetaData(); 
       int ncol=metaResultSet.getColumnCount();
       colname=new String[ncol];
       for(int in=0; in<ncol; in++)
        colname[in]=metaResultSet.getColumnLabel(in+1);
       return colname;
      }
    catch (SQLException ev) 
       {GC.Log("getTaskTableColumnes(): "+ev); return null;}
    catch (Exception ev) 
       {GC.Log("getTaskTableColumnes(): "+ev); return null;}

  }

/*--- Get list of my entries in gridRegister table ---------------------*/

public synchronized String[] getRegisterList()
  {
    GC.Log("SQL - getRegisterList()");
    jobList=null;  rs=null;
    // Returns null when the query fails and an empty array when the user has no register rows. The
    // jobname values replace the jobList cache.
    if((rs=execute("SELECT jobname FROM gridRegister WHERE Username =?",new String[]{UNAME}))==null) return null;

    Vector jv=new Vector(); 
    try
    { while(rs.next()) jv.addElement(rs.getString(1)); 
      jobList=new String[jv.size()];
      jv.copyInto(jobList);
    }
    catch(Exception ev)  { GC.Log("getRegisterList() Exception"+ev); return null; }
    return jobList;
  }

/*--- Get one field of all my jobs in gridJobs table ---------------------*/

public synchronized String[] getJobData(String FLD)
  {
    GC.Log("SQL - getJobData("+FLD+")");
    String[] res=null;  rs=null;
    // FLD is placed directly into the SELECT list, so it must be a valid column name or
    // expression. Each row owned by UNAME gives one value. There is no ORDER BY, so the order is
    // whatever the database returns.
    if((rs=execute("SELECT "+FLD+"  FROM gridJobs WHERE Username =?",new String[]{UNAME}))==null) return null;

    Vector jv=new Vector(); 
    try
    { while(rs.next()) jv.addElement(rs.getString(1)); 
      res=new String[jv.size()];
      jv.copyInto(res);
    }
    catch(Exception ev)  { GC.Log("getJobData() Exception"+ev); return null; }
    return res;
  }

/*--- Get list of my jobs in gridJobs table ---------------------*/

public synchronized String[] getJobList()
  {
    GC.Log("SQL - getJobList()");
    jobList=null;  rs=null;

  String sq="SELECT jobname FROM gridJobs WHERE Username =?";
  String[] params=new String[]{UNAME};
  // With filterStatus "Done", the query gains AND JobStatus LIKE ? bound to "%Done%", which
  // matches any status containing that text.
  if(!filterStatus.equals("#"))
    {sq=sq+"  AND JobStatus LIKE ?"; params=new String[]{UNAME,"%"+filterStatus+"%"};}

    if((rs=execute(sq,params))==null) return null;

    Vector jv=new Vector(); 
    try
    { while(rs.next()) jv.addElement(rs.getString(1)); 
      jobList=new String[jv.size()];
      jv.copyInto(jobList);
    }
    catch(Exception ev)  { GC.Log("getJobList() Exception"+ev); return null; }
    return jobList;
  }


/* -------- Get Tasks list from gridTasks table ---------*/

public synchronized String[] getTaskList()
   {
    GC.Log("SQL - getTaskList()");
    taskList=null; 
    rs=null;
    
    // Lists every task name in gridTasks, not only those of UNAME, and refreshes the taskList
    // cache.
    if((rs=execute("SELECT taskname FROM gridTasks"))==null) return null;

     Vector tv=new Vector();
     try { while(rs.next()) tv.addElement(rs.getString(1)); 
           taskList=new String[tv.size()];
           tv.copyInto(taskList); 
         }
     catch(Exception ev)  { GC.Log("getTaskList() Exception"+ev); return null; }
     return taskList;
    }
   

/* -------- Get single Register ID by VO ---------*/

public synchronized String getRegisterID(String VO)
  {
    GC.Log("SQL - getRegisterD()");
    rs=null;

    // Returns the ID of the first row that matches both UNAME and VO. An empty string means either
    // no match or a failed query.
    if((rs=execute("SELECT ID FROM gridRegister WHERE Username =? AND vo=?",new String[]{UNAME,VO}))==null) return "";
    try { if(!rs.next()) return ""; return rs.getString(1); }
    catch(Exception ev)  { GC.Log("getRegisterD() Exception"+ev); return ""; }
  }
  
/* -------- Get single Register username by UIuser ---------*/

public synchronized String getRegisterLogin(String UIuser)
  {
    GC.Log("SQL - getRegisterLogin()");
    rs=null;

    // Looks up by UIuser only and does not depend on UNAME. Only the first match is returned, and
    // an empty string covers both no match and failure.
    if((rs=execute("SELECT username FROM gridRegister WHERE UIuser =? ",new String[]{UIuser}))==null) return "";
    try { if(!rs.next()) return ""; return rs.getString(1); }
    catch(Exception ev)  { GC.Log("getRegisterLogin() Exception"+ev); return "";}
  }  
  
/* -------- Get all Task IDs from gridTasks table ---------*/

public synchronized String[] getTaskID()
  {
    GC.Log("SQL - getTaskID()");
    rs=null;
    // Returns the IDs of all tasks as strings. The result is null on a failed query and empty when
    // the table has no rows.
    if((rs=execute("SELECT ID FROM gridTasks"))==null) return null;
    
    Vector jv=new Vector(); 
    try { while(rs.next()) jv.addElement(rs.getString(1)); 
          String[] id_arr=new String[jv.size()];
          jv.copyInto(id_arr); 
          return id_arr; 
        }
    catch(Exception ev)  { GC.Log("getTaskID() Exception"+ev); return null;}
   }

/* -------- Select parameter list by condition   ---------*/

public synchronized String[] getJobListCondition(String COL,String PAR)
{   
    GC.Log("SQL: getJobListCondition() ");
 
     // COL is inserted as a column name. PAR and UNAME are both prefix matches, so UNAME "ann"
     // also matches the user "anna". Only rows whose Grid is gLite are returned, sorted by ID.
     String sql="SELECT ID  FROM gridJobs WHERE "+COL+" LIKE ? AND Username LIKE ?   AND Grid = \"gLite\" ORDER BY ID";
     String[] params=new String[]{PAR+"%",UNAME+"%"};
 
 
    if((rs=execute(sql,params))==null) return null;  
        
    Vector jv=new Vector(); 
    try{ 
	while(rs.next()) jv.addElement(rs.getString(1));
	String[] id_arr=new String[jv.size()];
	jv.copyInto(id_arr); 
	return id_arr; 
    }
    catch(Exception ev)  
	{ System.out.println( "getJobListCondition( ) Exception"+ev);  ev.printStackTrace(); return null;} 
}

/* -------- Read BLOB field of a jobData record as string ---------*/

public synchronized String getBLOBData(String ID,String FIELD)
  {
    GC.Log("getBLOBData()");
    String qq="SELECT "+FIELD+" FROM jobData WHERE jobID=?";
    GC.Log(qq); 
  // Uses its own prepared statement inside try-with-resources. The shared stmt and the pstmt field
  // are left untouched, and this statement is closed on every exit.
  try(PreparedStatement pstmt = con.prepareStatement(qq)){
      pstmt.setString(1,ID);
      ResultSet brs=pstmt.executeQuery();
      // When no jobData row exists for the ID, the result is an empty string, the same as on a
      // failure.
      if(!brs.next()) return "";
      Blob b = brs.getBlob(1);

/*---- Stream data from BLOB field ----*/

      BufferedInputStream bin=new BufferedInputStream(b.getBinaryStream());
      // Reads the whole BLOB into memory and decodes it with the platform default charset. This
      // matches insertBLOBString, which encodes with getBytes() the same way.
      byte[] cc=bin.readAllBytes();
      bin.close();
    return new String(cc);
   }
   catch(Exception ev) {System.out.println("getBLOBData() SQL Exception:"+ev); ev.printStackTrace(); return "";}

   }
  
  
  
/* -------- Get my job IDs, optionally filtered by status ---------*/
    
    
    
public synchronized String[] getJobID()
   {
    GC.Log("SQL - getJobID()");
    rs=null;

 // Applies the same optional status filter as getJobList but returns IDs. ORDER BY ID is appended
 // after the optional LIKE clause so that it stays last in the query.
 String sq="SELECT ID FROM gridJobs WHERE Username =?";
 String[] params=new String[]{UNAME};
 if(!filterStatus.equals("#")) {sq=sq+"  AND JobStatus LIKE ?"; params=new String[]{UNAME,"%"+filterStatus+"%"};}
 if((rs=execute(sq+" ORDER BY ID",params))==null) return null;
 Vector jv=new Vector(); 
 try { while(rs.next()) jv.addElement(rs.getString(1)); 
       String[] id_arr=new String[jv.size()];
       jv.copyInto(id_arr); 
       return id_arr;
     }
  catch(Exception ev)  { GC.Log("getJobID() Exception"+ev); return null;}
  }



/*-------- Get unique DM ID by UserName ------*/

public synchronized String getDM_ID()
  {
    GC.Log("SQL - getJobID()");
    rs=null;

    // Returns null, not an empty string, when no NewgridDM row exists for UNAME or the query
    // fails.
    if((rs=execute("SELECT ID FROM NewgridDM WHERE Username =?",new String[]{UNAME}))==null) return null;
    try { if(!rs.next()) return null; return rs.getString(1); }
    catch(Exception ev)  { GC.Log("getDM_ID() Exception"+ev); return null; }
  }



 /*-------------------*/
 public synchronized void renewTaskList() {getTaskList();}

/*---------------------------------*/
 public synchronized void renewJobList(String STATUS)
   {
    // Stores the filter before reloading the list, so this reload and later getJobID calls both
    // use it. Passing "#" clears the filter.
    this.filterStatus=STATUS;  getJobList();
   }



/*-----------------------------------------------*/

public  synchronized int getMaxRegister()
   {
    GC.Log("SQL: getMaxRegister()"); 
    rs=null;
    // Over an empty table MAX yields SQL NULL, which getInt reads as 0, so the first insert gets
    // ID 1. A failed query returns -1.
    if((rs=execute("SELECT MAX( ID) FROM gridRegister"))==null) return -1;
    try { rs.next(); return rs.getInt(1); }  
    catch(Exception ev) {GC.Log("SQL: getMaxRegister(): "+ev); return -1;}
   }


/*-----------------------------------------------*/

public  synchronized int getMaxDM()
   {
    GC.Log("SQL: getMaxDM()"); 
    rs=null;
    // Same pattern as getMaxRegister, over NewgridDM; insertDM uses the result plus one.
    if((rs=execute("SELECT MAX( ID) FROM NewgridDM"))==null) return -1;
    try { rs.next(); return rs.getInt(1); }  
    catch(Exception ev) {GC.Log("SQL: getMaxDM(): "+ev); return -1;}
   }


/*-----------------------------------------------*/

public  synchronized int getMaxTasks()
   {
    GC.Log("SQL: getMaxTasks()"); 
    rs=null;
    // Same pattern, over gridTasks; insertTask adds one to the result to get the new task ID.
    if((rs=execute("SELECT MAX( ID) FROM gridTasks"))==null) return -1;
    try { rs.next(); return rs.getInt(1); }  
    catch(Exception ev) {GC.Log("SQL: getMaxTasls(): "+ev); return -1;}
   }

/*-----------------------------------------------*/

public  synchronized int getMaxData()
   {
    GC.Log("SQL: getMaxData()"); 
    rs=null;
    // Same pattern, over jobData; insertBLOBRecord uses it, and errors go to standard output.
    if((rs=execute("SELECT MAX(ID) FROM jobData"))==null) return -1;
    try { rs.next(); return rs.getInt(1); }  
    catch(Exception ev) {System.out.println("SQL: getMaxData(): "+ev); return -1;}
   }

/*-----------------------------------------------*/

public  synchronized int getMaxJobs()
   {
    GC.Log("SQL: getMaxJobs()"); 
    rs=null;
    // Same pattern, over gridJobs; insertJob adds one and returns that ID.
    if((rs=execute("SELECT MAX( ID) FROM gridJobs"))==null) return -1;
    try { rs.next(); return rs.getInt(1); }  
    catch(Exception ev) {GC.Log("SQL: getMaxTasls(): "+ev); return -1;}
   }

/*-----------------------------------------------*/

public synchronized String getRegisterData(String ID,String FLD) 
  {
    GC.Log("SQL: getRegisterData() "+ID+" "+FLD);
    String result="";
    
    // Returns null on a failed query but an empty string when no row has the ID, so callers can
    // tell the two cases apart.
    if((rs=execute("SELECT "+FLD+" FROM gridRegister WHERE ID = ?",new String[]{ID}))==null) return null;
    try { if(!rs.next()) return result; return rs.getString(1); }
    catch(Exception ev) { GC.Log("getRegisterData() Exception"+ev); return null;}
   }
 
/*------------------------------------------------*/
public synchronized String getTaskData(String ID,String FLD) 
  {
    GC.Log("SQL: getTaskData() "+ID+" "+FLD);
    String result="";
    
    // Same lookup as getRegisterData, over gridTasks: null on failure and an empty string when the
    // row is missing.
    if((rs=execute("SELECT "+FLD+" FROM gridTasks WHERE ID = ?",new String[]{ID}))==null) return null;
    try { if(!rs.next()) return result; return rs.getString(1); }
    catch(Exception ev) { GC.Log("getTaskData() Exception"+ev); return null;}
   }

/*-----------------------------------------------*/

public synchronized String getJobData(String ID,String FLD) 
  {
    GC.Log("SQL: geJobData() "+ID+" "+FLD);
    String result="";
    
    // Same lookup, over gridJobs, keyed by ID. This differs from the one-argument getJobData,
    // which filters by UNAME.
    if((rs=execute("SELECT "+FLD+" FROM gridJobs WHERE ID = ?",new String[]{ID}))==null) return null;
    try { if(!rs.next()) return result; return rs.getString(1); }
    catch(Exception ev) { GC.Log("getJobData() Exception"+ev); return null;}
   }

/*-----------------------------------------------*/

public synchronized String getDM_Data(String ID,String FLD) 
  {
    GC.Log("SQL: getDM_Data() "+ID+" "+FLD);
    String result="None";
    
    // A missing row gives the text "None" instead of an empty string; a failed query still gives
    // null.
    if((rs=execute("SELECT "+FLD+" FROM NewgridDM WHERE ID = ?",new String[]{ID}))==null) return null;
    try { if(!rs.next()) return result; return rs.getString(1); }
    catch(Exception ev) { GC.Log("getJobData() Exception"+ev); return null;}
   }




/**
 * Same streaming read as getBLOBData, but from gridDM keyed by jobID. It returns an empty string
 * when the row is missing or on error.
 */
public synchronized String getDM_BLOBData(String ID,String FIELD)
  {
    GC.Log("getDM_BLOBData()");
    String qq="SELECT "+FIELD+" FROM gridDM WHERE jobID=?";
    GC.Log(qq); 
  try(PreparedStatement pstmt = con.prepareStatement(qq)){
      pstmt.setString(1,ID);
      ResultSet brs=pstmt.executeQuery();
      if(!brs.next()) return "";
      Blob b = brs.getBlob(1);

/*---- Stream data from BLOB field ----*/

      BufferedInputStream bin=new BufferedInputStream(b.getBinaryStream());
      byte[] cc=bin.readAllBytes();
      bin.close();
    return new String(cc);
   }
   catch(Exception ev) {System.out.println("getDM_BLOBData() SQL Exception:"+ev); ev.printStackTrace(); return "";}

   }







/*----------------------------------------------*/
public  synchronized void   updateRegisterTable(String ID,String FLD,String val)
   {
    GC.Log("SQL: updateJobTable() "+ID+" "+FLD+" "+val);

    // FLD becomes the column name in SET, while val and ID are bound parameters. An update that
    // matches zero rows still counts as success, because Update ignores the row count.
    String query=("UPDATE gridRegister SET "+FLD+" =? WHERE  ID = ?");
      if(!Update(query,new String[]{val,ID}))
         GC.Log("Error insert task to database");
   }  



/*---------------------------------------------*/   
public  synchronized void   updateDMTable(String ID,String FLD,String val)
   {
    GC.Log("SQL: updateDMTable() "+ID+" "+FLD+" "+val);

    // Same single-column update as updateRegisterTable, over NewgridDM. A failure is only logged.
    String query=("UPDATE NewgridDM SET "+FLD+" =? WHERE  ID = ?");
      if(!Update(query,new String[]{val,ID}))
      {GC.Log("Error insert task to database");}
   } 

/*---------------------------------------------*/

public  synchronized void   updateJobTable(String ID,String FLD,String val)
   {
    GC.Log("SQL: updateJobTable() "+ID+" "+FLD+" "+val);

    // Same single-column update, over gridJobs.
    String query=("UPDATE gridJobs SET "+FLD+" =? WHERE  ID = ?");
      if(!Update(query,new String[]{val,ID}))
      {GC.Log("Error insert task to database");}
   } 


/*---------------------------------------------*/

public  synchronized String[]   getTaskInfo(String ID,String[] FLDS)
   {
    GC.Log("SQL: getTaskInfo() "+ID);
    int len=FLDS.length;       
    String[] rvals=new String[len];

    String sreq="";    
    // Builds the column list from FLDS, so {"name","cmd"} gives "name,cmd," and substring then
    // drops the trailing comma. An empty FLDS array makes substring(0,-1) throw before any query
    // runs.
    for(int i=0; i<len; i++)   sreq=sreq+FLDS[i]+",";

    ResultSet irs;
    if((irs=execute("SELECT "+sreq.substring(0,sreq.length()-1)+"  FROM gridTasks WHERE ID = ?",new String[]{ID}))==null) return null;
    // If several rows share the ID, the last row's values remain. If no row matches, every slot
    // stays null.
    try { while(irs.next()) 
           for(int i=0; i<len; i++)  rvals[i]=irs.getString(i+1); 
           return rvals; }
    catch(Exception ev) { GC.Log("getTaskInfo() Exception"+ev); return null;} 
   } 



/*---------------------------------*/

public  synchronized String[]   getJobInfo(String ID,String[] FLDS)
   {
    GC.Log("SQL: getJobInfo() "+ID);
    int len=FLDS.length;       
    String[] rvals=new String[len];

    String sreq="";    
    for(int i=0; i<len; i++)   sreq=sreq+FLDS[i]+",";

    ResultSet irs;
    // Same column-list construction as getTaskInfo, applied to gridJobs.
    if((irs=execute("SELECT "+sreq.substring(0,sreq.length()-1)+"  FROM gridJobs WHERE ID = ?",new String[]{ID}))==null) return null;
    try { while(irs.next()) 
           for(int i=0; i<len; i++)  rvals[i]=irs.getString(i+1); 
           return rvals; }
    catch(Exception ev) { GC.Log("getJobInfo() Exception"+ev); return null;} 
   } 

/*---- Delete Task with specified ID ----*/

public synchronized void taskDelete(String ID)
  {
    GC.Log("SQL: taskDelete() "+ID);
    
    // Success or failure is only logged; the caller gets no result.
    if(Update("DELETE FROM gridTasks WHERE ID = ?",new String[]{ID}))
          {GC.Log("Task Delete:  OK");}
    else  {GC.Log("Task Delete:  BAD");}
  } 
  
/*-------------------------------------*/
public synchronized void DM_Delete(String ID)
  {
    GC.Log("SQL: DM_Delete() "+ID);
    
    if(Update("DELETE FROM NewgridDM WHERE ID = ?",new String[]{ID}))
          {GC.Log("DM Delete:  OK");}
    else  {GC.Log("DM Delete:  BAD");}
  } 

/*-------------------------------------*/

public synchronized void DM_Clear()
   {
    GC.Log("SQL: DM_Clear() ");
    
    // GC.VO is turned into text by concatenating it with "", so it is bound as a string parameter.
    if(Update("DELETE FROM NewgridDM WHERE Username =? AND VO = ?",new String[]{UNAME,""+GC.VO}))
          {GC.Log("DM Clear:  OK");}
    else  {GC.Log("DM Clear:  BAD");}
  } 

/*-------------------------------------*/

public synchronized void jobDelete(String ID)
  {
    GC.Log("SQL: jobDelete() "+ID);
    
    if(Update("DELETE FROM gridJobs   WHERE ID     = ?",new String[]{ID}))
          {GC.Log("JOB Delete:  OK");}
    else  {GC.Log("JOB Delete:   BAD");}
    // The dependent gridJobExe and jobData rows are removed whether or not the gridJobs delete
    // succeeded.
    jobClear(ID);
  } 

/*-------------------------------------*/

public synchronized void jobClear(String ID)
  {
    String qq1="DELETE FROM gridJobExe WHERE  Jobid = ?";
    String qq2="DELETE FROM jobData    WHERE  jobID = ?";
    // Each delete commits separately, so if the second one fails, the first remains done.
    if(Update(qq1,new String[]{ID}))
          {GC.Log("JOB Delete:  OK");}
    else  {GC.Log("JOB Delete:   BAD");}
    if(Update(qq2,new String[]{ID}))
          {GC.Log("JOB Delete:  OK");}
    else  {GC.Log("JOB Delete:   BAD");}
  }

/*--------------------------------------*/
 public synchronized String[] getTaskValues( String ID ,int len)
   {
    GC.Log("SQL: getTaskValues() "+ID+","+len);
    String[] rvals=new String[len];
    
    if((rs=execute("SELECT *   FROM gridTasks WHERE ID = ?",new String[]{ID}))==null) return null;
    try 
      { if(!rs.next()) return rvals;
          // Reads columns 2 to len+1, skipping the leading ID column; for example, len 3 returns
          // columns 2, 3 and 4. A missing row gives an array of nulls, and a len larger than the
          // column count throws, which makes the result null.
          for(int i=0; i<len; i++)  rvals[i]=rs.getString(i+2); 
	  return rvals; 
      }
    catch(Exception ev) { GC.Log("getTaskValues() Exception"+ev); return null;} 
   } 

/*--------------------------------------*/
 public synchronized String[] getRegisterValues( String ID,int len)
   {
    GC.Log("SQL: getRegisterValues() "+ID);
    String[] rvals=new String[len];
    
    if((rs=execute("SELECT *   FROM gridRegister WHERE ID = ?",new String[]{ID}))==null) return null;
    try 
      { if(!rs.next()) return rvals;
        // Same column offset as getTaskValues: slot i holds column i+2 of the gridRegister row.
        for(int i=0; i<len; i++)  rvals[i]=rs.getString(i+2); return rvals;
      }
    catch(Exception ev) { GC.Log("getRegisterValues() Exception"+ev); return null;} 
   }

/*---------------------------------------*/

public synchronized String[] getJobValues(String ID,int len)
   {
    GC.Log("SQL: getJobValues() "+ID); 
    String[]  rvals=new String[len];  
    
    if((rs=execute("SELECT *   FROM gridJobs WHERE ID = ?",new String[]{ID}))==null) return null;
    try 
      { if(!rs.next()) return rvals;
         // Same column offset, over gridJobs; the result is null on failure and all nulls when no
         // row matches.
         for(int i=0; i<len; i++)  rvals[i]=rs.getString(i+2); return rvals;
      }
    catch(Exception ev) { GC.Log("getTaskValues() Exception"+ev); return null;} 
   } 
 
/*----- Delete BLOB record */

public synchronized void deleteBLOBRecord(String ID)
  {
    GC.Log("SQL: deleteBLOBRecord() "+ID);   
    
    String qq="DELETE FROM jobData    WHERE  jobID = ?";
     
    // Removes only the jobData rows for this job ID. The gridJobs row is kept.
    if(Update(qq,new String[]{ID}))
          {GC.Log("JOB Delete:  OK");}
    else  {GC.Log("JOB Delete:   BAD");}
  }
  
    
/*---- Insert new BLOB record into DB -----*/
  
public synchronized void insertBLOBRecord(String jobID)
{
    GC.Log("SQL: insertBLOBRecord()");
   // Creates the row that insertBLOBString later fills. The ID is the maximum jobData ID plus one,
   // jobID is bound, and the other columns take their table defaults.
   int jobNum=getMaxData()+1;
   String cmd="INSERT INTO jobData (ID, jobID) VALUES ("+jobNum+",?)";
   if(!Update(cmd,new String[]{jobID})){System.out.println("Error insert BLOB record to database");}
}

/*----- Insert new BLOB string into DB with parameter field -----*/
  
public synchronized boolean insertBLOBString(String jobID,String field,String cmd)
{
    GC.Log("SQL: insertBLOBData()");
    // Updates an existing jobData row, so insertBLOBRecord must have created it first. The method
    // returns false when no row matches the jobID.
    String qq="UPDATE jobData SET "+field+" = (?) WHERE jobID=?";
    GC.Log("BLOB query "+qq);
    
  try(PreparedStatement pstmt = con.prepareStatement(qq)){
      byte[] b=cmd.getBytes();
      // The string's bytes are streamed into the column with an explicit length.
      pstmt.setBinaryStream(1,new ByteArrayInputStream(b),b.length);
      pstmt.setString(2,jobID);
      return pstmt.executeUpdate()>0;
    } catch(Exception ee) {System.out.println("SQL Exception:"+ee); ee.printStackTrace(); return false;}
 }


/*---------------------------------*
 *  Insert New Register into DB    *
 *---------------------------------*/

public synchronized boolean insertRegister(String[] SS)
   {
    GC.Log("SQL: insertRegister()");

    int len=SS.length;       
    int ID=-1;  
  
    ID=getMaxRegister()+1;    
    String  qrr="INSERT INTO gridRegister VALUES ( "+ID; 
    // Adds one placeholder per entry in SS, so SS must list every column after ID in table order.
    // With 3 entries and a maximum ID of 7, the query becomes VALUES ( 8,  ?,  ?,  ?).
    for(int i=0; i<len;i++) qrr=qrr+",  ?";  //  SQL Query // 
    if(Update(qrr+")",SS)) return true;

    GC.Log("Error insert register to database"); 
    return false; 
   } 


/*-------------------------------------------*
 *  Insert New TASK into gridTasks DB        *
 *-------------------------------------------*/

public synchronized void insertTask(Hashtable ttb, String[] FLDS)
  {
    GC.Log("SQL: insertTask()");
    // One value is taken per ttb entry, in the order given by the FLDS array. FLDS must therefore
    // hold at least ttb.size() names, and each name must be a key in ttb.
    this.FLDS=ttb;
    String[] vals=new String[ttb.size()];

    String qrr="",qq="";
    int size=this.FLDS.size();
    int ID  =-1; 

    ID=getMaxTasks()+1;	
    qrr="INSERT INTO gridTasks VALUES ( "+ID+", ";	
    for(int i=0; i<size;i++) 
      { JTextField tf=(JTextField)this.FLDS.get(FLDS[i]);
        qq=tf.getText();
        vals[i]=qq;
        qrr=qrr+"?";
        // Adds a comma between placeholders and closes the list after the last one. For example,
        // two fields with ID 5 give VALUES ( 5, ?, ? ).
        if(i!=size-1) qrr=qrr+", "; else qrr=qrr+" )";
       }
        
    if(!Update(qrr,vals)) {GC.Log("Error insert task to database");}
  } 



/*-------------------------------------------------- 
 *     Insert new Data Set into NewgridDM   
 *-------------------------------------------------*/

public synchronized boolean insertDM(String[] SS)
   {
    GC.Log("SQL: insertDM()");
    int len=SS.length;       
    int ID =-1;         
   
    // Builds the row like insertRegister: the new NewgridDM ID comes first, followed by one
    // placeholder per entry in SS.
    ID=getMaxDM()+1;    
    String  qrr="INSERT INTO NewgridDM VALUES ( "+ID; 
    for(int i=0; i<len;i++) qrr=qrr+",  ?";
    if(Update(qrr+")",SS)) return true;
    
    GC.Log("Error insert register to database"); 
    return false; 
   } 




/*-------- Get unique CMD ID by UserName ------*/

public synchronized String getCMD_ID()
  {
    GC.Log("SQL - getCMD_ID()");
    rs=null;

    // Returns null when UNAME has no gridCMD row or the query fails.
    if((rs=execute("SELECT ID FROM gridCMD WHERE Username =?",new String[]{UNAME}))==null) return null;
    try { if(!rs.next()) return null; return rs.getString(1); }
    catch(Exception ev)  { GC.Log("getCMD_ID() Exception"+ev); return null; }
  }
/*-----------------------------------------------*/

public  synchronized int getMaxCMD()
   {
    GC.Log("SQL: getMaxCMD()"); 
    rs=null;
    if((rs=execute("SELECT MAX(ID) FROM gridCMD"))==null) return -1;
    try { rs.next(); return rs.getInt(1); }  
    catch(Exception ev) {System.out.println("SQL: getMaxCMD(): "+ev); return -1;}
   }

/*-------------------------------------*/

public synchronized void CMD_Clear()
   {
    GC.Log("SQL: CMD_Clear() ");
    
    // Deletes every gridCMD row of this user in the current VO, matching the NewgridDM rows that
    // DM_Clear removes.
    if(Update("DELETE FROM gridCMD WHERE Username =? AND VO = ?",new String[]{UNAME,""+GC.VO}))
          {GC.Log("CMD Clear:  OK");}
    else  {GC.Log("CMD Clear:  BAD");}
  } 

/*---------------------------------------------*/

public synchronized String  getCMD_Value(String ID,String FLD) 
  {
    GC.Log("SQL: getCMD_Value() "+ID+" "+FLD);
    String result="None";
    // A missing row gives "None" and a failed query gives null.
    if((rs=execute("SELECT "+FLD+" FROM gridCMD WHERE ID = ?",new String[]{ID}))==null) return null;
    try { if(!rs.next()) return result; return rs.getString(1); }
    catch(Exception ev) { GC.Log("getJobData() Exception"+ev); return null;}
   }

/*----------------------------------------------------*/

public synchronized boolean insertCMD(String[] SS)
   {
    GC.Log("SQL: insertCMD()");
    int len=SS.length;       
    int ID =-1; 
    // Same ID-then-placeholders construction as insertDM, over gridCMD.
    ID     =getMaxCMD()+1;    
    String  qrr="INSERT INTO gridCMD VALUES ( "+ID; 
    for(int i=0; i<len;i++) qrr=qrr+",  ?";
    if(Update(qrr+")",SS)) return true;
    
    GC.Log("Error insert CMD into database"); 
    return false; 
   } 


/*---------------------------------------*/

public synchronized String[] getCMDValues(String ID,int len)
   {
    GC.Log("SQL: getCMDValues() "+ID); 
    String[]  rvals=new String[len];  
    
    // Unlike the other readers of whole rows, this one also requires the row to belong to UNAME.
    // Slot i holds column i+2.
    String  qq="SELECT *   FROM gridCMD WHERE            Username=? AND ID = ?";
    GC.Log( qq);
    
    if((rs=execute(qq,new String[]{UNAME,ID}))==null) return null;
    try 
      { if(!rs.next()) return rvals;
         for(int i=0; i<len; i++)  rvals[i]=rs.getString(i+2); return rvals;
      }
    catch(Exception ev) { GC.Log("getCMDValues() Exception"+ev); return null;} 
   } 

/*-------------------------------------------*/

public synchronized void updateCMD(String ID,String[]FLDS, String[] val)
 {
    GC.Log("SQL: updateCMD()");

    int len=FLDS.length;
    String qq="";
    
   
   String[] params=new String[len+1];
   // Pairs FLDS[i] with val[i]. For example, {"a","b"} gives SET a=?, b=? WHERE ID=? with
   // parameters {val[0], val[1], ID}, so val must be at least as long as FLDS.
   for(int i=0; i<len; i++)  {qq=qq+" "+FLDS[i]+"=?,"; params[i]=val[i];}
   params[len]=ID;
   
   String squery="UPDATE gridCMD SET "+qq.substring(0,qq.length()-1)+" WHERE ID=?";

    if(!Update(squery,params)) System.out.println("Error updateCMD()");

  }

/*---------------------------------------------*
 *   Insert '\' before "                       * 
 *---------------------------------------------*/

public synchronized String changeCod(String s1)
 { 
    
    String s2="";

    // Returning the delimiters makes each double quote its own token, which is then replaced by a
    // backslash and a quote. For example, the input a"b becomes a\"b.
    StringTokenizer stk= new StringTokenizer(s1,"\"",true);
    
    
    while(stk.hasMoreTokens())
      {
       String ts=stk.nextToken();
       if(ts.equals("\"")) s2=s2+"\\\""; else s2=s2+ts;
      }
    return s2;
  }

/*--------------------------------------------*
 *       Execute update query and commit      *
 *-------------------------------------------*/
 

public synchronized boolean Update(String query_str) 
  {
    // Runs raw SQL text on the shared statement and then commits. Like every use of stmt, it
    // closes any ResultSet still open from execute.
    GC.Log("Update() - "+query_str);
    try   
      {stmt.executeUpdate(query_str); 
       GC.Log("Update():           "+query_str);
       stmt.executeUpdate("commit");
       return true;
      }
    catch (SQLException ev) 
       {GC.Log("SQL: Update() Exception: "+ev); return false;}
    catch (Exception ev) 
       {GC.Log("SQL: Update() Exception: "+ev); return false;}
   }
 

/*---------------------------------------------*/
public synchronized void   updateJobs(String ID,String[] FLDS,String[] val)
   {
    GC.Log("SQL: updateJobs()");

   int len=FLDS.length;
   String qq="";
  
   String[] params=new String[len+1];
   // Same SET-list construction as updateCMD, over gridJobs; a failure is printed to standard
   // output.
   for(int i=0; i<len; i++)  {qq=qq+" "+FLDS[i]+"=?,"; params[i]=val[i];}
   params[len]=ID;
    
    String squery="UPDATE gridJobs SET "+qq.substring(0,qq.length()-1)+" WHERE ID=?";
     
    if(!Update(squery,params)) System.out.println("Error updateJobs()");   
   }  

/*-------------------------------------------*
 *  Insert New JOB into gridJobs DB          *
 *-------------------------------------------*/

public synchronized String insertJob(Hashtable ttb,String[] FLDS)
  {
    GC.Log("SQL: insertJob()");
    // Builds the insert the same way as insertTask, but for gridJobs. It returns the chosen ID as
    // text whether or not the insert succeeded.
    this.FLDS=ttb;
    String[] vals=new String[ttb.size()];
    
    String qrr="",qq="";
    int size=this.FLDS.size(); 
    int ID=-1;
    
    ID=getMaxJobs()+1;
    qrr="INSERT INTO gridJobs VALUES ( "+ID+", ";	
    for(int i=0; i<size;i++) 
      { JTextField tf=(JTextField)this.FLDS.get(FLDS[i]);
        qq=tf.getText();
        vals[i]=qq;
        qrr=qrr+"?";
        if(i!=size-1) qrr=qrr+", "; else qrr=qrr+" )";
       }
    // The query is also printed to standard output, in addition to the logging done by Update.
    System.out.println("QUERY;"+qrr);
    if(!Update(qrr,vals)) {GC.Log("Error insert job to database");}
    return ""+ID;
  } 

}//EOF

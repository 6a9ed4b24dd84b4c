/*
 * Wraps one database connection for the job code: Connect takes a Connection and a shared
 * Statement from DB_Connection, and every other method runs its SQL on them, so Connect must
 * succeed before any query. Plain SQL text goes through execute and Update on the shared
 * Statement. The overloads that take a String[] bind each value to a ? placeholder in order. Each
 * write is followed by a separate commit statement. The helpers read and write gridJobs,
 * gridJobExe, jobData, NewgridDM, gridCMD and gridRegister, and turn results into strings, string
 * arrays or ints. Apart from Connect, Disconnect and getBLOBData, every method is synchronized on
 * the instance, so they take turns with the shared Statement and the rs field.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

//*******************************************************************************************************
/**
 * The class exSQL - Execute SQL queries
 * @see DB_Connection
 */

class exSQL  {
	
    /**
     * Every method reports its SQL or its step through EXR.Log before running it.
     */
    LEXOR EXR;
    
	// Connection to DB
	DB_Connection DBC = null;
	// Connection
	Connection  con;
	// Statement
	Statement stmt;
	// Result set
	ResultSet rs = null;
	// Prepared statement of the last parameterized query, closed by the next one
	PreparedStatement pstmt = null;
        
	String SQLEX = "";
	/**
	 * User name given to the constructor. The job, exe and data-management lists match it as a
	 * LIKE prefix (UNAME followed by %), while the command and registration lookups compare it
	 * exactly.
	 */
	String UNAME = "";
	String lcg = "gLite";
	String[] jobList = null;
	int njob;
        Hashtable  FLDS;
	
	/**
	 * Constructor
	 * @see DB_Connection
	 * @param l LEXOR instance used for logging
	 * @param un user name
	 */

	exSQL(LEXOR l, String un) {
            EXR = l;
            UNAME = un;
            // Only creates the DB_Connection; con and stmt stay null until Connect succeeds, so
            // any query or update made before Connect fails and reports null or false.
            DBC = new  DB_Connection();
	}
	
	/**
	 * Connect to database
	 * @return <code>false</code> if no connection or no statement
	 */
      
	public boolean Connect()  {
            // Stops at the first missing piece: when getConnection returns null, no Statement is
            // requested.
            if( (con = DBC.getConnection())==null ) return false;
	    // The Statement comes from DB_Connection rather than from con. It is shared by every
	    // plain-text query and by the commit sent after each write.
	    if( ( stmt = DBC.getStatement())==null ) return false;
            return true;
	}

	/**
	 * Disconnect from database
	 */
	
	public void Disconnect() {
            // stmt is closed before con; an exception from stmt.close skips con.close, and the
            // closed message is logged either way.
            try {
		stmt.close();
		con.close();
            } catch( Exception e) {
		System.out.println("Connect(): Exception" + e);    
            }
            EXR.Log("SQL: database - closed");
	}
	
	/**
	 * Execute SELECT statement
	 * @param sql SQL statement
	 * @return <code>ResultSet</code>
	 */	
	
    public synchronized ResultSet execute(String sql) {
        
	EXR.Log("SQL: execute(): " +  sql);
	 
	 try {
	     // A new query on the shared Statement closes any result set it returned before, so a
	     // result must be fully read before the next execute call; the helpers below read rs
	     // within the same synchronized call.
	     stmt.executeQuery(sql);
	     return stmt.getResultSet();
	 } catch ( SQLException s){
	     System.out.println("execute(): " +  s);    
	     // Null signals any failure, including a call made before Connect; each caller here checks
	     // for it before reading.
	     return null;
	 } catch (Exception e) {	     	
	     System.out.println("SQL: execute(): " +  e);
             e.printStackTrace();
   	     return null;
      }   
	
    };

	/**
	 * Execute UPDATE statement
	 * @param sql SQL statement
	 * @return <code>false</code> if exception
	 */

     public synchronized  boolean  Update (String sql) {
   	
       EXR.Log("Update() - "+ sql); 
        try {
            stmt.executeUpdate( sql); 
	    EXR.Log("Update():           " + sql);
            // The commit is issued as its own SQL statement right after the write; if the write
            // throws, no commit is sent and false is returned.
            stmt.executeUpdate( "commit");
	    return true;
        
        }  catch (SQLException s) {
	    System.out.println("SQL: Update() Exception: " + s);
            s.printStackTrace();
            return false;    
        } catch (Exception e){
            System.out.println("SQL: Update() Exception: " + e);
            e.printStackTrace();
	    return false;  
        }      
    }

	/**
	 * Execute SELECT statement with its values as parameters
	 * @param sql SQL statement with ? for each value
	 * @param params values
	 * @return <code>ResultSet</code>
	 */

    public synchronized ResultSet execute(String sql, String[] params) {

	EXR.Log("SQL: execute(): " +  sql);
	try {
	    // The returned ResultSet belongs to pstmt and is closed along with it, so the previous
	    // statement is closed only when the next parameterized query starts, and the newest one
	    // stays open for its caller.
	    if( pstmt != null ) pstmt.close();
	    pstmt = con.prepareStatement(sql);
	    // Placeholders are 1-based: params[0] binds the first ?, params[1] the second. Every value
	    // is bound as a string, and params needs one entry per ?.
	    for( int i = 0; i < params.length; i++ ) pstmt.setString(i+1, params[i]);
	    return pstmt.executeQuery();
	} catch (Exception e) {
	    System.out.println("SQL: execute(): " +  e);
	    return null;
	}
    }

	/**
	 * Execute UPDATE statement with its values as parameters
	 * @param sql SQL statement with ? for each value
	 * @param params values
	 * @return <code>false</code> if exception
	 */

     public synchronized boolean Update(String sql, String[] params) {

       EXR.Log("Update() - "+ sql);
       // try-with-resources closes this statement on success and failure alike, since no result
       // has to outlive the call.
       try (PreparedStatement ps = con.prepareStatement(sql)) {
	    for( int i = 0; i < params.length; i++ ) ps.setString(i+1, params[i]);
	    ps.executeUpdate();
	    // The commit goes through the shared Statement, not ps, so stmt must have been set by
	    // Connect as well as con.
	    stmt.executeUpdate( "commit");
	    return true;
       } catch (Exception e) {
            System.out.println("SQL: Update() Exception: " + e);
            e.printStackTrace();
	    return false;
       }
    }
   
    /**
     * GET JOB IDs of the user
     * @return <code>String []</code> found jobs array
     */

    public synchronized  String[] getJobID() {

	EXR.Log("SQL - getJobID()");
        String[] ret = null;
	rs = null;
	    // Selects gridJobs rows whose Username starts with UNAME and whose Grid is gLite, sorted
	    // by ID; with UNAME "ann", a user "anna" matches too.
	    if( (rs = execute("SELECT ID FROM gridJobs" 
			  +" WHERE Username LIKE " +   "\"" +  UNAME + "%\""
			  +" AND Grid = \"gLite\""
			  +" ORDER BY ID")) != null ) {
		
            // Rows go into a Vector because their count is unknown until the cursor is exhausted,
            // then they are copied into an exact-size array. No rows gives an empty array, and a
            // failed query gives null.
            Vector jobVec = new Vector();	
	    try {
		while( rs.next()) {
                    jobVec.addElement(rs.getString(1));	
		};
                ret = new String[jobVec.size()];
	   	jobVec.copyInto(ret);
		return ret;
            } catch (Exception e) {
	        System.out.println("getJobID() Exception:" + e);
		e.printStackTrace();	    		
	        return null;
            }
	} else
	    return null;
    }

 /**
     * GET IDs of new jobs (status Queue or Test JDL)
     * @return <code>String []</code> found jobs array
     */

    public synchronized  String[] getNewLCGJobID() {

        EXR.Log("SQL - getNewLCGJobID()");
        String[] ret = null;
	rs = null;

	// Like getJobID, but only for rows whose JobStatus is Queue or Test JDL; an empty array means
	// there are no such jobs, and null means the query failed.
	if( (rs = execute("SELECT ID FROM gridJobs" 
			  +" WHERE ( JobStatus = \"Queue\" OR JobStatus = \"Test JDL\" )"
			  +" AND Grid = \"gLite\""
			  +" AND Username LIKE " +   "\"" +  UNAME + "%\""
			  +" ORDER BY ID")) != null  ) {

            Vector jobVec = new Vector();	
            try {
		while( rs.next()) {
                    jobVec.addElement( rs.getString(1));	
            	};
                ret = new String[jobVec.size()];
	   	jobVec.copyInto(ret);
		return ret;
	    } catch (Exception e) {
	       System.out.println("getNewLCGJobID() Exception:" + e);
	       e.printStackTrace();
	       return null;
	    }
	} else
  	    return null;
     }
     
     public synchronized int getMaxData(){

	 EXR.Log("SQL: getMaxData()");
	 rs = null;
		
	// MAX over an empty table yields SQL NULL, which getInt reads as 0, so the first ID handed out
	// by insertBLOBRecord is 1; -1 reports a failed query or read.
	if( (rs = execute("SELECT MAX(ID) FROM jobData" )) != null)  {
            try {
		rs.next();
		return rs.getInt(1);
	    } catch (Exception e){
	       System.out.println("SQL: getMaxData(): " +  e);    		
	       return -1;
            }
	} else 
  	      return -1;
     }

    public synchronized int getMaxExeJobs(){
	    
	    EXR.Log("SQL: getMaxExeJobs()");
 	    rs = null;
	
	    // Same scheme for gridJobExe: a current MAX(ID) of 41 makes writeExeJob use 42.
	    if( (rs = execute("SELECT MAX( ID) FROM gridJobExe" )) != null)  {
	        try {
		    rs.next();
		    return rs.getInt(1);
		} catch (Exception e){
	           System.out.println("SQL: getMaxTasls(): " +  e);    
		   e.printStackTrace();		
	           return -1;
                }
           } else
  	          return -1;
     }

     /**
      * GET JOB DATA
      * @param jobID Job identificator
      * @param what parameter name 
      * @return <code>String</code> string value of parameter
      */
  
     public synchronized String getJobData( String jobID, String what){
	 EXR.Log("SQL: getJobData() " +  jobID + " " + what);
	 String ret = "";

	 // The column name in what and the jobID are both placed in the SQL text as given, jobID
	 // without quotes, so what must name a gridJobs column.
	 if( ( rs = execute("SELECT "+ what + " FROM gridJobs"
			    + " WHERE ID = " + jobID)) != null) {
	     try {
		 // No matching row returns the empty string, a failed query returns null, and a SQL NULL
		 // column value also comes back as null from getString.
		 if( rs.next())
		     ret = rs.getString(1);
	         return ret;
	     } catch (Exception e) {
		System.out.println("getJobData() Exception" + e);
                e.printStackTrace();
		return null;
	     }
	 }
	 else return null;
     };

     public String getBLOBData(String jobID, String col) {

	 EXR.Log("getBLOBData()");
	 PreparedStatement ps = null;
	 // This local rs hides the shared field, so the field is not touched while a BLOB is read.
	 ResultSet rs = null;
	 String sql = "";
	 
	 // The jobData row is chosen by its quoted jobID column, not by its numeric ID column.
	 sql = "SELECT " + col + " FROM jobData WHERE jobID=\""+ jobID + "\"";
	 
	 EXR.Log(sql);
	 
	 try {
	     ps = con.prepareStatement(sql);
	     rs = ps.executeQuery();

	     if( rs.next() ) {
               	 // getBlob returns null for a SQL NULL column; the exception this causes on the
               	 // next line is caught below, and the method returns the empty string.
               	 Blob aBlob = rs.getBlob(1);
		 BufferedInputStream is = new BufferedInputStream( aBlob.getBinaryStream());
		 byte[] buff = new byte[1024];
		 int byteCount = 0, totalBytes = 0;
		 ByteArrayOutputStream data = new ByteArrayOutputStream();
                 totalBytes = 0;
                 // Copies the BLOB stream 1024 bytes at a time until read returns -1. A 2500-byte
                 // value takes reads of 1024, 1024 and 452 bytes, so totalBytes ends at 2500, the
                 // full size of data.
                 while( ( byteCount = is.read( buff, 0, 1024)) != -1 ) {
                    data.write(buff, 0, byteCount);
                    totalBytes += byteCount;
		 }
		 is.close();

		 // The bytes are decoded with the platform default charset, the same charset
		 // insertBLOBString uses to encode.
		 return new String( data.toByteArray(), 0, totalBytes );
              }
	      return "";
	 } catch(Exception e) {
	     System.out.println("getBLOBData() SQL Exception:" + e);
             e.printStackTrace();
  	 } finally {
	     // Closing ps also closes its result set; a failure while closing is ignored, so it cannot
	     // replace the return value.
	     try { if( ps != null ) ps.close(); } catch(Exception e) {}
	 }
         return "";
     }

     public synchronized void insertBLOBRecord(String jobId) {
	 
         EXR.Log("SQL: insertBLOBRecord()");
	 EXR.Log("exSQL: insertBLOBRecord()");
	 // The new ID is one above the current maximum in jobData; if getMaxData fails and returns -1,
	 // the ID becomes 0.
	 int id = getMaxData() + 1;
  	
         // Creates the jobData row keyed by jobId. insertBLOBString and insertBLOBData only UPDATE
         // rows, so this insert must come first for them to store anything.
         if( !Update( "INSERT INTO jobData (ID, jobID) VALUES ("+ id +",\""+ jobId + "\")"))   
     	    System.out.println("Error insert BLOB record to database");      
     }

     public synchronized void insertBLOBString(String jobId, String col, String str ) {
 	 
	 EXR.Log("SQL: insertBLOBData()");
         // The column name and the quoted jobId go into the SQL text; only the BLOB value is bound
         // to the ? placeholder.
         String sql = "UPDATE jobData SET " + col + " = (?) WHERE jobID=\""+ jobId + "\"";
	 EXR.Log("BLOB query " + sql);
	 
	 try (PreparedStatement stmt = con.prepareStatement(sql)) {
		 // The string is encoded with the default charset, and the stream length passed is the
		 // byte count, which can exceed str.length() for non-ASCII text.
		 byte[] buff = str.getBytes();
		 ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		 stmt.setBinaryStream(1,bais, buff.length);
		 stmt.executeUpdate();
	 } catch (Exception e) {
		 System.out.println("SQL Exception:" + e);
		 e.printStackTrace();
	 }
     }

     public synchronized boolean insertBLOBData(String jobId, String col, String fileName ) {
 	 
	 EXR.Log("SQL: insertBLOBData()");
         String sql = "UPDATE jobData SET " + col + " = (?) WHERE jobID=\""+ jobId + "\"";
	 EXR.Log("BLOB query " + sql);
	 
	 File file = new File(fileName);
	 try (PreparedStatement stmt = con.prepareStatement(sql); FileInputStream fis = new FileInputStream(file)) {
		 // The file length, cast to int, is passed as the stream length. The local stmt hides the
		 // shared field, and try-with-resources closes both the statement and the file stream.
		 stmt.setBinaryStream(1,fis, (int)file.length());
		 // True only when at least one jobData row matched jobId; a missing row or any exception
		 // returns false.
		 return stmt.executeUpdate() > 0;
	 } catch (Exception e) {
		 System.out.println("SQL Exception:" + e);
		 e.printStackTrace();
		 return false;
	 }
     }

      public synchronized  String  getDM_ID(){

        EXR.Log("SQL - getDMID()");
        rs = null;

	    // With no ORDER BY, the database decides which matching NewgridDM row comes first; only
	    // that row's ID is returned, or null when the user has none.
	    if( (rs = execute("SELECT ID FROM NewgridDM" 
			  +" WHERE Grid = \"gLite\""
			  +" AND Username LIKE " +   "\"" +  UNAME + "%\"")) != null  ) {
	       
	       try {
		      if( rs.next()) 
	              	return rs.getString(1);	                
		      else
		        return null;
               } catch  (Exception e ) {
		   System.out.println("getDM_ID() Exception" + e);    		
	           return null;
	       }        
	    } else
	        return null;
      }
	
      /**
      * GET DATA data management
      * @param id DM id 
      * @param what parameter name 
      * @return <code>String</code> string value of parameter
      */
  
     public synchronized String getDM_Data(String id,  String what){

	EXR.Log("SQL: getDM_Data() " + id  + " " + what);
   	String ret = "";

   	// what and id go into the SQL text unquoted, as in getJobData; no matching row gives "", and a
   	// failed query gives null.
   	if( (rs = execute("SELECT "+ what + " FROM NewgridDM"
	             + " WHERE ID = " + id )) != null)  {
            try {
		if( rs.next() )
		   ret = rs.getString(1);
	        return ret;
            } catch ( Exception e ) {
	      	System.out.println("getJobData() Exception" + e);
		return null;   
            }        
	} else
  	    return null;
    }
	
   /**
    * UPDATE DATA MANAGEMENT TABLE
    * @param DM_ID DM identificator
    * @param the_field Field name
    * @param the_value Value for update
    * @return <code>false</code> if update failed
    */
	
    public synchronized boolean updateDMTable(String DM_ID, String the_field, String the_value){
	   	
         EXR.Log("SQL: updateDMTable() " + DM_ID  + " " + the_field + " " + the_value);
	
	   	// Only the column name is concatenated; the value and then the ID are bound to the two ?
	   	// placeholders in that order.
	   	String sql = "UPDATE NewgridDM SET "+ the_field + " = ?"
	             + " WHERE "+ " ID = ?";
	   	
	   	// Returns false when the update throws; an update that matches no rows still counts as
	   	// success.
	   	if( !Update( sql, new String[]{ the_value, DM_ID }) ) {	     
	            System.out.println("Error insert data to database:" + sql);
		    return false;
                }	
		return true;
      }
       
    /**   
       * UPDATE JOB TABLE
       * @param jobID Job identificator
       * @param the_field Field name
       * @param the_value Value for update
    */
	
    public synchronized void updateJobTable(String jobID, String the_field, String the_value){
	   	
         EXR.Log("SQL: updateJobTable() " + jobID  + " " + the_field + " " + the_value);
	    
	 // Same binding order as updateDMTable; because this method returns nothing, a failure is only
	 // printed.
	 String sql = "UPDATE gridJobs SET "+ the_field + " = ?"
	             + " WHERE "+ " ID = ?";

	 if( !Update( sql, new String[]{ the_value, jobID }) ) 
	    System.out.println("Error insert task to database:" + sql);
     }
  
     /**
      * GET TASK MANY VALUE
      * @param jobID Job identificator
      * @param fld Fields name array
      */
  
     public synchronized String[] getJobInfo( String jobID, String[] fld){

	 EXR.Log("SQL: getJobInfo() " + jobID);
	 int nf = fld.length;
         String[] ret = new String[nf];
	 String flds = "";

         // Builds a comma list: fld {"JobStatus","VO"} gives "JobStatus,VO,", and the substring
         // below drops the trailing comma. An empty fld array makes substring(0, -1) throw before
         // any query runs.
         for (int i = 0; i < nf; i++)
	     flds +=  fld[i] + ",";

   	 if( ( rs = execute("SELECT "+ flds.substring(0, flds.length()-1) 
		               + "  FROM gridJobs"
	                       + " WHERE ID = " + "\""  + jobID +"\"")) != null ) { 
	     try {    
	        // Every row is read, so with several matches the last one wins; with none, each slot
	        // of ret stays null.
	        while(rs.next()){

                for (int i = 0; i < nf; i++)
                   ret[i] = rs.getString(i+1);
            }
	    return ret;
            } catch ( Exception e ) {
                System.out.println("getJobInfo() Exception" + e);
                e.printStackTrace();
                return null;
            }               	
	} else
  	    return null;
    };
    
     /**
      * GET TASK MANY VALUE
      * @param jobID Job identificator
      * @param nFld number of fields after the ID column
      */
  
     public synchronized String[] getJobValues( String jobID,  int nFld){

	 EXR.Log("SQL: getJobValues() " + jobID);
	 String[] ret = new String[nFld];

   	 if( ( rs = execute("SELECT "+ "*   "
		               + "FROM gridJobs"
	                       + " WHERE ID = " +   jobID)) != null ) { 
	     try {    
	        // Column 1 of SELECT * is skipped, so nFld = 3 reads columns 2, 3 and 4. The values
	        // depend on the column order of gridJobs, and no matching row leaves all entries null.
	        if( rs.next())
               		for(int i = 0; i <nFld; i++) 
	         	   ret[i] = rs.getString(i+2);
	        return ret;
            } catch ( Exception e ) {
                System.out.println("getTaskValues() Exception" + e);
                e.printStackTrace();
                return null;
            }               	
	} else
  	    return null;
    };

   /**
    * GET JOBS LIST WHERE JOBEXESTATUS
    */

   public synchronized String[] getJobExeStatus(){

       EXR.Log("SQL: getJobExeStatus() ");

       // Lists the Jobid values of gridJobExe rows for the UNAME prefix on gLite, sorted by Jobid;
       // an empty array means none, and null means failure.
       if( ( rs = execute("SELECT  "
                        + " Jobid "
                        + "  FROM gridJobExe"
                        + " WHERE  Username LIKE " + "\"" + UNAME + "%\""
			+ " AND Grid = \"gLite\""
			+ " ORDER BY Jobid")) != null ) {
           try {
	      Vector jobVec = new Vector();
              while(rs.next()) jobVec.addElement(rs.getString(1));
              String[] ret = new String[jobVec.size()];
              jobVec.copyInto(ret);
              return ret;
              } catch ( Exception e ) {
              System.out.println("getTaskValues() Exception" + e);
              e.printStackTrace();
              return null;
              }
         } else
            return null;
     };
	
     /**
      * GET JOBS LIST WHERE JOB STATUS
      * @param jobStatus status
      */
	
     public synchronized String[] getJobStatus(String jobStatus){

       EXR.Log("SQL: getJobStatus() ");

       // jobStatus must match exactly and is quoted into the SQL text; the Username and Grid
       // filters are the same as in getJobID.
       if( ( rs = execute("SELECT ID " 
                        + " FROM gridJobs"
                        + " WHERE JobStatus = " + "\"" + jobStatus + "\""
                        + " AND Username LIKE " + "\"" + UNAME + "%\""
                        + " AND Grid = \"gLite\""
			+ " ORDER BY ID")) != null ) {
              try {
                 Vector jobVec = new Vector();
              while(rs.next()) jobVec.addElement(rs.getString(1));
              String[] ret = new String[jobVec.size()];
              jobVec.copyInto(ret);
              return ret;
              } catch ( Exception e ) {
                System.out.println("getTaskValues() Exception" + e);
                e.printStackTrace();
                return null;
              }
         } else
            return null;
     };
	
     /**   
      * GET JOBS LIST WHERE FIELD STARTS WITH VALUE
      * @param where Field name
      * @param cond Value prefix
      */ 

     public synchronized String[] getJobListCondition(String where, String cond){ 

       EXR.Log("SQL: getJobListCondition() ");
         
       // Uses the parameterized execute. A % is appended to cond, so cond "Ru" matches "Running",
       // while the field name in where is still concatenated and must name a gridJobs column.
       if( ( rs = execute("SELECT ID " 
                        + " FROM gridJobs"
                        + " WHERE "+ where +" LIKE ?"
		        + " AND Username LIKE ?"
                        + "   AND Grid = \"gLite\""
		        + " ORDER BY ID", new String[]{ cond + "%", UNAME + "%" })) != null ) {
              try {
                 Vector jobVec = new Vector();
              while(rs.next()) jobVec.addElement(rs.getString(1));
              String[] ret = new String[jobVec.size()];
              jobVec.copyInto(ret);
              return ret;
              } catch ( Exception e ) {
                System.out.println("getTaskValues() Exception" + e);
                e.printStackTrace();
                return null;
              }
         } else
            return null;
     };

     /**   
      * DELETE JOB
      * @param jobID Job identificator
      */ 

     public synchronized void jobExeDelete(String jobID){

	 EXR.Log("exSQL: taskDelete() " + jobID);
         // jobID goes unquoted into the condition; success is logged, and failure is printed.
         if( Update("DELETE FROM gridJobExe WHERE jobid = " + jobID))
             EXR.Log("Delete:  OK");
         else 
             System.out.println("Delete:  BAD");
    }

     /**   
      * INSERT JOB FOR EXECUTE
      * @param jobID Job identificator
      */ 

     public synchronized void writeExeJob(String jobID) {

	  EXR.Log("SQL: writeExeJob()");
          // VALUES without a column list fills columns in table order, so gridJobExe must have
          // exactly four columns that take the new id, jobID, UNAME and gLite in that order.
          int id = getMaxExeJobs() + 1;
          if (!Update("INSERT INTO gridJobExe VALUES ( " + id + ", "
                                      		+ "\"" +  jobID + "\"" + ", "
                				+ "\"" +  UNAME + "\"" + ", "
				                + "\"gLite\"" +  ")"))
				        
               	System.out.println("Error insert task to database");
    };

    ////////////////////////////////////////////////////
    // Command & Registration Tables
    ///////////////////////////////////////////////////

    /**
     * GET COMMAND ID
     */

    public synchronized  String  getCMD_ID(){

        EXR.Log("SQL - getCMD_ID()");
        rs = null;

	    // Unlike the job queries, Username must equal UNAME exactly; returns null when the user
	    // has no gridCMD row.
	    if( (rs = execute("SELECT ID FROM gridCMD" 
			  +" WHERE Username =\"" +  UNAME +"\"" )) != null  ) {
	       
	       try {
		      if( rs.next()) 
	              	return rs.getString(1);	                
		      else
		        return null;
               } catch  (Exception e ) {
		   EXR.Log("getCMD_ID() Exception" + e);    		
	           return null;
	       }        
	    } else
	        return null;
     }
	
    /**
     * GET COMMAND DATA
     * @param id id 
     * @param what name 
     * @return <code>String</code> string value of parameter
     */
  

    public synchronized String getCMD_Value(String id,  String what){

	EXR.Log("SQL: getCMD_Value() " + id  + " " + what);
   	// "None" is returned when no gridCMD row has this ID, where getDM_Data would return the empty
   	// string; null still means the query failed.
   	String ret = "None";

   	if( (rs = execute("SELECT "+ what + " FROM gridCMD"
	             + " WHERE ID = " + id )) != null)  {
            try {
		if( rs.next() )
		   ret = rs.getString(1);
	        return ret;
            } catch ( Exception e ) {
	      	EXR.Log("getJobData() Exception" + e);
		return null;   
            }        
	} else
  	    return null;
    }


    /**
     * GET REGISTRATION ID
     */

    public synchronized  String  getRegisterID(String vo){
 		
        EXR.Log("SQL - getRegisterD()");
	rs = null;

	    // Matches on the exact user name and VO; when nothing matches or anything fails, the
	    // result is the empty string, never null.
	    if( (rs = execute("SELECT ID FROM gridRegister" 
			  +" WHERE Username =\"" +  UNAME + "\" AND vo=\""+ vo+"\"") ) != null  ) {
	       
	       try {
		      if(rs.next())
	              	return rs.getString(1);	                
		      else
		        return "";
               } catch  (Exception e ) {
		   EXR.Log("getRegisterD() Exception" + e);    		
	           return "";
	       }        
	    } else
	        return "";
     }

    /**
     * UPDATE REGISTRATION TABLE
     */
	
    public synchronized void updateRegisterTable(String ID, String what, String value){
	   	
         EXR.Log("SQL: updateJobTable() " + ID  + " " + what + " " + value);
	   
	// Only the column name is concatenated; value and then ID are bound to the placeholders.
	String sql =   "UPDATE gridRegister SET "+ what + " = ?"
	             + " WHERE "+ " ID = ?";
   	 
         if( !Update( sql, new String[]{ value, ID }) )    
	    EXR.Log("Error insert task to database");
     }
 
  
    /**
     * UPDATE COMMAND TABLE
     */

    public synchronized boolean  updateCMD(String ID, String flds[], String vls[]){

	EXR.Log("SQL: updateCMD()");
	int nf = flds.length;
	String the_flds = "";
	// Each field becomes " name=?,", so flds {"Status","Out"} yields " Status=?, Out=?,", and the
	// trailing comma is cut below.
	for(int i=0; i<nf; i++)  {
	  the_flds += " "+flds[i] +  "=?,";
        }
	// Parameters follow placeholder order: the nf values first, then ID for the WHERE clause, for
	// example {vls[0], vls[1], ID}. If vls is shorter than flds, arraycopy throws
	// IndexOutOfBoundsException before any SQL runs.
	String[] params = new String[nf + 1];
	System.arraycopy(vls, 0, params, 0, nf);
	params[nf] = ID;

        // An empty flds array makes substring(0, -1) throw here; otherwise the statement reads
        // UPDATE gridCMD SET  Status=?, Out=? WHERE ID=?.
        String sql = "UPDATE gridCMD SET " + the_flds.substring(0, the_flds.length() -1)
                    +" WHERE ID=?";	
        if(  !Update( sql, params) ) {	     
	     System.out.println("Error updateCMD()");
	      return false;
        }
        return true;
     }

}

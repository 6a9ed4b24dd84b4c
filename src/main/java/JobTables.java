/*
 * Builds a Table of job rows whose columns are the titles flagged true by GridCom.getValidJobs(),
 * filling one row per job ID fetched from SQL. The constructor runs generateTable at once, so the
 * table is ready when getTable is called. setTableContent appends rows parsed from comma-separated
 * strings, and traceTable prints a table's rows to standard output.
 */
import java.util.StringTokenizer;
import java.util.Vector;

//Job Table
//==================================================================

class JobTables {

    GridCom GC = null;
    SQL     DB;

    Table TB = null;
    String titles[];

    boolean jvalid[]; 

    int NTABS;
    int con = 0;

    int col;
    int row;

    // build the jobs table for the given column titles
    public JobTables(GridCom gc, SQL lsql, String titles[]) {

	GC      = gc;
        DB      = lsql;
	this.titles = titles;

	jvalid   = GC.getValidJobs();
   	 
    	generateTable();
    }

// ****************************************************************************

  public Table generateTable() {

	TB=null;

// valid col titles

        Vector vv = new Vector();

	int num = titles.length;

	// jvalid is indexed like titles, so it must be at least as long; e.g. titles
	// {"Jobid","CE","Date"} with flags {true,false,true} give cols {"Jobid","Date"} and col 2.
	for(int i=0; i<num; i++) {
	   if(jvalid[i]) {
		vv.addElement(titles[i]);
           }

	}
	String cols[]  = new String[vv.size()];
	vv.copyInto(cols);
	col            = cols.length;

// valid job IDs

	String[] ID   = DB.getJobID();
	if(ID==null) row =0; else 
	row  = ID.length;

        TB = new Table("JobsTable",row,col,cols);	// generate Table (col, row)

	// No job IDs: return the empty table without querying any rows.
	if(row==0) return(TB);

    	for(int i=0; i<row; i++) {

    	    String[] jdata = DB.getJobInfo(ID[i],cols);
    	    TB.setRow(jdata);
	}
        return(TB);
    }


    public void setTableContent(String[] Lfiles) {

	for(int i=0; i<Lfiles.length; i++) {
	  String[] tabCols =new String[TB.getCols()];
	  StringTokenizer alsT = new StringTokenizer(Lfiles[i],",");
          int j=0; 
   	  // StringTokenizer skips empty fields and unfilled slots stay null, so "a,,b" with three
   	  // columns yields {"a","b",null}; a string must not hold more tokens than the table has
   	  // columns.
   	  while(alsT.hasMoreTokens()) { tabCols[j]=alsT.nextToken(); j++; }
	  TB.setRow(tabCols);
	}
    }


    public void traceTable(Table table) {

    int rows = table.getRows();
    int cols = table.getCols();
    String[] tabRows = null; 

    for(int j=0; j<rows; j++) {
	tabRows=table.getRow(); 
        for(int i=0; i<cols; i++) { 
	    System.out.print(tabRows[i]+" ");
        }
    	System.out.print("\n");
    }
  }

  public Table getTable() { return (TB); }

}

import java.io.File;
import java.util.Date;

/**
 * LEXOR - the executor on the user's UI machine. It polls the GridCom database for one user (DN)
 * and VO and runs the grid commands there: new jobs become JDL files (lcgExecutor), the worker
 * threads submit, poll, cancel and fetch output, and the command console and data management
 * requests are run through LCGCommand.
 */
public class LEXOR {

    String DN;
    String VO;
    boolean trace = false;
    String DIR_JDL = System.getProperty("user.home") + "/JDL/";
    int pause = 2000;
    int CYCLE = 0;
    boolean registered = false;
    exSQL DB = null;
    lcgExecutor EX = null;

    public LEXOR( String dn, String vo, String debug) {

	DN = dn;
	VO = vo;
	trace = debug.equals("1");
	new File(DIR_JDL).mkdirs();
	DB = new exSQL(this, DN);
	if( !DB.Connect() ) {
	    Log1("No connection to database, exit");
	    System.exit(1);
	}
	Log1("LEXOR started for " + DN + ", VO=" + VO + ", JDL directory " + DIR_JDL);
	EX = new lcgExecutor(this, DB);
	new lcgSUBMIT(this, DB);
	new lcgSTATUS(this, DB);
	new lcgOUTPUT(this, DB);
	new lcgJobCANCEL(this, DB);
	new lcgUnixCommand(this, DB);
	new lcgDataCommand(this, DB);
    }

    public void run() {

	while( true ) {
	    Log1("LEXOR: \tCycle \t=========================\tjobs command register \t(" + CYCLE++ + ")");
	    if( !registered )
		registered = register();
	    newJobs();
	    command();
	    try {
		Thread.sleep(pause);
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * Writes this machine's user and home into the user's gridRegister row.
     */
    public boolean register() {

	String id = DB.getRegisterID(VO);
	if( id.equals("") )
	    return false;
	DB.updateRegisterTable(id, "UIuser", System.getProperty("user.name"));
	DB.updateRegisterTable(id, "UIhome", System.getProperty("user.home"));
	return true;
    }

    /**
     * Jobs with status Queue or Test JDL get their JDL file; a personal JDL (Taskid 999x) is
     * taken as the user wrote it.
     */
    public void newJobs() {

	String[] ids = DB.getNewLCGJobID();
	if( ids == null )
	    return;
	for( int i = 0; i < ids.length; i++ ) {
	    String id = ids[i];
	    String tid = DB.getJobData(id, "Taskid");
	    if( tid.equals("9998") ) {
		EX.ownJDL(id, DB.getBLOBData(id, "JDL"));
	    } else if( tid.startsWith("999") ) {
		String path = DB.getJobData(id, "JDL");
		DB.insertBLOBRecord(id);
		if( !DB.insertBLOBData(id, "JDL", path) ) {
		    DB.updateJobTable(id, "JobStatus", "ERROR");
		    continue;
		}
		EX.ownJDL(id, DB.getBLOBData(id, "JDL"));
	    } else {
		EX.startLexor(id, DB.getJobData(id, "JobStatus"));
	    }
	}
    }

    /**
     * Runs the console command waiting in gridCMD and stores its result.
     */
    public void command() {

	String id = DB.getCMD_ID();
	if( id == null )
	    return;
	String c = DB.getCMD_Value(id, "Command");
	if( c == null || c.equals("") || c.equals("Wait...") || c.equals("Ready") )
	    return;
	String[] res = new LCGCommand(this).execute(c);
	String[] flds = { "Result", "Error", "Command" };
	String[] vls = { res[0], res[1], "Ready" };
	if( !DB.updateCMD(id, flds, vls) ) {
	    String[] fail = { "Operation - failed", "Operation - failed", "Ready" };
	    DB.updateCMD(id, flds, fail);
	}
    }

    public String getDate() {
	Date d = new Date();
	return "" + d.getHours() + "." + d.getMinutes() + "." + d.getSeconds();
    }

    public void Log( String s) {
	if( trace )
	    System.out.println(getDate() + ": " + s);
    }

    public void Log1( String s) {
	System.out.println(getDate() + ": " + s);
    }

    /**
     * java LEXOR <DN> <VO> [debug 0/1]
     */
    public static void main( String[] args) {
	new LEXOR(args[0], args[1], args.length > 2 ? args[2] : "0").run();
    }
}

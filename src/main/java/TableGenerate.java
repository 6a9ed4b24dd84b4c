/**
 * Creates the program's eight database tables in one run. The constructor builds a CREATE TABLE
 * statement for each table, opens a connection through TableSQL, and runs the statements in array
 * order through genTable. A failed connection, or the first failing statement, ends the process
 * with exit status 1 and leaves any tables already created in place. main only constructs the
 * object, because all the work happens in the constructor.
 */
public class TableGenerate {

    /**
     * Running this again against a database that already holds these tables stops at sqlcmd[0].
     * Creating an existing table is an SQL error, which Update catches and turns into false.
     */
    public TableGenerate() {

        // The size must equal the number of statements below, since the loop runs over
        // sqlcmd.length. The JobStatus and CE columns of gridJobs are the names ScrollJobTable
        // looks for when colouring cells. The eight gridRegister columns after ID follow the order
        // of the fields array in GridCom.setVO.
        String[] sqlcmd = new String[ 8 ];  // number of tables.

        // Table creation - gridTasks
        sqlcmd[0] = "CREATE TABLE gridTasks ("//
                + "ID int(10) primary key, "//
                + "Taskname varchar(50), "//
                + "Username varchar(100), "//
                + "VO varchar(20), "//
                + "CreateDate varchar(50), "//
                + "Executable varchar(255), "//
                + "Arguments varchar(255), "//
                + "Comments varchar(100), "//
                + "StdInput varchar(255), "//
                + "StdOutput varchar(255), "//
                + "StdError varchar(255), "//
                + "InputSandbox varchar(255), "//
                + "OutputSandbox varchar(255)"//
                + ")";
        // Table creation - gridJobExe
        sqlcmd[1] = "CREATE TABLE gridJobExe ("//
                + "ID int(10) primary key, "//
                + "Jobid varchar(50), "//
                + "Username varchar(255), "//
                + "Grid varchar(50) "//
                + ")";
        // Table creation - CEstatis
        sqlcmd[2] = "CREATE TABLE CEstatis ("//
                + "ID int(10) primary key, "//
                + "VO varchar(20), "//
                + "CE varchar(100), "//
                + "count int(10) "//
                + ")";
        // Table creation - jobData
        sqlcmd[3] = "CREATE TABLE jobData ("//
                + "ID int(10) primary key, "//
                + "jobID varchar(100), "//
                + "JDL blob, "//
                + "STATUS blob, "//
                + "INFO blob, "//
                + "stdError blob, "//
                + "stdOutput blob "//
                + ")";
        // Table creation - NewgridDM
        sqlcmd[4] = "CREATE TABLE NewgridDM ("//
                + "ID int(10) primary key, "//
                + "Username varchar(100), "//
                + "VO varchar(20), "//
                + "Grid varchar(20), "//
                + "Command varchar(255), "//
                + "Result mediumtext, "//
                + "Error mediumtext "//
                + ")";
        // Table creation - gridRegister
        sqlcmd[5] = "CREATE TABLE gridRegister ("//
                + "ID int(10) primary key, "//
                + "Username varchar(100), "//
                + "VO varchar(20), "//
                + "Email varchar(50), "//
                + "LFNDIR varchar(50), "//
                + "RegisterDate varchar(50), "//
                + "LoginDate varchar(50), "//
                + "UIuser varchar(100), "//
                + "UIhome varchar(255) "//
                + ")";
        // Table creation - gridCMD
        sqlcmd[6] = "CREATE TABLE gridCMD ("//
                + "ID int(10) primary key, "//
                + "Username varchar(100), "//
                + "VO varchar(20),  "//
                + "RunTime varchar(50), "//
                + "Command varchar(255), "//
                + "Result mediumtext, "//
                + "Error mediumtext "//
                + ")";
        // Table creation - gridJobs
        sqlcmd[7] = "CREATE TABLE gridJobs ("//
                + "ID int(10) primary key, "//
                + "Jobname varchar(50), "//
                + "Taskid int(10), "//
                + "Username varchar(100), "//
                + "JobType varchar (50), "//
                + "CPUNumber int(5),"//
                + "VO varchar(20), "//
                + "CreateDate varchar(50), "//
                + "EventTime varchar(50), "//
                + "Grid varchar(20), "//
                + "Executable varchar(255), "//
                + "Arguments varchar(255), "//
                + "StdInput varchar(255),  "//
                + "StdOutput varchar(255), "//
                + "StdError varchar(255), "//
                + "JobStatus varchar(30), "//
                + "InputSandbox varchar(255), "//
                + "OutputSandbox varchar(255), "//
                + "Environment varchar(255), "//
                + "InputData varchar(255), "//
                + "DataAccessProtocol varchar(255), "//
                + "RetryCount int(5), "//
                + "Rank varchar(255), "//
                + "Requirements varchar(255), "//
                + " Gridcommand varchar(255), "//
                + "Jobid varchar(255), "//
                + "CE varchar(255), "//
                + "Info varchar(255), "//
                + "JDL varchar(255), "//
                + "Output mediumtext, "//
                + "Cancel varchar(30),  "//
                + "Result varchar(255)"//
                + ")";

        // Set tables to database
        TableSQL dbsml = null;
        // The TableSQL constructor only makes a DB_Connection. Nothing touches the database until
        // Connect takes the connection and statement from it.
        dbsml = new TableSQL();

        // get connection to database
        boolean result = dbsml.Connect();
        // Connect returns false if either the connection or the statement came back null, and the
        // program then exits before any statement runs.
        if( !result ) {
            Log("DB connection - failure!");
            Log("No connection to database, exit");
            System.exit(1);
        }

        // The statements declare no foreign keys, so the order matters only for which tables exist
        // when one fails. If sqlcmd[3] fails, gridTasks, gridJobExe and CEstatis remain and the
        // last four are never attempted.
        for( int j = 0; j < sqlcmd.length; j++ ) {
            // The full statement is printed before it runs, so the output shows which table a
            // failure belongs to.
            Log("Set table " + sqlcmd[j]);
            // genTable passes the statement to Update, which executes it and then sends "commit"
            // as a second update. An exception from either step makes the result false.
            result = dbsml.genTable(sqlcmd[j]);
            if( !result ) {
                System.exit(1);
            } else
                Log("OK");
        }

    }

    /**
     * Writes each message on its own line to standard output.
     */
    public void Log(String msg) {
        System.out.println(msg);
    }

    /**
     * Command-line arguments are ignored; the connection comes from DB_Connection's getConnection.
     */
    public static void main(String args[]) {
        new TableGenerate();
    }

}

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Class for work with SQL queries to table Grid environment Table
 */
class TableSQL {
    DB_Connection DBC = null;
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;

    String SQLEX = "";
    String UNAME = "";
    Hashtable FLDS;

    /**
     * Constructor class
     */
    TableSQL() {
        DBC = new DB_Connection();
    }

    /**
     * Method for create connection to DB
     * @return boolean flag for status method success or unsuccess
     */
    public boolean Connect() {
        // Both a connection and a statement are needed, and false is returned if either is
        // missing.
        con = DBC.getConnection();
        if( con == null )
            return false;

        stmt = DBC.getStatement();
        if( stmt == null )
            return false;
        return true;
    }

    /**
     * Method for disconnect from database
     */
    public void Disconnect() {
        // If Connect never succeeded, the resulting exception is caught and only logged.
        try {
            stmt.close();
            con.close();
        } catch(Exception E) {
            Log("Connect(): Exception" + E);
        }
    }

    /**
     * Method for write information msg to standart output stream
     * @param msg String, information message 
     */
    public void Log(String msg) {
        System.out.println(msg);
    }

    /**
     * Method for run SQL statement for create table
     * @param SQLquery String, SQL statement
     * @return boolean flag for status method success or unsuccess
     */
    public synchronized boolean genTable(String SQLquery) {
        Log("SQL: getJobTableColumnes()");
        Log("Query: " + SQLquery);

        boolean result = true;
        result = Update(SQLquery);
        if( !result ) {
            Log("Error create Table to database");
            return false;
        }
        return true;
    }

    /**
     * Method for run SQL query
     * @param query String , SQL statement
     * @return boolean flag for status method success or unsuccess
     */
    public synchronized boolean Update(String query) {
        // Synchronized because every call shares one Statement.
        Log("Update() - " + query);

        try {
            stmt.executeUpdate(query);
            Log("Update():           " + query);
            // Sends "commit" as a separate statement. True is returned only when both statements
            // succeed, and any exception becomes false.
            stmt.executeUpdate("commit");
            return true;
        } catch(SQLException sqlex) {
            Log("SQL: Update() Exception: " + sqlex);
        } catch(Exception ex) {
            Log("SQL: Update() Exception: " + ex);
        }
        return false;
    }

}

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

//	Database connection class
//=====================================================================

class DB_Connection {

  Connection con  = null;
  /**
   * One Statement is shared, so by JDBC rules running a new query on it closes the previous
   * ResultSet.
   */
  Statement  stmt = null;

  // settings db.host, db.name, db.user and db.password (Java system properties)
  String db_host = System.getProperty("db.host", "db.example");
  String db      = System.getProperty("db.name", "jobsdb");
  String user    = System.getProperty("db.user", "<db_user>");
  String pass    = System.getProperty("db.password", "<db_password>");

  /**
   * Connects at construction. Any failure is only printed, leaving con and stmt null, so the
   * getters return null.
   */
  public DB_Connection() {
    try {

       // Loading the driver class registers it with DriverManager before getConnection looks up
       // the URL.
       Class.forName("com.mysql.jdbc.Driver").newInstance();

       con = DriverManager.getConnection("jdbc:mysql://" + 
                                db_host + "/" + db + "?user=" + user + "&password=" + pass
                                + "&useSSL=false&jdbcCompliantTruncation=false&sessionVariables=sql_mode=''");
			// The Connection object is your session with a specific database
 
       stmt = con.createStatement();
			// A Statement object is used for executing a static SQL statement
			// and obtaining the results produced by it.
 
    DatabaseMetaData dma = con.getMetaData();

    String front = "Connected to  ";
    String sss   = front+"\n"+
    	 "Driver     "+dma.getDriverName()  +"\n" +	//Driver information
    	 "Version    "+dma.getDriverVersion()+"\n"+	//Version
    	 "User       "+dma.getUserName()    +"\n" + 	//User
		 "Product    "+dma.getDatabaseProductName();	//Product Name
    System.out.println (sss);	

    } catch (SQLException ex) {
                ex.getMessage();
                System.out.println("Connect() SQL Exception: " + ex);
    } catch (Exception e) {
                System.out.println("Connect(): Exception" + e);
    		e.printStackTrace();
    }
  }

  public Connection getConnection() {	return con; }

  public Statement getStatement()   {	return stmt; }
}

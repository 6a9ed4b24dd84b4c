/*
 * Splash panel that draws an optional background image and, once told to, status lines about the
 * certificate check and the database connection. It also carries fixed default arrays for job
 * columns, task fields and sample values, which other code reads through its getters. The getters
 * return the arrays themselves, so any change a caller makes is seen by every later caller.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JPanel;

class loginPanel extends JPanel {


  /**
   * jvalid holds one visibility flag for each title in jobTitles, matched by index; for example,
   * TaskID and VO start hidden.
   */
  String[] jobTitles = {"ID", "Jobname", "TaskID", "Username", "VO", "CreateDate","EventTime", "Grid", "Executable", "JobStatus",  "JobID", "CE", "JDL", "Gridcommand"};

  boolean [] jvalid = {true, true, false, true, false, true, true,   true ,  true , true,    false, false, false, false};

  String[] jvalues = {"MyJob","11", "Petrov", "\"Normal\"",
      "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "", "", ""};
     
  String [] titles = {"ID", "Taskname", "Username", "VO", "CreateDate", "Comments"};
  String [] values = {"myTask","Petrov","dteam","","\"hello.sh\"", "\"Hello, World!\"","","","std.out" ,"std.err","$HOME/jobInput/hello.sh", "{ \"std.out\", \"std.err\" }"};
  
  String [] hvalues = {"HelloWorld","Petrov","dteam","","\"/bin/echo\"", "\"Hello, World!\"","","","\"std.out\"" ,"\"std.err\"","", "{\"std.out\", \"std.err\" }"};



  String [] jdl_values = {"MyJDLTask","Petrov","","","","","","","","","",""};
  
 String certificate = "Check certificate";
 String connect     = "Database connecting";   

 String pict ;
 Image img = null;
 boolean cert = false;
 boolean con  = false;


/**
 * An empty picture path skips image loading, so paint draws only the messages; the path must not
 * be null.
 */
public loginPanel( String picture ){

 pict = picture;
 if(!pict.equals("")) {
    img =  Toolkit.getDefaultToolkit().getImage(pict);
 }

    resize(600, 400);
    repaint();
    show();
 }

/**
 * Setting the flag makes paint draw the message at (30,120); connect does the same at (35,150), so
 * neither line appears until its method has been called.
 */
public void chkCert(String mesage){
 certificate = mesage;
 cert=true;
 repaint();


 }

public void connect(String mesage){
 connect = mesage;
 con=true;
 repaint();


 }


public void paint(Graphics g){

 if (img!=null){

   g.drawImage(img, 0, 0, this);

  }
 if(cert){
     g.setFont(new Font("Courier", Font.BOLD, 24));
     g.setColor( Color.blue);
     g.drawString(certificate, 30, 120);
     }
 if(con) {
     g.setFont(new Font("Courier", Font.BOLD, 24));
     g.setColor( Color.blue);
     g.drawString(connect, 35, 150);
     }

  }



public boolean[] getJobValidTitles(){ return  jvalid; }
public String[] getJobTitles() {return jobTitles;}

public String[] getJobValues() {return jvalues;}

public String[] getTaskTitles() {return titles;}

public String[] getTaskValues() {return values;}

public String[] getHelloValues() {
   
   return hvalues;}

public String[] getJDLValues(){ return jdl_values; }

}

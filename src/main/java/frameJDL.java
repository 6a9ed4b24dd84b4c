/*
 * Shows an editable text area prefilled with a JDL job description and hands the edited text to GC
 * when Create is pressed. The template is built once in the constructor, with GC.VO inserted as
 * the virtual organisation; nothing else in it depends on GC. Close only hides the frame.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class frameJDL extends JFrame implements ActionListener
{
   GridCom GC=null;
  JButton create;
  JButton close;
  JPanel CPanel;

  JTextArea  JTA;

  String JID;
  public frameJDL(GridCom gc)
   {
	
	setTitle("Create JDL");
        GC=gc;
        GC.Log("CREATE JDL() ");

// Each statement ends with a semicolon and a newline. Requirements spans three lines, with its
// only semicolon after the last Member clause. $HOME in the sandbox paths stays as literal text.
String val=" Type = \"Job\";\n"+
       	   " JobType   = \"MPICH\";\n"+
	   " CPUNumber = 4;\n"+   
           " VirtualOrganisation   = \""+GC.VO+"\";\n"+
	   " Executable = \"mpi-start-wrapper.sh\";\n"+
	   " Arguments  = \"mpi-test MPICH\";\n"+
           " StdOutput  = \"std.out\";\n"+
           " StdError   = \"std.err\";\n"+
	   " RetryCount = 3;\n"+
	   " InputSandbox={\"$HOME/gliteMPI/mpi-start-wrapper.sh\", \"$HOME/gliteMPI/mpi-hooks.sh\", \"$HOME/gliteMPI/mpi-test.c\"};\n"+
	   " OutputSandbox = { \"std.out\", \"std.err\" };\n"+
	   " Requirements=\n"+
           " other.GlueCEHostingCluster == \"gridgate.example\"\n" +
           " && Member(\"MPI-START\", other.GlueHostApplicationSoftwareRunTimeEnvironment)\n"+
           " && Member(\"OPENMPI\", other.GlueHostApplicationSoftwareRunTimeEnvironment);\n";
	
	setDefaultLookAndFeelDecorated(true);
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	
	CPanel = new JPanel (false);
	CPanel.setLayout (new BorderLayout ());     

	JLabel lab = new JLabel ("Enter new JDL file");
	lab.setFont(new Font("Courier",Font.BOLD,16));
	lab.setForeground(Color.red);
	JPanel bPanel = new JPanel (false);
	create = new JButton ("Create");   create.addActionListener (this);
	close = new JButton ("Close");     close.addActionListener (this);
        // A text area is editable by default, so whatever the user types replaces the template.
        JTA=new JTextArea(val);
	JTA.setFont(new Font("Courier",Font.BOLD,12));
	
	// The area sits directly in CPanel, so the outer scroll pane scrolls it.
	CPanel.add("Center",JTA);

       	bPanel.add (create);
	bPanel.add (close);

     JScrollPane Spane = new JScrollPane (CPanel);
     Spane.setPreferredSize (new Dimension (500, 250));
     Spane.setViewportBorder (BorderFactory.createLineBorder (Color.black));     

     getContentPane().add ("North",lab);  
     getContentPane().add("Center", Spane);
     getContentPane().add ("South", bPanel);
     setLocation (200, 200);  
     setSize (600, 400);  
     setVisible (true);     
   }
  

  public void actionPerformed (ActionEvent e)
  {
     
    if (e.getActionCommand ().equals ("Close")) { hide(); } 
    if (e.getActionCommand ().equals ("Create")) 
     {
       // Passes the full current text to GC.createdJDL with no check, then hides the frame without
       // disposing it.
       GC.createdJDL(JTA.getText());
       hide();
     } 
 }
}

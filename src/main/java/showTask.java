/*
 * Window that shows one task template's fields as read-only rows, built the same way as the job
 * view. SQL returns COUNT values for the data string, setFields maps each column name to a text
 * field, and the layout loop places each label beside its field. The Username row is masked unless
 * it matches the current user's name held in GridCom.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class showTask extends JFrame implements ActionListener{

  GridCom GC = null;
  SQL     DB = null;
  
  JPanel CPanel;
  JButton create;
  JButton close;

  String [] pnames;
  String [] values;
  Hashtable FLDS;
  int COUNT;

 

public showTask(GridCom GC1, SQL DB1, String data, String[] names){


  GC = GC1;
  DB = DB1;

  pnames = names;

   GC.Log("Show task(): "+data);

  COUNT = pnames.length;

   setTitle( "Show template");

  // values needs at least COUNT entries for setFields to run without an
  // ArrayIndexOutOfBoundsException.
  values = DB.getTaskValues(data, COUNT);
   
    JFrame.setDefaultLookAndFeelDecorated(true);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);


  setFields();

    CPanel = new JPanel(false);
    CPanel.setLayout(new BorderLayout());

   JPanel display = new JPanel(false);
    display.setLayout(new GridLayout(0, 1));

    JPanel parameters = new JPanel(false);
    parameters.setLayout(new GridLayout(0, 1));

    
     
    for(int i=0;i<COUNT;i++) {
       
       display.add(new JLabel(pnames[i]+":  ",SwingConstants.RIGHT));
       
      JTextField JTF;

      JTF = (JTextField)FLDS.get(pnames[i]);

      JTF.setEditable(false);
      // A light blue background sets template views apart from the pink job view.
      JTF.setBackground(new Color(240, 240, 255));

      System.out.println("TASK: "+pnames[i]);

      // hide other users' names
      if(pnames[i].equals("Username")) {
           // The comparison is exact and case-sensitive, so a stored "petrov" against a UNAME of
           // "Petrov" is masked; after masking, the field no longer holds the stored name.
           if(!JTF.getText().equals(GC.UNAME)) {
                 JTF.setText("**********");
             }

      }

      FLDS.put( pnames[i], JTF);
      
      parameters.add(JTF);
    }


    CPanel.add("West",display);
    CPanel.add("Center", parameters);

    JPanel TXT = new JPanel(false);

    close = new JButton("Close");
    close.addActionListener(this);

    TXT.add(close);

    JScrollPane sp = new JScrollPane(CPanel);
    
    sp.setPreferredSize(new Dimension(500, 250));
    sp.setViewportBorder(
           BorderFactory.createLineBorder(Color.black));

    getContentPane().add("Center", sp);
    getContentPane().add("South", TXT);  

    setLocation(200,100);
    setSize(600, 400);
    setVisible(true);
   }


    
  public void setFields(){

   FLDS = new Hashtable();
   
    for(int i=0;i<COUNT;i++) {
      
      // A field is created for each name in order, so a later duplicate name would replace the
      // earlier field in FLDS.
      JTextField JTF = new JTextField(values[i]);
      FLDS.put( pnames[i], JTF);
    }
   
 
 }

  public void actionPerformed(ActionEvent e){

    String com = e.getActionCommand();

    if(com.equals("Close")) hide();

    
  }


   
}

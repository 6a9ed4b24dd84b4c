/*
 * Shows a window prefilled with a stored task template's values so the user can save an edited
 * copy as a new template. The constructor fetches the values by id, and setFields wraps each one
 * in a text field in FLDS, keyed by column name. The layout loop locks the user, VO and creation
 * date to current values. Create passes FLDS to DB.insertTask and then calls GC.createTask before
 * the window closes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class implements HBPM cloneTask
 */
class cloneTask extends JFrame implements ActionListener
{
  GridCom  GC = null;
  SQL      DB = null;
  JPanel   CPanel;
  JButton  create,close;
  /**
   * pnames fixes the column order; values[i] belongs to pnames[i] and must hold at least COUNT
   * entries.
   */
  String   pnames[],values[];
  Hashtable FLDS;
  int COUNT;

  /**
   * Builds the clone window with the values of the given template.
   */
  public cloneTask(GridCom gc,SQL db,String id,String cnames[])
    {
    	GC=gc;
    	DB=db;
    	this.setTitle("Clone template");
      pnames=cnames;
      COUNT=pnames.length;
    	values=DB.getTaskValues(id,COUNT);
      JFrame.setDefaultLookAndFeelDecorated(true);       
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Reads pnames, COUNT and values, so it must follow their assignment.
      this.setFields();
      CPanel=new JPanel(false);
      CPanel.setLayout(new BorderLayout());
      JPanel p=new JPanel(false);p.setLayout(new GridLayout(0,1));
      JPanel p1=new JPanel(false);p1.setLayout(new GridLayout(0,1));

      JPanel pb=new JPanel(false);
      create=new JButton("Create");create.addActionListener(this);
      close=new JButton("Close");close.addActionListener(this);
      pb.add(create);pb.add(close);
      for(int i=0;i<COUNT;i++)
    	{
    	  p.add(new JLabel(pnames[i]+":  ",SwingConstants.RIGHT));            	  
        JTextField jt=(JTextField)FLDS.get(pnames[i]);
        // Only these three columns are overwritten and locked; every other column keeps the
        // template's stored value and stays editable.
        if(pnames[i].equals("Username"))
         {
           jt.setText(GC.UNAME);
           jt.setEditable(false);
           jt.setBackground(Color.pink);
         }
        if(pnames[i].equals("VO"))
          {
            jt.setText(GC.VO);
            jt.setEditable(false);
            jt.setBackground(Color.pink);
          }      
        if(pnames[i].equals("CreateDate"))
         {
           // The creation date is the current time, not the source template's date.
           jt.setText((new Date()).toString());
           jt.setEditable(false);
           jt.setBackground(Color.pink);
         }
        FLDS.put(pnames[i], jt);
    	  p1.add(jt);
    	}
    	CPanel.add("West",p);
      CPanel.add("Center",p1);
      JScrollPane scrollPane = new JScrollPane(CPanel);
      scrollPane.setPreferredSize( new Dimension( 500, 250 ) );
      scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
      getContentPane().add("Center",scrollPane);
      getContentPane().add("South",pb);
      setLocation(200,100);
      setSize(600,400);
      setVisible(true);
    }

    public void setFields(){
    FLDS=new Hashtable();
    for(int i=0; i<COUNT; i++)
    {
        JTextField JF=new JTextField(values[i]);
        FLDS.put(pnames[i], JF);
    }
    }
    public void actionPerformed(ActionEvent evt) 
    {
    if(evt.getActionCommand().equals("Close")){dispose();}
    if(evt.getActionCommand().equals("Create")){
    	// Stores the edited fields as a new template row, in pnames order.
    	DB.insertTask(FLDS, pnames);
    	GC.createTask();dispose();}
    }
}

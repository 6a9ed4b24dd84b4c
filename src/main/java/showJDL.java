/*
 * Window that logs the given JDL text through GridCom and then shows it in a scrollable text area
 * with a Close button. Closing only hides the frame; the text area is local to the constructor, so
 * its content cannot be changed from outside afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class showJDL extends JFrame implements ActionListener{

  JButton close;
  JPanel CPanel;

  GridCom GC = null;

public showJDL(GridCom GC1, String data){

   setTitle("Show JDL");

    GC = GC1;

   // Logging comes before any layout, so the text is recorded even if building the window fails.
   GC.Log("ShowJDL() "+data);
   
    JFrame.setDefaultLookAndFeelDecorated(true);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    CPanel = new JPanel(false);
    CPanel.setLayout(new BorderLayout());

    JPanel display = new JPanel(false);
  
    close = new JButton("Close");
    close.addActionListener(this);

    JTextArea JTA = new JTextArea(data);
    CPanel.add("Center",JTA);

    display.add(close);

    JScrollPane sp = new JScrollPane(CPanel);
    
    sp.setPreferredSize(new Dimension(500, 250));
    sp.setViewportBorder(
           BorderFactory.createLineBorder(Color.black));

    getContentPane().add("Center", sp);
    getContentPane().add("South", display);  

    setLocation(200,100);
    setSize(600, 400);
    setVisible(true);
   }

  public void actionPerformed(ActionEvent e){

    String com = e.getActionCommand();

    if(com.equals("Close")) hide();
   
    
  }


   
}

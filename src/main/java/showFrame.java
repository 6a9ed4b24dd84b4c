/*
 * Window that shows a block of text in a scrollable text area with a Close button. Closing hides
 * the frame without disposing it, and getJTA hands callers the text area so they can change its
 * content after the window is shown.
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

class showFrame extends JFrame implements ActionListener{

  JButton close;
  JPanel CPanel;
  JTextArea JTA;

public showFrame(String title, String data){

   setTitle(title);

    JFrame.setDefaultLookAndFeelDecorated(true);
    // The title-bar close box does nothing, so the Close button is the only way to hide this
    // window.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    CPanel = new JPanel(false);
    CPanel.setLayout(new BorderLayout());

    JPanel display = new JPanel(false);
  
    close = new JButton("Close");
    close.addActionListener(this);

    JTA = new JTextArea(data);
    CPanel.add("Center",JTA);

    display.add(close);

    JScrollPane sp = new JScrollPane(CPanel);
    
    sp.setPreferredSize(new Dimension(500, 250));
    sp.setViewportBorder(
           BorderFactory.createLineBorder(Color.black));

    getContentPane().add("Center", sp);
    getContentPane().add("South", display);  

    setLocation(200,200);
    setSize(600, 400);
    setVisible(true);
   }

  public JTextArea getJTA(){
    return JTA;
  }

  public void actionPerformed(ActionEvent e){

    String com = e.getActionCommand();

    if(com.equals("Close")) hide();
   
    
  }


   
}

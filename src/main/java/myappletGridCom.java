/*
 * Applet that asks for an SN string and starts one GridCom session from it, passing the Log applet
 * parameter along. The RDIG button fills the text field with the RDIG parameter. Pressing OK again
 * after a session exists only shows a warning instead of creating a second GridCom.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class myappletGridCom extends JApplet implements ActionListener{

   JTextField JTF;   
   GridCom GC = null;

   String log;
   String my;
   String rdig;

   public void init(){
    
    log = getParameter("Log");

    my = getParameter("MY");
    rdig = getParameter("RDIG");

    JPanel jp = new JPanel();

    jp.add(new JLabel("SN:"));

    JTF = new JTextField("", 20);
    jp.add(JTF);

    JButton ok = new JButton("OK");
    ok.addActionListener(this);

    JButton JButtonRDIG = new JButton("RDIG");
    JButtonRDIG.addActionListener(this);

    jp.add(ok);
    jp.add(JButtonRDIG);

    getContentPane().add(jp);

   }

   public void warning(String msg){

    JOptionPane.showMessageDialog(null, msg, "Warning",
				  JOptionPane.INFORMATION_MESSAGE);
   }

   public void actionPerformed(ActionEvent e){

    String com = e.getActionCommand();

     if(com.equals("OK")){

      // GC stays null until the first OK, so only one GridCom is ever created per applet instance.
      if(GC==null) GC = new GridCom("", JTF.getText(), log, "", ""); else warning("Please, close or restart browser!");

     }


     if(com.equals("RDIG")){

            JTF.setText(rdig);
     }


   }

}

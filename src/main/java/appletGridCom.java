/*
 * Applet with a text field and three buttons that creates a single GridCom from the field's text.
 * init reads the Log parameter and two others; the two non-OK buttons each copy their matching
 * parameter into the field. The first OK press creates GridCom with the field text and the Log
 * value, and later presses only show a warning to close or restart the browser.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class appletGridCom extends JApplet implements ActionListener
{
    JTextField JTF;
    GridCom GC = null;
    String log;
    String cern;
    String rdig;

    public void
    init() {
        log = this.getParameter("Log");
        cern = this.getParameter("CERN");
        rdig = this.getParameter("RDIG");
        JPanel pane1 = new JPanel();
	pane1.add(new JLabel("SN:"));
	JTF = new JTextField("",20);
	pane1.add(JTF);
	JButton JBT = new JButton("OK");
        JBT.addActionListener(this);
	JButton JBT1 = new JButton("CERN");
        JBT1.addActionListener(this);
	JButton JBT2 = new JButton("RDIG");
        JBT2.addActionListener(this);
	pane1.add(JBT);
	pane1.add(JBT1);
	pane1.add(JBT2);
        getContentPane().add(pane1);
    }
    public void warning(String message)
    {
     JOptionPane.showMessageDialog(null, message, "Warning",  JOptionPane.INFORMATION_MESSAGE);
    }
    public void actionPerformed(ActionEvent event) 
    {
		String com = event.getActionCommand();
		if ( com.equals("OK") )
		{ 
		if ( GC == null )
	       	GC = new GridCom("", JTF.getText(), log, "", "");
		else 
		warning("Please, close or restart browser!");
		}
		if ( com.equals("CERN") )
		{ 
		JTF.setText(cern);
		}
		if ( com.equals("RDIG") )
		{ 
		JTF.setText(rdig);
		}
    }
}

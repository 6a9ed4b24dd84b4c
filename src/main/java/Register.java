/*
 * Shows an unregistered user the subject name, VO and LFN directory held by GridCom in an editable
 * text area, and asks for an e-mail address after the "E-mail:" line. OK pulls that address out of
 * the text and checks it. If it passes, OK saves the user through SQL.insertRegister, and
 * GridCom.register gets true on success. Close, or text with the "E-mail" label removed, reports
 * false without saving.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class Register extends JFrame implements ActionListener {
    GridCom GC = null;
    SQL DB = null;

    JButton close, ok;

    JTextArea JTA = null;
    JPanel CPanel;

    public Register(GridCom par, SQL lDB) {
        super("Register");
        GC = par;
        DB = lDB;

        GC.Log("Register() ");

        setDefaultLookAndFeelDecorated(true);
        // The title-bar close does nothing, so the window is hidden only by the button handlers,
        // and every path that hides it also calls GC.register with the outcome.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        CPanel = new JPanel(false);
        CPanel.setLayout(new BorderLayout());

        JPanel bpanel = new JPanel(false);

        close = new JButton("Close");
        close.addActionListener(this);
        ok = new JButton("OK");
        ok.addActionListener(this);

        String stringsToPutInJTA = //
                "You are not registered new user\n"//
                        + "Registerd information:\n"//
                        + "Subject name: " + GC.UNAME + "\n"//
                        + "VO: " + GC.VO + "\n"//
                        + "LFN directory: " + GC.LFNDIR + "\n"//
                        + "E-mail:" + "\n"//
                        + "\n"//
                        + " If  You agree for this register conditions, \n"//
                        + "enter email and press button OK";
        JTA = new JTextArea(stringsToPutInJTA);
        JTA.setFont(new Font("Courier", Font.BOLD, 14));
        JTA.setBackground(Color.pink);
        JTA.setForeground(Color.blue);

        CPanel.add("Center", JTA);

        bpanel.add(close);
        bpanel.add(ok);

        JScrollPane srcp = new JScrollPane(CPanel);
        srcp.setPreferredSize(new Dimension(500, 250));
        srcp.setViewportBorder(BorderFactory.createLineBorder(Color.black));

        getContentPane().add("Center", srcp);
        getContentPane().add("South", bpanel);

        setLocation(200, 100);
        setSize(600, 200);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent ae) {
        if( ae.getActionCommand().equals("Close") ) {
            hide();
            GC.register(false);
        }
        if( ae.getActionCommand().equals("OK") ) {
            boolean result = false;
            String MSG = JTA.getText();
            String email = "";
            int pos = MSG.indexOf("E-mail");
            if( pos > 0 ) {
                email = MSG.substring(pos + 7);
                email = email.substring(0, email.indexOf("\n"));
                System.out.println("Email:" + email + ":");
                int psr = email.indexOf('@');
                // An address shorter than two characters or without '@' replaces the text with an
                // error and hides OK, so only Close can end the dialog.
                if( email.length() < 2 || psr < 0 ) {
                    JTA.setText("Noncorrect E-mail");
                    ok.setVisible(false);
                    return;
                }
            } else {
                hide();
                GC.register(false);
                return;
            }
            // The six values follow the gridRegister columns after ID: user, VO, e-mail, LFN
            // directory, then the same current time as both register and login date.
            String[] params = new String[6];
            params[0] = GC.UNAME;
            params[1] = GC.VO;
            params[2] = email;
            params[3] = GC.LFNDIR;
            Date dt = new Date();
            params[4] = dt.toString();
            params[5] = dt.toString();
            result = DB.insertRegister(params);
            // On a failed insert the window stays open with OK hidden, so closing it is the only
            // way out, and GridCom is then told false.
            if( result ) {
                hide();
                GC.register(true);
            } else {
                JTA.setText("Registration Error");
                ok.setVisible(false);
            }
        }
    }
}

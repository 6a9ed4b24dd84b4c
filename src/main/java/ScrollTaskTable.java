/*
 * Shows task rows with the same layout and selection tracking as the job table. The constructor
 * copies a Table into a DefaultTableModel and places it in a bordered scroll pane. The selected
 * row is kept in rowSelect, with -1 when none is selected. There is no cell colouring here, and
 * the right-click listener only selects the row under the pointer.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

class ScrollTaskTable extends JPanel {
    JTable table;
    Table TB = null;
    DefaultTableModel model;
    JScrollPane tableScrollPane;
    GridCom GC;
    int row;
    int col;
    int rowSelect = -1;

    public ScrollTaskTable(GridCom C, Table TB) {
        this.TB = TB;
        this.GC = C;

        String[] head = TB.getTitle();
        row = TB.getRows();
        col = TB.getCols();
        Object[][] data = new Object[row][col];
        for( int i = 0; i < row; i++ ) {
            // getRow() advances the Table's shared cursor, so the copy is in row order only if
            // that cursor starts at 0. After row reads, the cursor is back at its start.
            String[] values = TB.getRow();
            for( int j = 0; j < col; j++ )
                data[i][j] = values[j];
        }

        model = new DefaultTableModel(data, head);
        table = new JTable(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setPreferredScrollableViewportSize(new Dimension(600, 700));

        tableScrollPane = new JScrollPane(table);
        tableScrollPane.setPreferredSize(new Dimension(600, 250));
        tableScrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(tableScrollPane);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        rowSelect = -1;

        this.add(new taskPopupMenu(this, GC, table));
    }

    /**
     * Returns column 0 of row RS as a String. RS must be a valid index, not the -1 of an empty
     * selection.
     */
    public String getSelectedID(int RS) {
        String jobID = ( String )table.getValueAt(RS, 0);
        return jobID;
    }

    public int checkRowSelect() {
        return rowSelect;
    }

    static class RightClickListener extends MouseAdapter {
        final ScrollTaskTable   owner;

        RightClickListener(ScrollTaskTable   pr) {
            owner = pr;
        }

        public void mouseClicked(MouseEvent e) {
            if( e.getButton() == MouseEvent.BUTTON3 ) {
                System.out.println("Right mouse button");
                // y divided by the row height gives the row, e.g. y = 50 with 16-pixel rows gives
                // row 3. Math.round does not change an int.
                int r = Math.round(e.getY() / owner.table.getRowHeight());
                owner.table.setRowSelectionInterval(r, r);

                System.out.println("Selected Task Index=" + r);
                owner.rowSelect = r;
            }
        }
    }

    static class RowSelectionListener implements ListSelectionListener {
        final ScrollTaskTable   owner;

        RowSelectionListener(ScrollTaskTable   pr) {
            owner = pr;
        }

        /**
         * Stores the single selected row once the selection settles, or -1 when it is cleared.
         */
        public void valueChanged(ListSelectionEvent e) {
            if( e.getValueIsAdjusting() )
                return;
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if( lsm.isSelectionEmpty() ) {
                owner.rowSelect = -1;
            } else {
                int selectedRow = lsm.getMinSelectionIndex();
                owner.rowSelect = selectedRow;
            }
        }
    }
}

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ScrollJobTable$2 implements ListSelectionListener {
    final ScrollJobTable   owner;

    ScrollJobTable$2(ScrollJobTable   pr) {
        owner = pr;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still changing are skipped, so only the settled
        // selection is recorded.
        if( e.getValueIsAdjusting() )
            return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if( lsm.isSelectionEmpty() ) {
            owner.rowSelect = -1;
        } else {
            // With single selection, the minimum index is the one selected row.
            int selectedRow = lsm.getMinSelectionIndex();
            owner.rowSelect = selectedRow;
        }
    }
}

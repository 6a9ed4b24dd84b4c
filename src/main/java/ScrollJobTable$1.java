import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollJobTable$1 extends MouseAdapter {
    final ScrollJobTable   owner;

    ScrollJobTable$1(ScrollJobTable   pr) {
        owner = pr;
    }

    public void mouseClicked(MouseEvent e) {
        if( e.getButton() == MouseEvent.BUTTON3 ) {
            System.out.println("Right mouse button");
            // Integer division picks the row under the pointer. For example, y 37 with 16-pixel
            // rows gives row 2.
            int r = Math.round(e.getY() / owner.table.getRowHeight());
            owner.table.setRowSelectionInterval(r, r);
            System.out.println("Selected Index=" + r);
            owner.rowSelect = r;

            final jobPopupMenu ppm = new jobPopupMenu(owner, owner.GC, owner.table);
            owner.add(ppm);
        }
    }
}

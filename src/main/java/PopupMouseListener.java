/*
 * On a right-click, selects the tree row under the pointer, which lets the selection listener
 * update aType and popup. It then shows that popup unless no row was hit or the node is Main.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

class PopupMouseListener extends MouseAdapter {

	final DataManager dataManager;

	PopupMouseListener (DataManager dm) {
		dataManager = dm;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			dataManager.Log("Right mouse button");
			int row = dataManager.tree.getRowForLocation(e.getX(), e.getY());
			System.out.println("row= " + row);
			dataManager.tree.setSelectionRow(row);
			TreePath path = dataManager.tree.getSelectionPath();
			System.out.println("path= " + path);
			if (row >= 0 && !dataManager.aType.equals("Main"))
				dataManager.popup.show(
					(JComponent)e.getSource(), e.getX(), e.getY()
				);
		}

	}
}

/*
 * Same selection handling as NodeSelectionListener, recording the path in LFN and the type in
 * aType and setting ifDir and popup. The differences: a selected name is shown with an "lfn:"
 * prefix, and every non-Alias node, Main included, gets the dir menu.
 */
import java.awt.Color;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class PrefixedNodeSelectionListener implements TreeSelectionListener {
	final DataManager dataManager;

	PrefixedNodeSelectionListener (DataManager dm) {
		dataManager = dm;
	}

	public void valueChanged(TreeSelectionEvent e) {
		dataManager.Log("Changed node selection");
		dataManager.SelectedNode = (DefaultMutableTreeNode)
			e.getPath().getLastPathComponent();
		TreePath path = dataManager.tree.getSelectionPath();
		if (path != null) {
			Object[] p = path.getPath();
			int l = p.length;
			dataManager.LFN = "";
			for (int ii = 0; ii < l; ii++) {
				String pp = p[ii].toString();
				dataManager.LFN   +=  "/" + pp;
			}
			dataManager.Log("LFN:" + dataManager.LFN);
			AliasNode obj = (AliasNode) dataManager.SelectedNode.getUserObject();
			dataManager.aType = obj.getType();
			dataManager.ifDir = false;
			if (dataManager.aType.equals("Alias")) {
				// "/grid/vo/u/f1" is shown as "lfn:/grid/vo/u/f1", the form the grid commands here
				// take.
				dataManager.LFNTF.setText("lfn:" + dataManager.LFN);
				dataManager.LFNDIR.setText("");
				dataManager.GUID.setText("");
				dataManager.popup = dataManager.setPopup("lfn");
			}
			else {
				dataManager.Log(" (Is Directory)");
				// There is no Main exception here, though PopupMouseListener still shows no menu
				// on Main nodes.
				dataManager.popup = dataManager.setPopup("dir");
				dataManager.ifDir = true;
				// Main is shown red, Owner blue, and other directories black.
				if (dataManager.aType.equals("Main"))
					dataManager.LFNDIR.setForeground(Color.red);
				else
					if (dataManager.aType.equals("Owner"))
						dataManager.LFNDIR.setForeground(Color.blue);
				else
					dataManager.LFNDIR.setForeground(Color.black);
				dataManager.LFNDIR.setText(dataManager.LFN);
				dataManager.LFNTF.setText("");
			}
		}
		else {
			dataManager.LFNDIR.setText("");
			dataManager.LFNTF.setText("");
		}
	}
}

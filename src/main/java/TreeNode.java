/*
 * Turns a comma-separated long listing into Swing tree nodes under a parent node, one node per
 * entry, and fetches the listing through DataManager.gridCommand when none is passed. An entry's
 * first character sets its type ("d" Directory, "l" Link, anything else Alias), and the text after
 * its last space is its name. Each directory is listed in turn and filled by a nested TreeNode one
 * level deeper, unless that listing is empty.
 */
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeNode
{
	DefaultMutableTreeNode newNode = null;
	String [] Flist;
	String res = "";
	String com = "";
	int level;

  public TreeNode(DataManager dm, String MainLfnDir, DefaultMutableTreeNode parentNode, String res, int n)
  {
   level = n;
   dm.Log("Check tree level: " + level);
   if ( res == null )
   {
    	com = "lfc-ls -l "+MainLfnDir;
    	res = dm.gridCommand(com);
    	if ( !res.equals("None") )
    	dm.Log("Check if dir: {" + res.substring(0, Math.min(10, res.length())) + "}");
   }
   this.res = res;
   StringTokenizer dir = new StringTokenizer(res, ",");
   String[] MainLfnArray = new String[dir.countTokens()];
   int i = 0;
   String ltr = "";
   int flag = 0;
   while (dir.hasMoreTokens())
   {
    String name = dir.nextToken();
    flag = 0;
    ltr="Alias";
    if (name.startsWith("d") ) {flag = 1; ltr ="Directory";}
    if (name.startsWith("l") )
	{
	   int ind = name.indexOf("->");
	   ltr ="Link";
	   // Cutting one character before "->" also drops the space in front of it, so "... a -> b"
	   // leaves "a" as the text after the last space.
	   if ( ind > 0 ) name = name.substring(0,ind-1);
	}
    String LFN = name.substring(name.lastIndexOf(" ") + 1);
    MainLfnArray[i++] = LFN;
    newNode = new DefaultMutableTreeNode(new AliasNode(LFN, ltr));
    parentNode.add(newNode);
    if (flag != 0)
    {
     String Dir = MainLfnDir + "/" + LFN;
	 com = "lfc-ls -l " + Dir;
     String sub = dm.gridCommand(com);
     if ( !sub.equals("") )
     new TreeNode(dm, Dir, newNode, sub, level+1);
    }
   }
  }
}

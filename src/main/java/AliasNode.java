/**
 * Holds a file name and its type; toString returns only the name, so list views show just the
 * name.
 */
class AliasNode {

  public String fileName;
  public String fileType;

  public AliasNode(String Name, String Type) {
      fileName = Name;
      fileType = Type;
  }
  public String getName() { return fileName; }
  public String getType() { return fileType; }
  public String toString() { return fileName; }

}

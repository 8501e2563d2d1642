package unnamed;

/** A parameter of a menu entry or setting: name, display name and value. */
public class Attribute {
  public String name;
  public String cname;
  public String value;
}

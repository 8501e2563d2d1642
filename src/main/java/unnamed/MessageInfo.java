package unnamed;

/** A message received from another player or from the system. */
public class MessageInfo {
  public String msgId;
  public String fromId;
  public String from;
  public String content;
  public String dateline;
  public int status;
}

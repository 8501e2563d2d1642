package unnamed;

/** Orders SignatureParams by key. */
public class SignatureParamComparator {
  public int compare(SignatureParam a, SignatureParam b) {
    return a.getKey().compareTo(b.getKey());
  }
}

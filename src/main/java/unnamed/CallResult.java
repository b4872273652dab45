/* The reply to one channel call; exactly one of its methods is called once per call. */
package unnamed;

public interface CallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}

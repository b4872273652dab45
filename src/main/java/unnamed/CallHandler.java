/* Answers the method calls that arrive on one platform channel. */
package unnamed;

public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}

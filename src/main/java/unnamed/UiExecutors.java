/* The shared executors. */
package unnamed;

/**
 * Keeps one UiExecutor in a static field for callers to share.
 */
public final class UiExecutors {
    private UiExecutors() {}

    public static final UiExecutor main = new UiExecutor();
}

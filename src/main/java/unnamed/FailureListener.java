/* Told a task's failure when it fails. */
package unnamed;

public interface FailureListener {
    void onFailure(Exception e);
}

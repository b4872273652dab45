/* Told a task's result when it succeeds. */
package unnamed;

public interface SuccessListener {
    void onSuccess(Object result);
}

package util;

/**
 * Implemented by an object wishing to be notified of the completion of asynchronous work.
 */

public interface WorkListener {

/**
 * This method is called when an asynchronous background work has completed. 
 * @param workName the name identifying the work
 * @param result the result of the operation
 */

void handleWorkDone(String workName, Object result);

}

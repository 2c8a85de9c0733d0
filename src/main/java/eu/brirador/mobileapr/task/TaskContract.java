/*
 * Callbacks through which the presenter hands upload results, errors and compressed file paths to
 * the screen.
 */
package eu.brirador.mobileapr.task;

import eu.brirador.mobileapr.api.APIResult;

public interface TaskContract {
    interface View {
        void setResults(APIResult results);

        void setError(Throwable error);

        void setCompressedFilePath(String filePath);
    }
}

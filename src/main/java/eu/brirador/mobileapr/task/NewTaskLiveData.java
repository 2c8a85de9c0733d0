package eu.brirador.mobileapr.task;

import eu.brirador.mobileapr.api.APIResult;
import eu.brirador.mobileapr.util.SingleLiveEvent;

/**
 * View which implements {@link TaskContract.View}. In Model-View-Presenter terms acts as a View
 * from Model-View-Presenter architecture and gives possibility to observe events when view is
 * notified.
 */
public class NewTaskLiveData implements TaskContract.View {

    /**
     *  Emitter of API results ({@link APIResult}).
     */
    private SingleLiveEvent<APIResult> apiResults = new SingleLiveEvent<>();
    /**
     * Path of the compressed image, emitted through setCompressedFilePath.
     */
    private SingleLiveEvent<String> filePath = new SingleLiveEvent<>();
    /**
     * Errors are emitted through setError.
     */
    private SingleLiveEvent<Throwable> errors = new SingleLiveEvent<>();

    @Override
    public void setResults(APIResult result) {
        // The presenter reports here instead of to the fragment, so a fragment replaced on
        // rotation only needs to observe these events again.
        apiResults.setValue(result);
    }

    @Override
    public void setError(Throwable e) {
        errors.setValue(e);
    }

    public SingleLiveEvent<APIResult> getApiResults() {
        return apiResults;
    }

    public SingleLiveEvent<String> getFilePath(){
        return filePath;
    }

    public SingleLiveEvent<Throwable> getErrors() {
        return errors;
    }

    @Override
    public void setCompressedFilePath(String filePath) {
        this.filePath.setValue(filePath);
    }
}

/*
 * Sends a recognition task to a remote service and compresses picked images, reporting both
 * outcomes back to a TaskContract.View. dispatchTask packs the task's images and mode into a
 * multipart upload, runs it on the I/O scheduler and delivers the APIResult or the error on the
 * main-thread scheduler; compress follows the same path for a single file. The loading flag is
 * shared by dispatchTask, its callbacks and cancel, and it keeps a second upload from starting
 * while one is pending. cancel disposes whichever stored subscriptions are still live.
 */
package eu.brirador.mobileapr.task;

import eu.brirador.mobileapr.api.APIResult;
import eu.brirador.mobileapr.api.APRServiceProvider;
import eu.brirador.mobileapr.api.ImageSource;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.util.Files;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NewTaskPresenter {

    private final TaskContract.View taskViewData;
    private final APRServiceProvider imageRecognitionProvider;
    /**
     * True from the moment an upload starts until its success or error callback runs or cancel
     * disposes it; while true, dispatchTask does nothing.
     */
    private boolean loading;
    private final Scheduler mainThreadScheduler;
    private final Scheduler ioScheduler;

    private Disposable taskApiCallSubscription;
    private Disposable filePathCallSubscription;

    /**
     * Calls made while an earlier upload is pending are dropped without any callback to the view.
     */
    public void dispatchTask(final Task task) {
        if (!loading) {
            loading = true;
            // The mode travels as a plain form field named "mode", separate from the image parts.
            MultipartBody.Part modePart =
                    MultipartBody.Part.createFormData("mode", task.getMode().getValue());
            List<MultipartBody.Part> parts = new ArrayList<>();
            RequestBody requestFile;
            MultipartBody.Part body;

            for (ImageSource is : task.getImages()) {
                requestFile = RequestBody.create(MediaType.parse("image/jpeg"), is.getCompressedFile());
                String filename = is.getCompressedFile().getName();
                // The compressed file's name serves as both the form field name and the file name,
                // e.g. a file img_1.jpg goes up as field img_1.jpg with type image/jpeg.
                body = MultipartBody.Part.createFormData(filename, filename, requestFile);
                parts.add(body);
            }

            Single<APIResult> newTaskObservable = imageRecognitionProvider.getService().uploadTask(parts, modePart);

            // Work is subscribed on ioScheduler and observed on mainThreadScheduler, so both
            // callbacks below run on the main-thread scheduler and may touch the view.
            taskApiCallSubscription = newTaskObservable
                    .subscribeOn(ioScheduler)
                    .observeOn(mainThreadScheduler)
                    .subscribe(new Consumer<APIResult>() {
                        @Override
                        public void accept(APIResult apiResult) throws Exception {
                            // Stamps the dispatched task's id onto the result so the view can tie
                            // the result to its task.
                            apiResult.setTaskId(task.getId());
                            taskViewData.setResults(apiResult);
                            // Reset only after setResults returns, so a dispatchTask call made
                            // from inside setResults is still ignored.
                            loading = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Reset before the view is told, so a dispatchTask call made from
                            // inside setError goes ahead.
                            loading = false;
                            taskViewData.setError(throwable);
                        }
                    });
        }
    }

    /**
     * Compresses original into afterCompression off the main thread and hands the resulting path
     * string to the view, or the error to setError; each call replaces the stored subscription
     * that cancel disposes.
     */
    public void compress(File original, File afterCompression) {
        final Single<String> filePathObservable = Files.compressBitmap(original, afterCompression);
        filePathCallSubscription = filePathObservable
                .subscribeOn(ioScheduler)
                .observeOn(mainThreadScheduler)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        taskViewData.setCompressedFilePath(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        taskViewData.setError(throwable);
                    }
                });
    }

    /**
     * A disposed subscription never runs its callbacks, so loading is reset here; otherwise the
     * flag would stay true and block every later dispatchTask.
     */
    public void cancel() {
        if (taskApiCallSubscription != null && !taskApiCallSubscription.isDisposed()) {
            taskApiCallSubscription.dispose();
            loading = false;
        }
        if (filePathCallSubscription != null && !filePathCallSubscription.isDisposed()) {
            filePathCallSubscription.dispose();
        }
    }

    TaskContract.View getTaskViewData() {
        return taskViewData;
    }

    /**
     * Uses the Android main thread for callbacks and the RxJava I/O pool for the work.
     */
    NewTaskPresenter(TaskContract.View taskViewData, APRServiceProvider imageRecognitionProvider) {
        this(taskViewData, imageRecognitionProvider, AndroidSchedulers.mainThread(), Schedulers.io());
    }

    /**
     * Takes both schedulers from the caller, so the presenter runs on whatever schedulers it is
     * given.
     */
    NewTaskPresenter(TaskContract.View taskViewData, APRServiceProvider imageRecognitionProvider,
                     Scheduler mainThreadScheduler,
                     Scheduler ioScheduler) {
        this.taskViewData = taskViewData;
        this.imageRecognitionProvider = imageRecognitionProvider;
        this.mainThreadScheduler = mainThreadScheduler;
        this.ioScheduler = ioScheduler;
    }
}

package eu.brirador.mobileapr.task;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleFragment;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.squareup.picasso.Picasso;

import eu.brirador.AppNavigation;
import eu.brirador.mobileapr.MainActivity;
import eu.brirador.mobileapr.api.APIResult;
import eu.brirador.mobileapr.api.ImageSource;
import eu.brirador.mobileapr.api.Mode;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.api.TaskStatus;
import eu.brirador.mobileapr.app.APRApplication;
import eu.brirador.mobileapr.history.LocalHistoryRepository;
import eu.brirador.mobileapr.marines.R;
import eu.brirador.mobileapr.task.adapter.ImageSourceListAdapter;
import eu.brirador.mobileapr.task.callbacks.OnCameraButtonClick;
import eu.brirador.mobileapr.task.callbacks.OnCurrentlyDisplayedChanged;
import eu.brirador.mobileapr.task.callbacks.OnFileBrowserButtonClick;
import eu.brirador.mobileapr.task.callbacks.OnImageSourceItemClick;
import eu.brirador.mobileapr.task.callbacks.OnImageSourceRemoveClick;
import eu.brirador.mobileapr.util.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Contains all the elements neccesary to prepare a new analysis.
 * Implements View interface from the Model-View-Presenter design pattern.
 */
public class NewMultiImageTaskFragment extends LifecycleFragment implements TaskContract.View {

    // UI components

    @BindView(R.id.new_task_image_preview) GestureImageView mImagePreview;
    @BindView(R.id.new_task_thumbnails) RecyclerView mRecyclerView;
    private MenuItem runAnalysisMenu;

    private ImageSourceListAdapter adapter;

    // Data

    /**
     * Class which holds presenter and data related to this fragment.
     * It's purpose is to preserve presenter during fragment's restart. Without it, presenter can be
     * recreated during configuration changes (like screen rotation), and this results with loss of
     * calculation results or observable switching, and deallocates observed LiveData.
     * ViewModel's aren't allocated again after configuration changes, so they hold instance of
     * presenter and all data related with tasks.
     */
    public static class PresenterHolder extends AndroidViewModel{
        /**
         * Whether analysis is being performed right now or not
         */
        boolean analysing;

        /**
         * Presenter encapsulating business logic
         */
        NewTaskPresenter newTaskPresenter;

        /**
         * New task containing all images to be analyzed
         */
        Task newTask;

        /**
         * The image being read from file being analysed
         */
        ImageSource newImageSourceFromIntent;

        /**
         * Image which is displayed in {@link GestureImageView}
         */
        ImageSource currentlyDisplayedImage;

        /**
         * Fields start out null here, so every new holder gets a fresh draft task and an empty
         * pending ImageSource. The holder survives configuration changes, so both outlive a
         * recreated fragment.
         */
        public PresenterHolder(Application application) {
            super(application);
            this.analysing = false;
            // The presenter reports to its own NewTaskLiveData rather than to the fragment. This
            // way a fragment recreated on rotation reattaches to the same presenter by observing
            // that data again.
            newTaskPresenter = new NewTaskPresenter(new NewTaskLiveData(),
                    ((APRApplication)getApplication()).getInjection().getImageRecognitionProvider());

            if(newTask == null){
                createNewTask();
            }

            if(newImageSourceFromIntent == null){
                newImageSourceFromIntent = new ImageSource();
            }
        }

        NewTaskPresenter getNewTaskPresenter(){ return newTaskPresenter; }

        Task getTask(){
            return newTask;
        }

        /**
         * Initializes new task dto.
         */
        void createNewTask(){
            this.newTask = new Task();
            this.newTask.setMode(Mode.LOCAL_FILE);
            this.newTask.setStatus(TaskStatus.DRAFT);
        }

        @Override
        protected void onCleared() {
            super.onCleared();
            // Runs only when the fragment is finally destroyed, not on rotation, so work in
            // progress is cancelled only then.
            newTaskPresenter.cancel();
        }
    }

    /**
     *  Instance of view model for this view
     */
    private PresenterHolder viewModel;

    /**
     * Presenter of this view.
     */
    private NewTaskPresenter presenter;

    /**
     * Instance of snackbar presented with indefinitely visible static
     * "Please wait" message. Used in task scheduling and processing.
     */
    private Snackbar mSnackbar;

    /**
     * Observer listening for {@link APIResult} emits. Used to get results of image classification
     * and show them to the user.
     */
    private final Observer<APIResult> apiResultObserver = new Observer<APIResult>() {
        @Override
        public void onChanged(APIResult apiResult) {
            setResults(apiResult);
        }
    };

    /**
     * Observer listening for path to compressed image emits. Used to add the compressed photo
     * to the task and display it.
     */
    private final Observer<String> filePathObserver = new Observer<String>() {
        @Override
        public void onChanged(String filePath) {
            // A null path is ignored. Otherwise the pending source gets its compressed path and
            // joins the task before the list and preview are refreshed.
            if(filePath != null) {
                Log.i(NewMultiImageTaskFragment.class.getSimpleName(), "Got in observer:  " + filePath);
                viewModel.newImageSourceFromIntent.setPathToCompressed(filePath);
                viewModel.newTask.addImageSource(viewModel.newImageSourceFromIntent);
                adapter.setDataset(viewModel.getTask());
                viewModel.currentlyDisplayedImage = viewModel.newImageSourceFromIntent;
                Picasso.with(getContext()).load(viewModel.currentlyDisplayedImage.getCompressedFile()).into(mImagePreview);
                // The added source now belongs to the task. A new pending instance keeps the next
                // camera or file result from overwriting that entry.
                viewModel.newImageSourceFromIntent = new ImageSource();

                // make run analysis button visible if there is an image
                if(runAnalysisMenu != null){
                    runAnalysisMenu.setVisible(true);
                    runAnalysisMenu.setEnabled(true);
                }
            }
        }
    };

    /**
     * Observer listening for image analysis errors. Shall display message of an error occurred.
     */
    private final Observer<Throwable> errorObserver= new Observer<Throwable>() {
        @Override
        public void onChanged(Throwable throwable) {
            setError(throwable);
        }
    };

    /**
     * Method returned from adapter. Triggered when an image is pressed on components list.
     * Chnages currently displayed image to an image which has been pressed. By these mean, the image
     * which is bigger and displayed by {@see GestureImageView} is instantaneously changed to the one
     * from components list.
     */
    private OnImageSourceItemClick onImageSourceItemClick = new OnImageSourceItemClick() {
        @Override
        public void onClick(ImageSource is) {
            viewModel.currentlyDisplayedImage = is;
            Picasso.with(getContext()).load(is.getCompressedFile()).into(mImagePreview);
        }
    };

    /**
     * Method returned from the adapter used when a file button is clicked.
     * Triggered when user selects 'Browse files' button, so shall open an intent to browse
     * images in filesystem.
     */
    private OnFileBrowserButtonClick onFileBrowserButtonClick = new OnFileBrowserButtonClick() {
        @Override
        public void onClick() {
            // While a task is being analysed, its image list must not change, so adding images is
            // blocked.
            if(viewModel.analysing){
                Toast.makeText(getContext(), R.string.analysis_scheduled_toast, Toast.LENGTH_SHORT).show();
            } else {
                dispatchBrowseFilesIntent();
            }
        }
    };

    /**
     * Method returned from adapter used when a camera button is clicked.
     * Triggered when user selects the camera button, so shall open an intent to take a photo
     * which shall be then added to components list and thus to task
     */
    private OnCameraButtonClick onCameraButtonClick = new OnCameraButtonClick() {
        @Override
        public void onClick() {
            if(viewModel.analysing){
                Toast.makeText(getContext(), R.string.analysis_scheduled_toast, Toast.LENGTH_SHORT).show();
            } else {
                dispatchTakePictureIntent();
            }
        }
    };

    /**
     * Callback method for components list adapter.
     * Triggered when user presses an 'X' button in top-right corner of image in components list.
     * It's a remove button which removes current component from list.
     */
    private OnImageSourceRemoveClick onImageSourceRemoveClick = new OnImageSourceRemoveClick() {
        @Override
        public void onClick(ImageSource is) {
            // Removal is blocked during analysis for the same reason as adding.
            if(viewModel.analysing){
                Toast.makeText(getContext(), R.string.analysis_scheduled_toast, Toast.LENGTH_SHORT).show();
            } else {
                viewModel.newTask.removeImageSource(is);
                adapter.setDataset(viewModel.newTask);
                // Makes onPrepareOptionsMenu run again against the changed image list.
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    /**
     * Callback method for components list adapter.
     * Triggered when user removes currently display item of components list with {@link OnImageSourceRemoveClick} method.
     * Sets the given image as displayed; if it is null, a default {@link R.drawable.plant} image shall be presented.
     */
    private OnCurrentlyDisplayedChanged onCurrentlyDisplayedChanged = new OnCurrentlyDisplayedChanged() {
        @Override
        public void onChanged(ImageSource is) {
            if(is == null){
                viewModel.currentlyDisplayedImage = null;
                Picasso.with(getContext()).load(R.drawable.plant).into(mImagePreview);
            } else {
                viewModel.currentlyDisplayedImage = is;
                Picasso.with(getContext()).load(is.getCompressedFile()).into(mImagePreview);
            }
        }
    };

    /**
     * Creates new instance of this fragment.
     */
    public static NewMultiImageTaskFragment newInstance(){
        return new NewMultiImageTaskFragment();
    }

    /**
     * Without this, onCreateOptionsMenu is never called and the run analysis item never exists.
     */
    public NewMultiImageTaskFragment(){
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so after a configuration change the same holder, presenter and
        // task are returned.
        viewModel = ViewModelProviders.of(this).get(PresenterHolder.class);
        presenter = viewModel.getNewTaskPresenter();
        NewTaskLiveData data = (NewTaskLiveData)presenter.getTaskViewData();
        // Observers are registered with this fragment as lifecycle owner, so they are removed when
        // it is destroyed. Registering them in onCreate attaches each observer once per fragment
        // instance.
        data.getApiResults().observe(this, apiResultObserver);
        data.getFilePath().observe(this, filePathObserver);
        data.getErrors().observe(this, errorObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_task_fragment_multi, container, false);
        ButterKnife.bind(this, v);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ViewCompat.setElevation(mRecyclerView, 10);
        // The adapter starts from the task's current images, which after a rotation are the ones
        // already added.
        adapter = new ImageSourceListAdapter(viewModel.getTask().getImages(),
                onImageSourceItemClick, onCameraButtonClick, onFileBrowserButtonClick, onImageSourceRemoveClick, onCurrentlyDisplayedChanged);
        mRecyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When there are no images being processed, show a {@see R.drawable.plant} picture.
        if(adapter.getDatasetCount() == 0){
            Picasso.with(getContext()).load(R.drawable.plant).into(mImagePreview);
        }

        // Shows a hint / explanation to the user when the preview image is pressed
        // and no images have been added yet.
        mImagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.getDatasetCount() == 0) {
                    Toast.makeText(getContext(),
                            R.string.new_task_hint, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview view is recreated with the fragment, so the remembered image is loaded
        // again. An image without a compressed file is skipped.
        if(viewModel.currentlyDisplayedImage != null && viewModel.currentlyDisplayedImage.getCompressedFile() != null){
            Picasso.with(getContext()).load(viewModel.currentlyDisplayedImage.getCompressedFile()).into(mImagePreview);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Make run analysis button visible if an image exists
        if(runAnalysisMenu != null && viewModel.getTask().hasImages()){
            runAnalysisMenu.setVisible(true);
            runAnalysisMenu.setEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_task_run_analysis, menu);
        runAnalysisMenu = menu.findItem(R.id.new_task_menu_run);

        runAnalysisMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Stays visible until setResults or setError dismisses it.
                mSnackbar = Snackbar.make(
                        getActivity().findViewById(R.id.myCoordinatorLayout),
                        R.string.please_wait,
                        Snackbar.LENGTH_INDEFINITE);
                mSnackbar.show();
                // disable run analysis button. Prevents from sending multiple requests for the same task
                runAnalysisMenu.setEnabled(false);
                adapter.disableAllComponents();

                // Set before dispatching, and cleared again only by setResults or setError.
                viewModel.analysing = true;
                // The task is saved before dispatch because setResults looks it up in local
                // history by the result's task id to mark it DONE.
                new LocalHistoryRepository().updateTask(getContext(), viewModel.newTask);
                presenter.dispatchTask(viewModel.newTask);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(viewModel == null){
            // view model is missing, so the result can't be processed
            Toast.makeText(getContext(),
                    R.string.android_bad_behaviour, Toast.LENGTH_SHORT).show();
        } else {
            // process image after taking a photo
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // The original file path was stored in the view model before the camera was
                // launched, so it survives recreation while the camera app is open.
                if (viewModel.newImageSourceFromIntent == null) {
                    Toast.makeText(getContext(), "No image data :(", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(NewMultiImageTaskFragment.class.getSimpleName(), "Compressing the file " + viewModel.newImageSourceFromIntent.getOriginalFile().getAbsolutePath());
                    // If the target file cannot be created, the error is shown and compression is
                    // skipped, but the media scan still runs.
                    File compressed = null;
                    try {
                        compressed = Files.createImageFile(getActivity().getApplicationContext(), true);
                    } catch (IOException ex) {
                        setError(ex);
                    }
                    // Makes the captured photo visible to other apps through the media store; the
                    // callback only logs.
                    MediaScannerConnection.scanFile(getContext(), new String[] { viewModel.newImageSourceFromIntent.getOriginalFile().toString()
                    }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                    if (compressed != null) {
                        presenter.compress(viewModel.newImageSourceFromIntent.getOriginalFile(), compressed);
                    }
                }
            }

            // Process image selected from files
            else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                // A cancelled chooser or an empty result does nothing.
                if (null == data || null == data.getData()) {
                    return;
                }
                File file = null;
                File compressed = null;
                try {
                    // The picked content is copied into an app file first because compression
                    // works on a File, not a content URI.
                    file = Files.createImageFile(getActivity().getApplicationContext(), false);
                    compressed = Files.createImageFile(getActivity().getApplicationContext(), true);
                    InputStream inStream = getContext().getContentResolver().openInputStream(data.getData());
                    // A null stream ends processing silently, without an error message.
                    if (inStream == null) return;
                    Files.copyInputStreamToFile(inStream, file );
                } catch (IOException e) {
                    setError(e);
                    return;
                }
                // The original path is set only after the copy succeeded.
                viewModel.newImageSourceFromIntent.setPathToOriginal(file.getAbsolutePath());
                presenter.compress(viewModel.newImageSourceFromIntent.getOriginalFile(), compressed);
            }
        }
    }

    /**
     * Processes the response of the storage permission request and, if the permission
     * was granted, opens the camera or the browse files intent.
     * @param requestCode 3 for taking a photo, 4 for browsing files.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 3 and 4 match the requests in dispatchTakePictureIntent and dispatchBrowseFilesIntent;
        // other codes are ignored. Only one permission is requested, so only the first result is
        // checked. An empty array counts as a denial.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
                return;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBrowseFilesIntent();
                }
                return;
        }
    }

    @Override
    public void setResults(APIResult apiResult) {
        if(apiResult != null){
            Log.i(NewMultiImageTaskFragment.class.getSimpleName(),  apiResult.toString());
            // The AppNavigation cast below runs only for a MainActivity host; for any other host
            // the result is not processed.
            if(getActivity() instanceof MainActivity){
                viewModel.analysing = false;
                LocalHistoryRepository repo = new LocalHistoryRepository();
                // This relies on the task having been stored by updateTask when it was dispatched.
                Task t = repo.getTask(getContext(), apiResult.getTaskId());
                t.setResult(apiResult);
                t.setStatus(TaskStatus.DONE);
                repo.updateTask(getContext(), t);

                // start a new empty task
                viewModel.createNewTask();
                viewModel.currentlyDisplayedImage = null;
                adapter.setDataset(viewModel.newTask);
                if(mSnackbar!=null){
                    mSnackbar.dismiss();
                }
                // The new draft has no images, so running an analysis is hidden again.
                runAnalysisMenu.setVisible(false);
                runAnalysisMenu.setEnabled(false);
                adapter.enableAllComponents();
                // open analysis in details view
                ((AppNavigation) getActivity()).showAnalysisDetails(t);
            }
        }
    }

    @Override
    public void setError(Throwable e) {
        // Clears the busy state and unlocks the list so the same task can be retried. An
        // UnknownHostException is reported as a network problem.
        e.printStackTrace();
        viewModel.analysing = false;

        String error = getString(R.string.error_occurred);

        if(e instanceof UnknownHostException){
            error = getString(R.string.network_problems);
        }

        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        if(mSnackbar!=null){
            mSnackbar.dismiss();
        }
        adapter.enableAllComponents();
        // The run button was disabled at dispatch. Re-preparing the menu re-enables it when the
        // task still has images.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setCompressedFilePath(String filePath) {

    }

    /**
     * Opens browse files intent
     */
    private void openBrowseFilesIntent(){
        // CATEGORY_OPENABLE limits the choice to content that openInputStream can read, which
        // onActivityResult uses.
        Intent browseFiles = new Intent(Intent.ACTION_GET_CONTENT);
        browseFiles.setType("image/*");
        browseFiles.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(browseFiles, getString(R.string.new_task_select_chooser)),
                2);
    }

    /**
     * Launches or asks for permission to browse files.
     * If succeeded, dispatches intent to browse files.
     */
    private void dispatchBrowseFilesIntent(){
        // Without the permission, the grant result comes back to onRequestPermissionsResult with
        // code 4, which opens the chooser.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4);
        } else {
            openBrowseFilesIntent();
        }
    }

    /**
     * Launches or asks for permission to use a camera.
     * If succeeded, dispatches intent to run a camera to take photo.
     */
    private void dispatchTakePictureIntent() {
        // Code 3 makes onRequestPermissionsResult call this method again once the permission is
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    3);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // With no camera app installed nothing happens, and the user gets no message.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = Files.createImageFile(getActivity().getApplicationContext(), false);
                    // The path is stored before launching because the camera returns no data;
                    // onActivityResult reads the file at this path.
                    viewModel.newImageSourceFromIntent.setPathToOriginal(photoFile.getAbsolutePath());
                } catch (IOException ex) {
                    setError(ex);
                    return;
                }

                if (viewModel.newImageSourceFromIntent.getOriginalFile() != null) {
                    // The authority must match the FileProvider declared in the manifest. A
                    // content URI is needed because file URIs may not be passed to other apps from
                    // API 24.
                    Uri photoURI = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                            "eu.brirador.mobileapr.marines.fileprovider",
                            viewModel.newImageSourceFromIntent.getOriginalFile());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // Before Lollipop the URI permission is not carried over to the camera app
                    // automatically, so every app that can handle the intent is granted read and
                    // write access.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        List<ResolveInfo> resInfoList= getContext().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }

                    Log.i(NewMultiImageTaskFragment.class.getSimpleName(), "URI generated for file: " + photoURI.toString());
                    // Code 1 selects the camera branch in onActivityResult.
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        }
    }

}

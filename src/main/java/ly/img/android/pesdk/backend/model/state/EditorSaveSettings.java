package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.exif.metadata.DefaultExportOptions;
import ly.img.android.pesdk.backend.exif.metadata.ImageMetadata;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.operator.export.Operation;
import ly.img.android.pesdk.backend.operator.export.OperationList;
import ly.img.android.pesdk.util.ResourceUtils;
import ly.img.android.pesdk.util.TaskManager;

/**
 * The Save settings describe the output file and format of the {@link OperationList} and start the export.
 */
public class EditorSaveSettings extends Settings<EditorSaveSettings.SaveChange> {
    public static final Parcelable.Creator<EditorSaveSettings> CREATOR = new Parcelable.Creator<EditorSaveSettings>() {
        @Override
        public EditorSaveSettings createFromParcel(Parcel in) {
            return new EditorSaveSettings(in);
        }

        @Override
        public EditorSaveSettings[] newArray(int size) {
            return new EditorSaveSettings[size];
        }
    };
    private int jpegQuality = 80;
    private SavePolicy savePolicy = SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT;
    private String outputDirectory = null;
    private String outputFileName = null;
    private String outputPath = null;
    /**
     * 1 writes jpg and 2 writes png. 0 derives the format from the source into resolvedFormat,
     * which is not parcelled.
     */
    private int exportFormat = 1;
    private int resolvedFormat = 0;
    private boolean changeSize = false;
    private ImageMetadata exportOptions = null;

    public EditorSaveSettings() {
        super(SaveChange.class);
        exportOptions = new DefaultExportOptions();
    }

    protected EditorSaveSettings(Parcel in) {
        super(in);
        jpegQuality = in.readInt();
        // Read order must match writeToParcel: quality, policy ordinal, format, directory, file
        // name, path, options, changeSize.
        int aint = in.readInt();
        exportFormat = in.readInt();
        // Stored as an ordinal, so reordering SavePolicy changes the meaning of parcelled values.
        // -1 means null.
        savePolicy = aint == -1 ? null : SavePolicy.values()[aint];
        outputDirectory = in.readString();
        outputFileName = in.readString();
        outputPath = in.readString();
        exportOptions = in.readParcelable(ImageMetadata.class.getClassLoader());
        changeSize = (in.readByte() != 0);
    }

    private String buildOutputPath(String outputFile) {
        String extension;
        switch (getOutputFormat()) {
            case 2:
                extension = "png";
                break;
            case 1:
                extension = "jpg";
                break;
            default:
                throw new RuntimeException("Can not determined auto export format");
        }

        // Works on the outputPath field. It needs a '/'; without one the parent substring throws.
        int posSlash = outputPath.lastIndexOf("/");
        String file = outputPath.substring(posSlash + 1);
        File parent = new File(outputPath.substring(0, outputPath.length() - file.length() - 1));

        int posDot = file.lastIndexOf(".");
        // A dot more than 4 characters from the end is not an extension. "photo.jpeg" becomes
        // "photo.jpg", but "my.picture" becomes "my.picture.jpg".
        if (file.length() - posDot > 5) {
            posDot = -1;
        }

        String filename = file;
        // A dot at index 0 or 1 is kept, so "a.png" becomes "a.png.jpg".
        if (posDot > 1) {
            filename = file.substring(0, posDot);
        }

        return parent.getAbsolutePath() + "/" + filename + "." + extension;
    }

    /**
     * Set the output file name prefix; the current time is appended to it when the output path is built.
     *
     * @param filename the file name prefix
     * @return this
     */
    public EditorSaveSettings setOutputPath(String filename) {
        this.outputFileName = filename;
        // Clearing the path makes the next getOutputPath build a new timestamped path with this
        // prefix.
        outputPath = null;
        dispatchEvent(SaveChange.OUTPUT_PATH);
        return this;
    }



    /**
     * Set the output directory to a sub directory of a public directory.
     *
     * @param directory one of the public directories
     * @param filename  the name of the sub directory
     * @return this
     */
    public EditorSaveSettings setPublicOutputPath(Directories.Directory directory, String filename) {
        // filename names the subdirectory. It is not created here; getOutputPath creates it.
        File dcim = Environment.getExternalStoragePublicDirectory(directory.path);
        File mediaCacheDirectory = new File(dcim, filename);

        outputPath = null;
        outputDirectory = mediaCacheDirectory.getAbsolutePath();
        dispatchEvent(SaveChange.OUTPUT_PATH);
        return this;
    }

    /**
     * Set the {@link SavePolicy} for exporting the current image.<br>
     *
     * @param policy the desired {@link SavePolicy}
     * @return this
     */
    public EditorSaveSettings setSavePolicy(SavePolicy policy) {
        // No event is dispatched. getSavePolicy may later rewrite the policy to a KEEP_ variant.
        this.savePolicy = policy;
        return this;
    }

    /**
     * Callback for when an export is finished.
     */
    public interface ExportCallback {
        void onExportFinished(StateManager2 stateManager2, Uri sourceUri, Uri resultUri);
    }

    public void addEventListener(ExportCallback callback) {
        // Starts an export with no progress listener.
        exportWithProgress(callback, null);
    }

    /**
     * Starts the export operation.
     * <p>
     * The {@link ExportCallback} is called on the main thread with the {@link StateManager2} of the export,
     * the source uri and the uri of the output file.
     *
     * @param callback         a callback which get triggered when the export is finished
     * @param progressListener an optional listener for the export progress
     */
    public void exportWithProgress(ExportCallback callback, ProgressState.ProgressListener progressListener) {
        // Resolves the output path and creates its directory
        getOutputPath();
        // callback must not be null; it is invoked on the main thread.
        boolean keepInputMipMap = savePolicy == SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY;
        StateManager2 manager = getStateHandler();
        // Without an attached handler, a detached StateManager2 is built. It loads source info
        // synchronously on this thread and gets a show-state image size before the operations run.
        if (manager == null) {
            // No state handler is attached, so create a detached one
            StateManager baseStateManager = (StateManager) getHandler();
            final StateManager2 detachedStateHandler = new StateManager2(baseStateManager);
            detachedStateHandler.getSettings(EditorLoadSettings.class).loadSourceInfo();
            detachedStateHandler.getStateModel(EditorShowState.class).setImageSize(0, 0, 1000, 1000);
            manager = detachedStateHandler;
        }

        OperationList operationList = new OperationList(manager, false);
        operationList.addOperationClasses(getOperations());
        if (progressListener != null) {
            // The listener is registered on the manager that runs the export, which may be the
            // detached one.
            manager.getStateModel(ProgressState.class).addEventListener(progressListener);
        }

        operationList.runAsync(new OperationList.OperationListener() {
            @Override
            public void onOperationsDone(OperationList operationList, final OperationResult result) {
                operationList.getStateManager();

                final StateManager2 stateManager = operationList.getStateManager();

                final EditorLoadSettings editorLoadSettings = stateManager.getSettings(EditorLoadSettings.class);
                final EditorSaveSettings saveSettings = stateManager.getSettings(EditorSaveSettings.class);

                final Uri inputUri = editorLoadSettings.getSourceUri();
                // Read from the export's own settings, so the extension is resolved again there.
                final File file = new File(saveSettings.getOutputPath());
                final Uri outputUri = Uri.fromFile(file);
                TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                    @Override
                    public void run() {
                        callback.onExportFinished(stateManager, inputUri, outputUri);
                    }
                });
            }
        });
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    /**
     * Returns the output file path with the extension of the output format and creates its directory if needed.
     *
     * @return the file path
     * @throws RuntimeException if the settings are frozen and have no output file path
     */
    public String getOutputPath() {
        if (outputPath == null) {
            // Frozen settings throw only while the path is still unresolved.
            if (isFrozen()) {
                throw new RuntimeException("Frozen settings has no output file path. Please contact the PhotoEditorSDK Support.");
            }
            String dirName = outputDirectory;
            if (dirName == null) {
                dirName = Environment.getExternalStoragePublicDirectory(Directories.DCIM.path).getAbsolutePath();
            }
            String prefix = outputFileName == null ? "img_" : outputFileName;
            File sampleDir = new File(dirName);
            if (!sampleDir.exists()) {
                sampleDir.mkdirs();
            }
            // E.g. "<DCIM>/img_<millis>". The stored path has no extension; buildOutputPath
            // appends it on every call.
            outputPath = sampleDir.getAbsolutePath() + "/" + prefix + System.currentTimeMillis();
        } else {
            int posSlash = outputPath.lastIndexOf("/");
            String file = outputPath.substring(posSlash + 1);
            File parent = new File(outputPath.substring(0, outputPath.length() - file.length() - 1));
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }

        // Add the file extension of the output format
        String outputPathWithExt = buildOutputPath(outputPath);


        return outputPathWithExt;
    }

    public int getOutputFormat() {
        // A nonzero exportFormat is returned uncached. A derived value is cached once, so deriving
        // before the source info loads locks in the JPEG default, which gives 1.
        if (resolvedFormat == 0) {
            if (exportFormat != 0) {
                return exportFormat;
            }
            EditorLoadSettings loadSettings = getSettings(EditorLoadSettings.class);
            ImageFileFormat originalFormat = loadSettings.getImageFormat();

            int outputFormat;
            // PNG and GIF map to 2. JPEG and every other format map to 1.
            switch (originalFormat) {
                case PNG:
                    outputFormat = 2;
                    break;
                case JPEG:
                    outputFormat = 1;
                    break;
                case GIF:
                    outputFormat = 2;
                    break;
                default:
                    outputFormat = 1;
            }

            resolvedFormat = outputFormat;
        }

        return resolvedFormat;
    }

    public ImageMetadata getExportOptions() {
        return exportOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    protected Class<? extends Operation>[] getOperations() {
        return ResourceUtils.loadClasses(R.array.imgly_operator_stack, Operation.class);
    }

    public boolean isChangeSize() {
        return changeSize;
    }

    public SavePolicy getSavePolicy() {
        // Rewrites the stored policy while the source is kept, so the KEEP_ variant persists and
        // is parcelled. A null policy makes the switch throw NullPointerException.
        if (getState(EditorLoadSettings.class).shouldKeepSource()) {
            switch (savePolicy) {
                case RETURN_ALWAYS_ONLY_OUTPUT:
                    savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT;
                    break;
                case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
                    savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY;
                    break;
            }
        }
        return savePolicy;
    }

    public boolean shouldCreateOutput() {
        boolean novaChanges;
        // Reads the field directly. The KEEP_ variants give the same result as their base
        // policies.
        switch (savePolicy) {
            case RETURN_ALWAYS_ONLY_OUTPUT:
            case KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT:
                novaChanges = true;
                break;
            case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
            case KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY:
                // The non-short-circuit | runs every check. Output is created when any action is
                // allowed or layer settings exist.
                novaChanges = isActionAllowed("ly.img.android.pesdk.backend.model.state.TransformSettings")
                        | isActionAllowed("ly.img.android.pesdk.backend.model.state.FilterSettings")
                        | isActionAllowed("ly.img.android.pesdk.backend.model.state.FocusSettings")
                        | isActionAllowed("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings")
                        | hasSettings(LayerListSettings.class);
                break;
            case RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST:
                novaChanges = false;
                break;
            default:
                throw new RuntimeException("Unsupported save policy");
        }
        return novaChanges;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(jpegQuality);
        // -1 stands for null. The write order must match the parcel constructor.
        dest.writeInt(savePolicy == null ? -1 : savePolicy.ordinal());
        dest.writeInt(exportFormat);
        dest.writeString(outputDirectory);
        dest.writeString(outputFileName);
        dest.writeString(outputPath);
        dest.writeParcelable(exportOptions, flags);
        dest.writeByte(changeSize ? (byte) 1 : (byte) 0);
    }

    public enum SaveChange {
        OUTPUT_PATH,
        JPEG_QUALITY,
        CHANGE_SIZE,
    }

    public enum SavePolicy {
        /**
         * An output file is always created.
         */
        RETURN_ALWAYS_ONLY_OUTPUT,

        /**
         * An output file is only created if transform, filter, focus, color adjustment or layer settings require it.
         */
        RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY,

        /**
         * Like {@link #RETURN_ALWAYS_ONLY_OUTPUT}, used when the source is kept.
         */
        KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT,

        /**
         * Like {@link #RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY}, used when the source is kept.
         */
        KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY,

        /**
         * No output file is created.
         */
        RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST
    }
}

/*
 * Runs queued download tasks on one background thread. For each image name of a task it fetches
 * the name's server URL into a file of that name in the task's folder and posts onNext; on an
 * IOException it logs, posts onFailure and goes on. After the last name it posts onSuccess.
 */
package cz.syrerio.app.service.image;

import android.os.Handler;
import android.os.Looper;

import cz.syrerio.app.service.repository.remote.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Downloads images of the app from the server into a folder, one task after another.
 * Each downloaded image and the end of a task are reported on the main thread.
 */
public class ImageDownloadManager {

    /**
     * Created on the first getInstance call and then kept, so every caller shares one executor.
     */
    private static ImageDownloadManager sInstance;

    /**
     * One worker thread: a task queued while another runs waits, and two tasks never write files
     * at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ImageDownloadManager() {
    }

    public static synchronized ImageDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageDownloadManager();
        }
        return sInstance;
    }

    public void addTask(ImageDownloadTask task) {
        mExecutor.execute(() -> runTask(task));
    }

    private void runTask(ImageDownloadTask task) {
        // Posts to the main looper run in the order they were posted, so onSuccess always comes
        // after every onNext and onFailure of its task.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (String image : task.mImages) {
            try {
                download(image, new File(task.mPath, image));
                mainHandler.post(() -> task.mCallback.onNext(image));
            } catch (IOException e) {
                Timber.e(e, "Image download failed: %s", image);
                ImageSaveFailureReason reason = new ImageSaveFailureReason(image, e);
                mainHandler.post(() -> task.mCallback.onFailure(reason));
            }
        }
        // Posted even when images failed: with three names and one 404, the callback gets two
        // onNext, one onFailure, then onSuccess.
        mainHandler.post(() -> task.mCallback.onSuccess(task));
    }

    private void download(String image, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.getImageUrl(image)).openConnection();
        try {
            // Any status but 200 throws before a file is opened, so the failed image leaves
            // nothing on disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + image);
            }
            // written aside first, so that a broken download never stands as the image
            File partFile = new File(file.getPath() + ".part");
            // Both streams close before the rename, so all bytes are written to the part file
            // first.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // renameTo reports failure by returning false; it becomes an IOException here so the
            // task reports onFailure for the image.
            if (!partFile.renameTo(file)) {
                throw new IOException("Cannot save " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    public enum Task {
        DOWNLOAD
    }

    public interface Callback {
        void onSuccess(ImageDownloadTask task);

        void onNext(String image);

        void onFailure(ImageSaveFailureReason failureReason);
    }

    /**
     * Images to download into a folder, for an owner.
     */
    public static class ImageDownloadTask {

        private final Object mOwner;
        private final Task mTask;
        private final ArrayList<String> mImages;
        private final String mPath;
        private final Callback mCallback;

        public ImageDownloadTask(Object owner, Task task, ArrayList<String> images, String path, Callback callback) {
            mOwner = owner;
            mTask = task;
            mImages = images;
            mPath = path;
            mCallback = callback;
        }
    }

    /**
     * Why an image was not saved: the image and the error.
     */
    public static class ImageSaveFailureReason {

        public final String image;
        public final Exception exception;

        ImageSaveFailureReason(String image, Exception exception) {
            this.image = image;
            this.exception = exception;
        }
    }
}

/*
 * Drives the loading screen: it checks whether stored app data exists, shows it, fetches fresh
 * data from the remote repository, downloads image files missing from the images folder, saves the
 * data and then asks the view to open the next screen. Each step starts from the success or error
 * callback of the step before, with database and network work on the io scheduler and results
 * delivered on the main thread. Progress runs on a 0–10000 scale: 1000 for new data, 500 for the
 * image check and 8500 for downloads. All subscriptions share one CompositeDisposable, and view
 * calls go through getView(), which returns null after onDestroy.
 */
package cz.syrerio.app.presenter;

import android.os.AsyncTask;
import android.view.View;

import cz.syrerio.app.R;
import cz.syrerio.app.service.image.ImageDownloadManager;
import cz.syrerio.app.service.model.ApiResponse;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.info.Info;
import cz.syrerio.app.service.repository.local.LocalDB;
import cz.syrerio.app.service.repository.local.appdata.AppDataLocalRepo;
import cz.syrerio.app.service.repository.remote.appmanager.AppManagerRemoteRepo;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.ILoadingView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

public class LoadingPresenter {

    /**
     * Total range of the progress bar; the three step constants below add up to exactly this
     * value.
     */
    private static final int LOADING_MAX = 10000;
    /**
     * Percent scale for the loading text; dividing the 0–10000 running total by this gives 0–100.
     */
    private static final int LOADING_PERCENT_MAX = 100;

    private static final int STEP_LOADING_CHECK_IMAGES = 500;
    private static final int STEP_LOADING_NEW_DATA = 1000;
    /**
     * Remainder left for image downloads: 10000 - 500 - 1000 = 8500, split equally among the
     * images to fetch.
     */
    private static final int STEP_DOWNLOADING_IMAGES = LOADING_MAX - STEP_LOADING_CHECK_IMAGES - STEP_LOADING_NEW_DATA;

    private ILoadingView mLoadingView;
    private SharedPreferencesManager mSharedPreferencesManager;
    private LocalDB mLocalDB;
    private File mImagesPath;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set only when the remote fetch fails; downloadImages then treats data with an empty name as
     * never downloaded.
     */
    private boolean mDownloadRemoteAppDataError;

    public LoadingPresenter(ILoadingView loadingView, SharedPreferencesManager sharedPreferencesManager, LocalDB localDB, File imagesPath) {
        mLoadingView = loadingView;
        mSharedPreferencesManager = sharedPreferencesManager;
        mLocalDB = localDB;
        mImagesPath = imagesPath;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Entry point: sets the bar range, then checks on a background thread whether data for appCode
     * is already stored. A non-null iAmNew later triggers an install report to the server.
     */
    public void run(int appCode, Integer iAmNew) {
        if (getView() != null) {
            getView().setMaxLoadingProgress(LOADING_MAX);
        }

        AppDataLocalRepo appDataLocalRepo = new AppDataLocalRepo(mLocalDB.appDataDao());
        new AppDataAsyncTask(this, appDataLocalRepo, appCode, iAmNew).execute();
    }

    /**
     * Disposes every pending Rx subscription and drops the view, so later callbacks skip UI
     * updates. Chains added to the disposed CompositeDisposable afterwards are disposed at once,
     * but a running AppDataAsyncTask or an image task already queued is not cancelled here.
     */
    public void onDestroy() {
        mCompositeDisposable.dispose();
        mLoadingView = null;
    }

    /**
     * First-run path: stores a new AppData for appCode, then moves on to the remote fetch. If the
     * insert fails, the view gets the first-download error and the chain stops.
     */
    private void downloadAppData(int appCode, Integer iAmNew) {
        AppData appData = new AppData(appCode);

        AppDataLocalRepo appDataLocalRepo = new AppDataLocalRepo(mLocalDB.appDataDao());
        mCompositeDisposable.add(
                Completable.fromAction(() -> appDataLocalRepo.addAppData(appData))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> getRemoteAppData(appCode, iAmNew), e -> onAddNewLocalAppDataError(e, appCode))
        );
    }

    /**
     * Known-app path: reads stored data to colour the progress bar and show the cached loading
     * image before the remote fetch starts. A read error ends with the first-download error
     * because no fallback data is passed.
     */
    private void getAppData(int appCode, Integer iAmNew) {
        AppDataLocalRepo appDataLocalRepo = new AppDataLocalRepo(mLocalDB.appDataDao());
        mCompositeDisposable.add(appDataLocalRepo.getAppData(appCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localAppData -> {
                    if (getView() != null) {
                        getView().setLoadingProgressColor(ColorUtils.parseColor(localAppData.getMenuColor()));
                        getView().setLoadingImageVisibility(View.VISIBLE);
                        getView().setLoadingImage(localAppData.getLoadingImage());
                    }
                    getRemoteAppData(appCode, iAmNew);
                }, e -> onLocalAppDataError(e, appCode, null))
        );
    }

    /**
     * Reports a new install independently of the data fetch; the result is only logged, so a
     * failure here does not stop loading.
     */
    private void addNewAppInstall(int appCode) {
        AppManagerRemoteRepo appManagerRemoteRepo = new AppManagerRemoteRepo();
        mCompositeDisposable.add(
                appManagerRemoteRepo.addNewAppInstall(appCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::checkAppInstallResponse, e -> onAddNewAppInstallError(e, appCode))
        );
    }

    private void checkAppInstallResponse(ApiResponse<Info> infoApiResponse) {
         if (infoApiResponse.data != null) {
             Timber.i("New app install: %s", infoApiResponse.data.getMessage());
         }
    }

    /**
     * Requests the latest data for appCode, sending the web login value from shared preferences.
     * On success the response data, possibly null, is passed on; on failure the error flag is set
     * and the chain continues with null, so stored data is used instead.
     */
    private void getRemoteAppData(int appCode, Integer iAmNew) {
        if (iAmNew != null) {
            addNewAppInstall(appCode);
        }

        AppManagerRemoteRepo appManagerRemoteRepo = new AppManagerRemoteRepo();
        String loggedIn = mSharedPreferencesManager.getWebLoggedIn();
        mCompositeDisposable.add(appManagerRemoteRepo.getAppData(appCode, loggedIn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(apiResponse ->  getLocalAppData(appCode, apiResponse.data), e -> onRemoteAppDataError(e, appCode))
        );
    }

    /**
     * Chooses which data to continue with. The local read always runs, but when remoteAppData is
     * present its result is ignored and the remote copy is used even if the read fails. With no
     * remote copy the stored data is used, and a read error ends with the first-download error.
     */
    private void getLocalAppData(int appCode, AppData remoteAppData) {
        if (remoteAppData != null) {
            getView().setLoadingImageVisibility(View.VISIBLE);
            getView().setLoadingImage(remoteAppData.getLoadingImage());
        }

        if (getView() != null) {
            // Adds the 1000 new-data step; the 10 is the percent shown in the text.
            getView().addToLoadingProgress(STEP_LOADING_NEW_DATA);
            getView().setLoadingText(R.string.loading_new_data, 10);
        }

        AppDataLocalRepo appDataLocalRepo = new AppDataLocalRepo(mLocalDB.appDataDao());
        Observable<AppData> local = appDataLocalRepo.getAppData(appCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

        Disposable d;
        if (remoteAppData == null) {
            d = local.subscribe(appData -> downloadImages(appCode, appData), e -> onLocalAppDataError(e, appCode, null));
        } else {
            d = local.subscribe(appDataLocal -> downloadImages(appCode, remoteAppData), e -> onLocalAppDataError(e, appCode, remoteAppData));
        }

        mCompositeDisposable.add(d);
    }

    private void saveLocalAppData(AppData appData) {
        AppDataLocalRepo appDataLocalRepo = new AppDataLocalRepo(mLocalDB.appDataDao());
        mCompositeDisposable.add(
                Completable.fromAction(() -> appDataLocalRepo.addAppData(appData))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> onSaveLocalAppData(appData), e -> onSaveLocalAppDataError(e, appData))
        );
    }

    private void downloadImages(int appCode, AppData appData) {
        appData.setId(appCode);
        // After a failed remote fetch, stored data with an empty name counts as never downloaded,
        // so loading stops with the first-download error instead of starting the app.
        if (mDownloadRemoteAppDataError && appData.getName().equals("")) {
            if (getView() != null) {
                getView().onFirstDownloadAppDataError();
            }
            return;
        }
        if (getView() != null) {
            getView().addToLoadingProgress(STEP_LOADING_CHECK_IMAGES);
            getView().setLoadingText(R.string.loading_check_images, 15);
        }

        // With all = false only images whose files are missing from mImagesPath are listed.
        ArrayList<String> imageList = getImagesToDownload(appData, false);
        Timber.i("Images to download: %s", String.valueOf(imageList.size()));

        final int step;
        // Per-image share by integer division: 3 images give 8500 / 3 = 2833 each, leaving 1 that
        // onSuccess covers by setting the bar to the maximum. The empty-list branch only avoids
        // dividing by zero.
        if (imageList.size() != 0) {
            step = STEP_DOWNLOADING_IMAGES/imageList.size();
        } else {
            step = STEP_DOWNLOADING_IMAGES;
        }

        ImageDownloadManager.getInstance().addTask(new ImageDownloadManager.ImageDownloadTask(this,
                ImageDownloadManager.Task.DOWNLOAD, imageList, mImagesPath.getPath(), new ImageDownloadManager.Callback() {

            // Running total for the text percent, starting after the two earlier steps at 1500.
            // With 4 images the step is 2125, so the first download shows (1500 + 2125) / 100 =
            // 36.
            int stepSum = STEP_LOADING_CHECK_IMAGES + STEP_LOADING_NEW_DATA;

            @Override
            public void onSuccess(ImageDownloadManager.ImageDownloadTask task) {
                Timber.i("Downloading images finished");

                if (getView() != null) {
                    // Jumps to the full range whatever the rounding left, then saves the data; the
                    // save's completion starts the next screen.
                    getView().setLoadingProgress(LOADING_MAX);
                    getView().setLoadingText(R.string.loading_start_app, LOADING_PERCENT_MAX);
                }
                saveLocalAppData(appData);
            }

            @Override
            public void onNext(String image) {
                Timber.i("Downloaded: %s", image);
                if (getView() != null) {
                    getView().addToLoadingProgress(step);
                    stepSum = stepSum + step;
                    getView().setLoadingText(R.string.loading_new_images, (stepSum/LOADING_PERCENT_MAX));
                }
            }

            @Override
            public void onFailure(ImageDownloadManager.ImageSaveFailureReason failureReason) {
            }
        }));
    }

    /**
     * Install-report errors are only logged and do not affect loading.
     */
    private void onAddNewAppInstallError(Throwable e, int appCode) {
        Timber.e(e);
    }

    private void onAddNewLocalAppDataError(Throwable e, int appCode) {
        Timber.e(e);
        if (getView() != null) {
            getView().onFirstDownloadAppDataError();
        }
    }

    /**
     * Marks the failure and carries on with stored data only.
     */
    private void onRemoteAppDataError(Throwable e, int appCode) {
        mDownloadRemoteAppDataError = true;
        getLocalAppData(appCode, null);
    }

    private void onLocalAppDataError(Throwable e, int appCode, AppData appData) {
        Timber.e(e);
        if (appData != null) {
            downloadImages(appCode, appData);
        } else if (getView() != null) {
            getView().onFirstDownloadAppDataError();
        }
    }

    private void onSaveLocalAppDataError(Throwable e, AppData appData) {
        // the downloaded data starts the app all the same
        Timber.e(e);
        onSaveLocalAppData(appData);
    }

    /**
     * Opens the intro screen when the data defines a custom intro page, the main screen otherwise.
     */
    private void onSaveLocalAppData(AppData appData) {
        Timber.i("Starting app: %s", appData.getName());
        if (getView() != null) {
            if (appData.getCustomIntroPage() == null) {
                getView().startMainActivity(appData);
            } else {
                getView().startIntroActivity(appData);
            }
        }
    }

    /**
     * Runs the existence check off the main thread and holds the presenter weakly, so a pending
     * task does not keep it alive; if the presenter has been collected, the result is dropped.
     */
    private static class AppDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<LoadingPresenter> mLoadingPresenterWeakReference;
        private AppDataLocalRepo mAppDataLocalRepo;
        private int mAppCode;
        private Integer mIAmNew;

        AppDataAsyncTask(LoadingPresenter loadingPresenter, AppDataLocalRepo appDataLocalRepo, int appCode, Integer iAmNew) {
            mLoadingPresenterWeakReference = new WeakReference<>(loadingPresenter);
            mAppDataLocalRepo = appDataLocalRepo;
            mAppCode = appCode;
            mIAmNew = iAmNew;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return mAppDataLocalRepo.appDataExist(mAppCode);
        }

        @Override
        protected void onPostExecute(Boolean appDataExist) {
            LoadingPresenter loadingPresenter = mLoadingPresenterWeakReference.get();
            if (loadingPresenter == null) {
                return;
            }
            if (appDataExist) {
                loadingPresenter.getAppData(mAppCode, mIAmNew);
            } else {
                loadingPresenter.downloadAppData(mAppCode, mIAmNew);
            }
        }
    }

    /**
     * Collects image file names referenced by the data: background, menu header, logo, loading
     * image and optional advertisement, then each section's images and section advertisement. Null
     * and empty names are skipped; with all = false, names whose file already exists in
     * mImagesPath are skipped too. Names are not deduplicated, so an image referenced twice is
     * listed twice.
     */
    private ArrayList<String> getImagesToDownload(AppData appData, boolean all) {
        ArrayList<String> imageList = new ArrayList<>();

        addImageToDownload(appData.getBgImage(), imageList, all);
        addImageToDownload(appData.getMenuHeaderImage(), imageList, all);
        addImageToDownload(appData.getLogo(), imageList, all);
        addImageToDownload(appData.getLoadingImage(), imageList, all);
        if (appData.getAdvertisement() != null) {
            addImageToDownload(appData.getAdvertisement().getImage(), imageList, all);
        }

        ArrayList<Section> sections = appData.getSections();
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            for (int j = 0; j < section.getImages().size(); j++) {
                Image image = section.getImages().get(j);
                if (all) {
                    if (image.getContent() != null && !image.getContent().equals("")) {
                        imageList.add(image.getContent());
                    }
                } else if (image.getContent() != null && !new File(mImagesPath, image.getContent()).exists()) {
                    if (image.getContent() != null && !image.getContent().equals("")) {
                        imageList.add(image.getContent());
                    }
                }
            }

            if (section.getAdvertisement() != null) {
                addImageToDownload(section.getAdvertisement().getImage(), imageList, all);
            }
        }

        return imageList;
    }

    /**
     * Adds imageName when it is non-null, non-empty, and either missing on disk or all is set.
     */
    private void addImageToDownload(String imageName, ArrayList<String> imageList, boolean all) {
        if (imageName != null) {
            if (!new File(mImagesPath, imageName).exists() || all) {
                if (!imageName.equals("")) {
                    imageList.add(imageName);
                }
            }
        }
    }

    private ILoadingView getView() {
        return mLoadingView;
    }
}

/*
 * Wraps AppDataDao for callers. The existence check and the save run at once on the caller's
 * thread, while getAppData defers its database read until the Observable is subscribed.
 */
package cz.syrerio.app.service.repository.local.appdata;

import cz.syrerio.app.service.model.appdata.AppData;

import io.reactivex.Observable;

public class AppDataLocalRepo implements IAppDataLocalRepo{

    private AppDataDao appDataDao;

    public AppDataLocalRepo(AppDataDao appDataDao) {
        this.appDataDao = appDataDao;
    }

    @Override
    public boolean appDataExist(int appId) {
        return appDataDao.get(appId) != null;
    }

    @Override
    public Observable<AppData> getAppData(final int appId) {
        // In RxJava 2 a null from the callable is emitted as an error, so a missing id fails the
        // stream instead of completing it empty.
        return Observable.fromCallable(() -> appDataDao.get(appId));
    }

    @Override
    public void addAppData(AppData appData) {
        appDataDao.insert(appData);
    }

}

/*
 * Defines local storage for app data keyed by app id: an existence check, a deferred read and a
 * save.
 */
package cz.syrerio.app.service.repository.local.appdata;

import cz.syrerio.app.service.model.appdata.AppData;

import io.reactivex.Observable;

public interface IAppDataLocalRepo {

    boolean appDataExist(int appId);

    Observable<AppData> getAppData(int appId);

    void addAppData(AppData appData);

}

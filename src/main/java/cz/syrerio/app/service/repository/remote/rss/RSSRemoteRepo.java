package cz.syrerio.app.service.repository.remote.rss;

import cz.syrerio.app.service.model.rss.RSSFeed;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Remote repository of RSS feeds.
 */
public class RSSRemoteRepo {

    /**
     * Downloads and parses the RSS feed.
     *
     * @param baseUrl Base URL of the feed, ending with "/"
     * @param feed    Feed relative to the base URL
     * @return observable of the parsed feed
     */
    public Observable<RSSFeed> getRSSFeed(String baseUrl, String feed) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(RSSService.class).getRSSFeed(feed);
    }

    interface RSSService {

        @GET
        Observable<RSSFeed> getRSSFeed(@Url String feed);

    }

}

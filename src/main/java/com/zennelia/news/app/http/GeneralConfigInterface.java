package com.zennelia.news.app.http;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The news backend: every page is a GET of a path under the configured base url.
 */
public interface GeneralConfigInterface {
    /**
     * Returns the raw body of any page url; callers parse it themselves.
     */
    @GET
    Call<ResponseBody> getAppConfig(@Url String url);
}

/*
 * Retrofit endpoint that fetches a named JSON config resource as a raw string.
 */
package library.cloud;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CloudConfigApi {

    /**
     * The path segment becomes the file name, for example "x" yields appResource/x.json.
     */
    @GET("appResource/{cloud_config}.json")
    @Headers({"Domain-Name: ossweex"})
    Observable<String> fetchCloudConfig(@Path("cloud_config") String configName, @Query("timestamp") long timestamp);
}

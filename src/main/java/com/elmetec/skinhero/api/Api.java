/*
 * Declares the backend calls as Retrofit methods; ApiFactory turns the interface into a client.
 * Each method returns an Observable of the whole Response rather than just the body, so ApiHelper
 * can tell a failed status, an error body and an exception carried in the body apart. Paths are
 * relative to the base URL.
 */
package com.elmetec.skinhero.api;

import com.elmetec.skinhero.models.AuthRequestWrapper;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.DeviceInfo;
import com.elmetec.skinhero.models.HistoryReferrals;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.MyBoxesResponse;
import com.elmetec.skinhero.models.OpenedBoxResponse;
import com.elmetec.skinhero.models.ReportResponse;
import com.elmetec.skinhero.models.Session;
import com.elmetec.skinhero.models.SkinsObject;
import com.elmetec.skinhero.models.UpdateBoxAvatarRequest;
import com.elmetec.skinhero.models.UpdateBoxSkinsRequest;
import com.elmetec.skinhero.models.UrlObjectResponse;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's calls. Paging calls take the id of the last item seen as offset.
 */
public interface Api {
    /**
     * Exchanges the auth request for a Session; later calls carry that session's id through
     * ApiFactory's interceptor.
     */
    @POST("auth")
    Observable<Response<Session>> auth(@Body AuthRequestWrapper request);

    /**
     * The headers in the map travel with this call only. The interceptor replaces any session
     * header with the same name, so a session id in the map is overwritten.
     */
    @POST("login")
    Observable<Response<LoginData>> login(@Body DeviceInfo deviceInfo, @HeaderMap Map<String, String> headers);

    @GET("profile")
    Observable<Response<LoginData>> profile();

    @GET("skins")
    Observable<Response<SkinsObject>> getSkins();

    /**
     * Creates a box on the server; it sends no body.
     */
    @POST("boxes")
    Observable<Response<BoxObject>> initBox();

    @GET("boxes/{id}")
    Observable<Response<BoxObject>> getBox(@Path("id") String boxId);

    /**
     * The box id fills the {id} segment of the path.
     */
    @PUT("boxes/{id}/skins")
    Observable<Response<BoxObject>> updateBoxSkins(@Path("id") String boxId, @Body UpdateBoxSkinsRequest request);

    @PUT("boxes/{id}/avatar")
    Observable<Response<BoxObject>> updateBoxAvatar(@Path("id") String boxId, @Body UpdateBoxAvatarRequest request);

    @POST("boxes/{id}/open")
    Observable<Response<OpenedBoxResponse>> openBox(@Path("id") String boxId);

    /**
     * Sends both offset and limit; the overload below leaves out limit.
     */
    @GET("openings")
    Observable<Response<MyBoxesResponse>> getMyBoxes(@Query("offset") int offset, @Query("limit") int limit);

    /** The server's page size. */
    @GET("openings")
    Observable<Response<MyBoxesResponse>> getMyBoxes(@Query("offset") int offset);

    /**
     * Pages through referrals the same way openings are paged.
     */
    @GET("referrals")
    Observable<Response<HistoryReferrals>> referral(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * The file is sent as the raw body, with the content type of the given RequestBody; the reply
     * holds its URL.
     */
    @POST("files")
    Observable<Response<UrlObjectResponse>> uploadFile(@Body RequestBody file);

    /** userId may be null: the field is then left out. */
    @FormUrlEncoded
    @POST("crash-reports")
    Observable<Response<ReportResponse>> crashReport(@Field("report") String fullReport, @Field("userId") String userId);
}

/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, resolves each relative path against the base URL the Retrofit instance is built
 * with, and turns the annotated parameters into a form-encoded or multipart request body. A method
 * only builds a Call; nothing is sent until the caller runs execute() or enqueue(), and the JSON
 * reply is converted into the matching class from the Response package, whose classes carry Gson
 * annotations. Every value goes out as a String, so callers format numbers and dates themselves.
 */
package com.dorterio.kdadenapp.ApiHandler;

import com.dorterio.kdadenapp.ApiHandler.Response.CheckPasswordCodeResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetBankAccountResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetCarFeaturesResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetCityResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetFinishedOrderResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetFinishedRequestResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetOpenOrderResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetOpenRequestResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetOrderDetailResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetSubscriptionResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetUserBalanceResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetUserSubscriptionResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.LoginResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.RegisterResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.SearchForOtherResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.SearchForUserResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Each returned Call can run only once; clone() it to send the same request again.
 */
public interface BaseApi {

    /**
     * The reply type LoginResponse is shared with getUserData and updatePassword, so a change to
     * that class affects all three endpoints.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("phone") String phone,
                              @Field("password") String password);

    /**
     * Sends the phone alone and gets the generic DefaultResponse; CheckPasswordCode below likewise
     * sends one field, the code, with no phone or id.
     */
    @FormUrlEncoded
    @POST("forgetPass")
    Call<DefaultResponse> forgotPassword(@Field("phone") String phone);

    /**
     * Form-encoded overload posting to signUp. Java picks between the two register overloads by
     * argument count: eight strings here, twelve strings and an image part in the multipart one. A
     * null argument is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("signUp")
    Call<RegisterResponse> register(@Field("first_name") String first_name,
                                    @Field("last_name") String last_name,
                                    @Field("password") String password,
                                    @Field("phone") String phone,
                                    @Field("city") String city,
                                    @Field("type") String type,
                                    @Field("period") String period,
                                    @Field("codeInvite") String codeInvite);

    @Multipart
    @POST("register")
    Call<RegisterResponse> register(@Part("first_name") String first_name,
                                    @Part("last_name") String last_name,
                                    @Part("password") String password,
                                    @Part("phone") String phone,
                                    @Part("city") String city,
                                    @Part("type") String type,
                                    @Part("period") String period,
                                    @Part("codeInvite") String codeInvite,
                                    @Part("email") String email,
                                    @Part("make") String make,
                                    @Part("model") String model,
                                    @Part("year") String year,
                                    @Part MultipartBody.Part image);

    /**
     * The two GET endpoints take no parameters, so their requests carry neither body nor query.
     */
    @GET("city")
    Call<GetCityResponse> getAllCities();

    @GET("configCredit")
    Call<GetBankAccountResponse> getBankAccount();

    @FormUrlEncoded
    @POST("getUserData")
    Call<LoginResponse> getUserData(@Field("id") String id);

    @FormUrlEncoded
    @POST("codeForgetPass")
    Call<CheckPasswordCodeResponse> CheckPasswordCode(@Field("code") String code);

    /**
     * Passing null for any field omits it from the form, while an empty string sends the key with
     * an empty value.
     */
    @FormUrlEncoded
    @POST("updateUserData")
    Call<DefaultResponse> editUserData(@Field("id") String id,
                                       @Field("first_name") String first_name,
                                       @Field("last_name") String last_name,
                                       @Field("password") String password,
                                       @Field("city") String city);

    @FormUrlEncoded
    @POST("sendPassword")
    Call<LoginResponse> updatePassword(@Field("id") String id,
                                       @Field("password") String password);

    /**
     * addDeliver, addRequest and addTrip differ in their fields. This one has trip_time and a
     * price, addRequest has time, date and type but no price, and addTrip has date and price but
     * no time. All are positional strings, so swapped arguments compile silently.
     */
    @FormUrlEncoded
    @POST("addService")
    Call<DefaultResponse> addDeliver(@Field("id") String id,
                                     @Field("trip_title") String trip_title,
                                     @Field("trip_from") String trip_from,
                                     @Field("trip_to") String trip_to,
                                     @Field("trip_time") String trip_time,
                                     @Field("trip_num") String trip_num,
                                     @Field("trip_price") String trip_price);

    @FormUrlEncoded
    @POST("addServiceUser")
    Call<DefaultResponse> addRequest(@Field("id") String id,
                                     @Field("trip_title") String trip_title,
                                     @Field("trip_from") String trip_from,
                                     @Field("trip_to") String trip_to,
                                     @Field("trip_time") String trip_time,
                                     @Field("trip_date") String trip_date,
                                     @Field("trip_type") String trip_type,
                                     @Field("trip_num") String trip_num);

    @FormUrlEncoded
    @POST("getListFeatures")
    Call<GetCarFeaturesResponse> getCarFeatures(@Field("id") String id);

    @FormUrlEncoded
    @POST("addFeature")
    Call<DefaultResponse> activateFeature(@Field("id") String id,
                                          @Field("feature_id") String feature_id);

    @FormUrlEncoded
    @POST("deleteFeature")
    Call<DefaultResponse> deactivateFeature(@Field("id") String id,
                                            @Field("feature_id") String feature_id);

    @FormUrlEncoded
    @POST("getUserCredit")
    Call<GetUserBalanceResponse> getUserBalance(@Field("id") String id);

    /**
     * Keyed by type rather than by the id the other lookups send.
     */
    @FormUrlEncoded
    @POST("subscription")
    Call<GetSubscriptionResponse> getSubscription(@Field("type") String type);

    @FormUrlEncoded
    @POST("getCredit")
    Call<GetUserSubscriptionResponse> getUserSubscription(@Field("id") String id);

    /**
     * money is form text with no conversion here: 25.5 passed as "25.5" arrives exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("transferMoney")
    Call<DefaultResponse> chargeBalance(@Field("id") String id,
                                        @Field("account") String account,
                                        @Field("number") String number,
                                        @Field("money") String money);

    @FormUrlEncoded
    @POST("renewAccount")
    Call<DefaultResponse> renewalSubscription(@Field("id") String id,
                                              @Field("sub_id") String sub_id);

    @FormUrlEncoded
    @POST("getOldTripDriver")
    Call<GetFinishedOrderResponse> getFinishedOrder(@Field("id") String id);

    @FormUrlEncoded
    @POST("getOldTrip")
    Call<GetFinishedRequestResponse> getFinishedRequest(@Field("id") String id);

    @FormUrlEncoded
    @POST("getActiveTripDriver")
    Call<GetOpenOrderResponse> getOpenOrder(@Field("id") String id);

    @FormUrlEncoded
    @POST("getActiveTrip")
    Call<GetOpenRequestResponse> getOpenRequest(@Field("id") String id);

    @FormUrlEncoded
    @POST("addTrip")
    Call<DefaultResponse> addTrip(@Field("id") String id,
                                  @Field("trip_title") String trip_title,
                                  @Field("trip_from") String trip_from,
                                  @Field("trip_to") String trip_to,
                                  @Field("trip_date") String trip_date,
                                  @Field("trip_num") String trip_num,
                                  @Field("trip_price") String trip_price);

    /**
     * Sends both user_id and id. They are separate form keys, so swapping the two arguments still
     * compiles and sends each value under the other key.
     */
    @FormUrlEncoded
    @POST("cancelTrip")
    Call<DefaultResponse> cancelRequest(@Field("user_id") String user_id,
                                        @Field("id") String id);

    /**
     * reserveTrip and finishRequest send the same two fields, id and trip, and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("bookingTrip")
    Call<DefaultResponse> reserveTrip(@Field("id") String id,
                                      @Field("trip") String trip);

    @FormUrlEncoded
    @POST("activeTrip")
    Call<DefaultResponse> finishRequest(@Field("id") String id,
                                        @Field("trip") String trip);

    /**
     * The rating goes as text, so four stars is passed as "4".
     */
    @FormUrlEncoded
    @POST("rateTrip")
    Call<DefaultResponse> rateRequest(@Field("id") String id,
                                      @Field("trip_id") String trip_id,
                                      @Field("rate_stars") String rate_stars);

    /**
     * Sends only id and to, while searchForUser also filters by from, date and number.
     */
    @FormUrlEncoded
    @POST("searchDriver")
    Call<SearchForOtherResponse> searchForOther(@Field("id") String id,
                                                @Field("to") String to);

    @FormUrlEncoded
    @POST("getDateTrip")
    Call<GetOrderDetailResponse> getOrderDetail(@Field("id") String id);

    /**
     * trip_id comes first and id second here, the reverse of addOffer and acceptOffer, where id
     * precedes trip_id.
     */
    @FormUrlEncoded
    @POST("editServiceUser")
    Call<DefaultResponse> editRequest(@Field("trip_id") String trip_id,
                                      @Field("id") String id,
                                      @Field("trip_title") String trip_title,
                                      @Field("trip_from") String trip_from,
                                      @Field("trip_to") String trip_to,
                                      @Field("trip_time") String trip_time,
                                      @Field("trip_date") String trip_date,
                                      @Field("trip_num") String trip_num);

    @FormUrlEncoded
    @POST("searchUser")
    Call<SearchForUserResponse> searchForUser(@Field("id") String id,
                                              @Field("from") String from,
                                              @Field("to") String to,
                                              @Field("date") String date,
                                              @Field("number") String number);

    @FormUrlEncoded
    @POST("addReply")
    Call<DefaultResponse> addOffer(@Field("id") String id,
                                   @Field("trip_id") String trip_id,
                                   @Field("reply_text") String reply_text);

    /**
     * Same fields as addOffer except that a reply_id replaces the reply text.
     */
    @FormUrlEncoded
    @POST("acceptReply")
    Call<DefaultResponse> acceptOffer(@Field("id") String id,
                                      @Field("trip_id") String trip_id,
                                      @Field("reply_id") String reply_id);

    @FormUrlEncoded
    @POST("deleteTrip")
    Call<DefaultResponse> deleteRequest(@Field("id") String id);

}

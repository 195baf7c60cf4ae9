/*
 * Retrofit interface with one parameterless GET that emits a UserInfo.
 */
package com.syviria.oldapp.dreambook.serverapi;

import com.syviria.user.model.entity.UserInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface UserApiService {

    @GET("/user/info")
    Observable<UserInfo> getUserInfo();
}

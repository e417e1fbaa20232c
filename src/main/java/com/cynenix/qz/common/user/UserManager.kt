/*
 * Process-wide singleton that keeps the signed-in user's state in the default SharedPreferences as
 * fastjson strings: the token under one key, the profile info under another, and up to four
 * recently chosen cities. The access token and the user info are also held in memory fields.
 * saveUserToken, saveUserInfo and logout update the field and the stored value together, so writes
 * should go through them. refreshToken calls CommonModel synchronously and stores the new access
 * token. locationCity updates currentCity asynchronously and announces the change with a
 * CityChangeEvent.
 */
package com.cynenix.qz.common.user

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.core.content.edit
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.cynenix.qz.MyApplication
import com.cynenix.qz.bean.City
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.bean.UserToken
import com.cynenix.qz.event.CityChangeEvent
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.third.lbs.Location
import org.greenrobot.eventbus.EventBus

object UserManager {

    private const val USER_CACHE = "USER_CACHE"

    /**
     * Filled by the accessToken getter on first read and reset only by saveUserToken.
     */
    private var accessTokenCache: String? = null

    private const val KEY_USER_INFO = "KEY_USER_INFO"

    private var userInfoCache: UserInfoBean? = null

    /**
     * Starts as an empty City until locationCity receives a result.
     */
    var currentCity: City = City()

    private const val HISTORY_CITY = "history_city"

    private val sPref: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(MyApplication.appInstance())
    }

    private val model: CommonModel by lazy {
        CommonModel()
    }

    /**
     * 历史城市列表
     */
    val historyCityList: List<City>
        get() {
            // The "[]" default makes a missing history parse as an empty list.
            val json = sPref.getString(HISTORY_CITY, "[]")
            return JSON.parseArray(json, City::class.java)
        }

    fun addHistoryCity(mCity: City) {
        // New cities go to the front; a city whose id is already stored leaves the list and its
        // order unchanged.
        val list = historyCityList as MutableList<City>
        var addAble = true

        for (city in list) {
            if (city.id == mCity.id) {
                addAble = false
            }
        }

        if (addAble) {
            list.add(0, mCity)
            // With four stored, a fifth goes in at index 0 and the entry then at index 4 is
            // dropped.
            if (list.size > 4) list.removeAt(list.size - 1)
            sPref.edit {
                putString(HISTORY_CITY, JSON.toJSONString(list))
            }
        }
    }

    val accessToken: String?
    get() {
        if (accessTokenCache == null) {
            accessTokenCache =  userToken.accessToken
        }
        return accessTokenCache
    }

    /**
     * 用户TOKEN
     */
    val userToken: UserToken
        get() {
            // The "{}" default parses to a UserToken with unset fields rather than null, so
            // callers can read its properties directly.
            val json = sPref.getString(USER_CACHE, "{}")
            return JSON.parseObject(json, UserToken::class.java)
        }

    /*
     * ↓↓↓↓↓用户登录章节↓↓↓↓↓
     */

    /**
     * 保存用户TOKEN
     */
    fun saveUserToken(userToken: UserToken? = null) {
        // Passing null clears the cache and stores "{}", which is how logout removes the token.
        accessTokenCache = userToken?.accessToken
        sPref.edit {
            putString(USER_CACHE, if (userToken == null) "{}" else JSON.toJSONString(userToken) )
        }
    }


    /**
     * 刷新用户token
     */
    fun refreshToken(): String {
        val userToken = userToken
        // blockingFirst blocks the calling thread until the model emits; only the access token is
        // replaced, and the stored refresh token is saved back unchanged.
        return model.refreshToken(userToken.refreshToken)
            .blockingFirst()
            .let {
                userToken.accessToken = it.accessToken
                saveUserToken(userToken)
                it.accessToken
            }
    }

    /**
     * 定位，并且更新当前的城市
     */
    fun locationCity(location: Location){
        model.location(location.longitude.toString(),location.latitude.toString())
            .subscribe {
                currentCity = it
                EventBus.getDefault().post(CityChangeEvent())
            }
    }

    /**
     * 是否已登录
     */
    fun isLogin(): Boolean {
        // After logout the stored "{}" yields a null refresh token, so this returns false.
        return userToken.refreshToken != null
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(userInfo: UserInfoBean? = null) {
        userInfoCache = userInfo
        sPref.edit {
            // An empty string marks "no info", and getUserInfo reads it back as null.
            putString(KEY_USER_INFO, if (userInfo == null) "" else JSON.toJSONString(userInfo))
        }
    }

    /**
     * 用户信息（属性形式，同 getUserInfo()）
     */
    val userInfo: UserInfoBean?
        @JvmName("userInfo") get() = getUserInfo()

    /**
     * 得到用户信息
     */
    fun getUserInfo(): UserInfoBean? {
        return if (userInfoCache != null) {
            userInfoCache
        }else {
            val json =  sPref.getString(KEY_USER_INFO,"")
            if (TextUtils.isEmpty(json)) {
                null
            }else {
                // Parsed once and then served from the cache until saveUserInfo replaces it.
                userInfoCache = JSON.parseObject(json, UserInfoBean::class.java)
                userInfoCache
            }
        }
    }

    /**
     * 登出
     */
    fun logout() {
        saveUserInfo()
        saveUserToken()
    }

    /**
     * 是否第一次进入App
     */
    fun isFirstIn(): Boolean {
        // Uses the SPUtils store rather than sPref, and stays true until setFirstIn is called.
        return SPUtils.getInstance().getBoolean("KEY_FIRST_IN", true)
    }

    /**
     * 保存第一次进入 App 的标记
     */
    fun setFirstIn() {
        SPUtils.getInstance().put("KEY_FIRST_IN", false)
    }

}

/*
 * Builds REST endpoint URLs for user accounts, passwords, search, addresses, preferences, tips,
 * installations and login. Each URL, with an optional JSON body and a model class, goes to a
 * PromiseRequest verb, and its Promise is returned without waiting. The only shared value is BASE,
 * fixed when the class loads; the other prefixes come from ConfigBase on each call. Int-id
 * overloads use the V2 user path, while String-id overloads use admin account paths and V1 models.
 */
package com.brademex.washiocore.network;

import android.net.Uri;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.Addresses;
import com.brademex.washiocore.objects.AddressesV1;
import com.brademex.washiocore.objects.Login;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.PreferencesPrompt;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.User;
import com.brademex.washiocore.objects.UserInstallation;
import com.brademex.washiocore.objects.UserUpdater;
import com.brademex.washiocore.objects.UserV1;
import com.brademex.washiocore.objects.creators.AddressCreatorV1;
import com.brademex.washiocore.objects.creators.DefaultTipCreator;
import com.brademex.washiocore.objects.creators.LoginCreator;
import com.brademex.washiocore.objects.creators.PreferenceCreator;
import com.brademex.washiocore.objects.creators.UserInstallationCreator;
import com.brademex.washiocore.utils.JSONWrapper;
import com.brademex.washiocore.utils.WLog;

import java.net.URLEncoder;

import org.jdeferred.Promise;

public final class UserService {

    /**
     * As a static final field this is computed once at class initialisation from washioApiV2().
     */
    public static final String BASE = ConfigBase.washioApiV2() + "user/";

    public static final Promise GetUser(int id) {
        String url = BASE + Integer.toString(id);
        return PromiseRequest.GET(url, User.class);
    }
    /**
     * The String form uses the admin "user/byid/" path and pairs the result with UserV1.
     */
    public static final Promise GetUser(String id) {
        String url = ConfigBase.washioApiAdmin() + "user/byid/"+id;
        return PromiseRequest.GET(url, UserV1.class);
    }

    /**
     * The target id comes from the updater's id field, and the body is updater.toString().
     */
    public static final Promise UpdateUserAccount(UserUpdater updater) {
        String url = BASE + Integer.toString(updater.id);
        return PromiseRequest.PUT(url, updater.toString(), User.class);
    }

    /**
     * Uses the same URL as GetUser(int) and UpdateUserAccount, but with DELETE.
     */
    public static final Promise DeactivateAccount(int id) {
        String url = BASE + Integer.toString(id);
        return PromiseRequest.DELETE(url, Boolean.class);
    }

    /**
     * The id follows "pwd/"; the old and new passwords travel in the JSON body, not in the URL.
     */
    public static final Promise UpdatePassword(int id, String oldPwd, String newPwd) {
        String url = BASE + "pwd/" + Integer.toString(id);
        String pwdJSON = JSONWrapper.Wrap("oldPwd", oldPwd, "newPwd", newPwd);
        return PromiseRequest.PUT(url, pwdJSON, Boolean.class);
    }

    public static final Promise Search(String term) {
        // Uri.encode percent-encodes the term, so a space becomes "%20" in the path.
        String url = ConfigBase.washioApiV2() + "users/search/" + Uri.encode(term);
        return PromiseRequest.GET(url, User.class);
    }

    public static final Promise GetFullContactInfo(String email) {
        String url = "";
        try {
            url = BASE + "fullcontact/byemail/" + URLEncoder.encode(email, "UTF-8");
        } catch (Exception e) {
            WLog.Debug("bad email: " + email);
        }

        return PromiseRequest.GET(url, User.class);
    }

    public static final Promise GetAddresses(int id) {
        // The int is joined directly into the string, which gives the same text as
        // Integer.toString.
        String url = BASE + id + "/addresses";
        return PromiseRequest.GET(url, Addresses.class);
    }

    public static final Promise GetAddresses(String id) {
        String url = ConfigBase.washioApiAdmin() + "account/address/" + id;
        return PromiseRequest.GET(url, AddressesV1.class);
    }


    /**
     * Add, edit and delete share this admin address URL and differ only by HTTP verb.
     */
    public static final Promise AddAddress(String id, AddressCreatorV1 objectCreator) {
        String url = ConfigBase.washioApiAdmin() + "account/address/"+id;
        return PromiseRequest.POST(url, objectCreator.toJSONString(), AddressesV1.class);
    }
    public static final Promise EditAddress(String id, AddressCreatorV1 objectCreator) {
        String url = ConfigBase.washioApiAdmin() + "account/address/"+id;
        return PromiseRequest.PUT(url, objectCreator.toJSONString(), AddressesV1.class);
    }
    public static final Promise DeleteAddress(String id) {
        String url = ConfigBase.washioApiAdmin() + "account/address/"+id;
        return PromiseRequest.DELETE(url, AddressesV1.class);
    }

    public static final Promise GetPreferencesPrompts() {
        String url = ConfigBase.washioApiAdmin() + "userpreferences/prompts/";
        return PromiseRequest.GET(url, PreferencesPrompt.class);
    }

    public static final Promise GetPreferencesResponses(String userId) {
        String url = ConfigBase.washioApiAdmin() + "userpreferences/responses/" + userId;
        return PromiseRequest.GET(url, Preference.class);
    }

    public static final Promise SetPreferencesResponse(String id, PreferenceCreator assignCreator) {
        String url = ConfigBase.washioApiAdmin() + "userpreferences/response/" + id;
        return PromiseRequest.POST(url, assignCreator.toJSONString(), PreferencesPrompt.class);
    }

    /**
     * Same path shape as DeleteTip and SetTip; here the last segment is a user id.
     */
    public static final Promise GetTip(String userId) {
      String url = ConfigBase.washioApiAdmin() + "user/tip/"+userId;
      return PromiseRequest.GET(url, TipDefaults.TipDefault.class);
    }
    public static final Promise DeleteTip(String tipId) {
      String url = ConfigBase.washioApiAdmin() + "user/tip/"+tipId;
      return PromiseRequest.DELETE(url, TipDefaults.TipDefault.class);
    }

    public static final Promise SetTip(String userId, DefaultTipCreator assignCreator) {
        String url = ConfigBase.washioApiAdmin() + "user/tip/"+userId;
        return PromiseRequest.POST(url, assignCreator.toJSONString(), TipDefaults.TipDefault.class);
    }

    /**
     * The user GUID is placed between "user/" and "/installation" on the newer V2 base.
     */
    public static final Promise SetUserInstallation(String userGuid, UserInstallationCreator installationCreator) {
        String url = ConfigBase.washioApiNewV2() + "user/"+userGuid+"/installation";
        return PromiseRequest.POST(url, installationCreator.toJSONString(),UserInstallation.class);
    }

    /**
     * Login credentials are posted as the creator's JSON to the client API, paired with Login.
     */
    public static final Promise clientLogin(LoginCreator loginCreator) {
        String url = ConfigBase.washioApiClient() + "user/login";
        return PromiseRequest.POST(url, loginCreator.toJSONString(), Login.class);
    }
}

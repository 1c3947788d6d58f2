/*
 * Collects build version lists from S3 buckets for the development, staging and production
 * environments and merges them into one list. GetS3Versions fetches a bucket's version.json,
 * hashes its text with a fixed salt through sha256, and uses the hex digest as the folder that
 * holds build-list.json. __returnS3Array wraps each bucket fetch so that a failure turns into an
 * empty list. GetAllS3Versions then waits on all three with AndroidDeferredManager and keeps every
 * development entry, the first staging-branch entry and the first master-branch entry.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.OutPipe;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.admin.S3VersionObject;
import com.brademex.washiocore.utils.WLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.OneReject;

public final class AdminService {

    public static final Promise<List<S3VersionObject>, OneReject, Void> GetAllS3Versions(String bucketBase) {

        // The three fetches start here at once, and the when(...) call below waits until all three
        // have settled.
        Promise<List<S3VersionObject>, Throwable, Void> dev = __returnS3Array(bucketBase + "development");
        Promise<List<S3VersionObject>, Throwable, Void> stg = __returnS3Array(bucketBase + "staging");
        Promise<List<S3VersionObject>, Throwable, Void> prod = __returnS3Array(bucketBase + "production");

        final Deferred<List<S3VersionObject>, OneReject, Void> dSetup = new DeferredObject();

        final AndroidDeferredObject<List<S3VersionObject>, OneReject, Void> d = new AndroidDeferredObject<>(dSetup.promise());

        final Promise<List<S3VersionObject>, OneReject, Void> p = d.promise();

        AndroidDeferredManager adm = new AndroidDeferredManager();
        adm.when(dev, stg, prod)
                .done(buckets -> {

                    WLog.Debug(buckets.toString());

                    List<S3VersionObject> branches = new ArrayList<>();
                    // The index follows the argument order of when(dev, stg, prod): 0 is
                    // development, 1 is staging and 2 is production.
                    bucketLoop: for (int x = 0; x < 3; x++) {
                        List<S3VersionObject> bucket = (List<S3VersionObject>)buckets.get(x).getResult();

                        // if second key
                        if (x == 1) {
                            // Only the first entry whose branch is "staging" is kept; a bucket
                            // with no such entry adds nothing.
                            for (S3VersionObject branch : bucket) {
                                if (branch.branch.equals("staging")) {
                                    branches.add(branch);
                                    break;
                                }
                            }
                            continue;
                        }

                        // if third key
                        if (x == 2) {
                            for (S3VersionObject branch : bucket) {
                                if (branch.branch.equals("master")) {
                                    branches.add(branch);
                                    // The labelled break ends the outer loop after the production
                                    // match. Since x is 2 and this is the last pass, the result is
                                    // the same as continue.
                                    break bucketLoop;
                                }
                            }

                            continue;
                        }

                        // Reached only for x == 0, so every development entry is kept, in order.
                        branches.addAll(bucket);
                    }

                    d.resolve(branches);
                })
                .fail(error -> {
                    WLog.Debug(error.toString());
                    d.reject(error);
                });

        return p;
    }

    private static final Promise<List<S3VersionObject>, Throwable, Void> __returnS3Array(String bucket) {

        final Deferred<List<S3VersionObject>, Throwable, Void> dSetup = new DeferredObject();

        final AndroidDeferredObject<List<S3VersionObject>, Throwable, Void> d = new AndroidDeferredObject<>(dSetup.promise());

        final Promise<List<S3VersionObject>, Throwable, Void> p = d.promise();

        GetS3Versions(bucket)
                .done(result -> {
                    d.resolve(result);
                })
                .fail(error -> {
                    // A failed fetch resolves to an empty list rather than rejecting, so one
                    // missing bucket only drops its own entries from the merged result.
                    d.resolve(new ArrayList<S3VersionObject>());
                });

        return p;
    }

    public static final Promise<List<S3VersionObject>, Throwable, Integer> GetS3Versions(String bucketName) {

        String baseUrl = ConfigBase.s3Bucket(bucketName);
        String versionUrl = baseUrl + "version.json";

        return PromiseRequest.GET(versionUrl, String.class)
                .then((OutPipe) version -> {

                    String salt = "saltyWashioSalt";
                    // The folder name is the SHA-256 hex of the version text with the salt
                    // appended, so a different version string reaches a different folder.
                    String versionUid = sha256(version.toString() + salt);

                    String buildsUrl = baseUrl + versionUid + "/build-list.json";
                    return PromiseRequest.GET(buildsUrl, S3VersionObject.class);
                });
    }

    public static String sha256(final String base) {

        String s;

        try {

            final MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(base.getBytes("UTF-8"));

            final byte[] hash = digest.digest();

            final StringBuilder hexString = new StringBuilder();

            for (byte aHash : hash) {

                // Masking with 0xff maps a negative byte to 0–255; for example, -1 becomes 255 and
                // gives "ff".
                final String hex = Integer.toHexString(0xff & aHash);

                // Pads single-digit values so each byte gives two hex characters; for example,
                // 0x0A gives "a", which becomes "0a". A digest is therefore always 64 characters.
                if (hex.length() == 1) {
                    hexString.append('0');
                }

                hexString.append(hex);
            }

            s = hexString.toString();
        } catch (Exception e) {

            WLog.Debug("E: " + e.getMessage());

            // If the algorithm or encoding lookup throws, the error is logged and an empty string
            // is returned instead.
            s = "";
        }

        return s;
    }
}

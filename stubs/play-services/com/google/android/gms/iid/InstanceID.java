/*
 * Stand-in for Google Play services' instance ID (the library is not served by the registries,
 * and no push server can be had): the token is made on the device from an ID kept in its own
 * preferences, the sender and the scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences store;

    private InstanceID(SharedPreferences store) {
        this.store = store;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getSharedPreferences("instance_id", Context.MODE_PRIVATE));
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("id", id).commit();
        }
        // Never blocks or goes online here, unlike Play services.
        return id + ":" + scope + ":" + authorizedEntity;
    }
}

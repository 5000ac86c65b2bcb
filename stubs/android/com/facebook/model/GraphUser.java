/*
 * Stand-in for the Facebook Android SDK 3 model.GraphUser: a user's profile as read by the
 * stand-in "me" request (id, name, first_name, last_name, email).
 */
package com.facebook.model;

import java.util.Map;

/**
 * A Facebook user's profile fields.
 */
public interface GraphUser {
    /**
     * Only asMap here; the SDK's GraphUser also has getters such as getId and getName.
     */
    Map<String, Object> asMap();
}

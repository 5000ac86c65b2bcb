/*
 * Stand-in for the Facebook Android SDK 3 Response: the result that a stand-in Request hands to
 * its callback next to the user it read (null on failure).
 */
package com.facebook;

/**
 * Result of a Graph API request.
 */
public class Response {

    /**
     * Empty in this stub; the SDK's Response carries the result and any error.
     */
    Response() {
    }
}
